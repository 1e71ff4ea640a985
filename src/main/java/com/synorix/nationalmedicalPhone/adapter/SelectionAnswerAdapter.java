/*
 * Builds one row per answer option of a question, labelled A, B, C in list order. The bean's
 * selected flag picks the background, and when the answer is both selected and checked, a mark
 * shows whether ZISANSWER equals 1. Option text containing # becomes inline images: ZIMAGENAME
 * lists file names split on //, and each name in turn fills the next #, read from the chapter's
 * bundle directory.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.ReadActivity;
import com.synorix.nationalmedicalPhone.bean.ZQuestionAnswer;
import com.synorix.nationalmedicalPhone.utils.FileUtil;

import java.util.List;

public class SelectionAnswerAdapter extends BaseAdapter {
    private List<ZQuestionAnswer> answers;
    private Context context;

    public SelectionAnswerAdapter(Context context,
                                  List<ZQuestionAnswer> answers) {
        this.answers = answers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return answers == null ? 0 : answers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZQuestionAnswer answer = answers.get(position);

        // Inflated fresh on each call; convertView is ignored.
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_link_answer, null);
        TextView tvAnswer = (TextView) view.findViewById(R.id.tvAnswer);
        ImageView ivCorrect = (ImageView) view.findViewById(R.id.ivCorrect);

        if(answer.isSelected()) {
            tvAnswer.setBackgroundResource(R.drawable.zi_da_bj_h);
        } else {
            tvAnswer.setBackgroundResource(R.drawable.zi_da_bj);
        }

        if(answer.isSelected() && answer.isChecked()) {//选中，与用户选择的答案绑定，为1显示对号，否则为错号
            ivCorrect.setVisibility(View.VISIBLE);
            if(answer.getZISANSWER() == 1) {
                ivCorrect.setBackgroundResource(R.drawable.icons_answer_correct);
            } else {
                ivCorrect.setBackgroundResource(R.drawable.icons_answer_incorrect);
            }
        } else {
            ivCorrect.setVisibility(View.GONE);
        }

        //显示每道题的选项
        String[] abc = new String[] { "A", "B", "C", "D", "E", "F", "G", "H",
                "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z" };

        // Position indexes a 26-letter table, so a question with more than 26 options throws here.
        String content = abc[position] + "、"+answer.getZTEXT();

        if (content.contains("#")) {//图文混排
            tvAnswer.setText(content);
            try {
                // densityDpi / 160 is the scale factor; for example, 480 dpi gives 3.0, so a 40 x
                // 20 image gets 120 x 60 bounds.
                float density = context.getResources().getDisplayMetrics().densityDpi / 160f;

                String zimagename = answer.getZIMAGENAME();//#号需要替换成的图片名（如A、B、C）//stu_en.jpg//stu_cn.jpg

                String[] image = zimagename.split("//");

                String path = FileUtil.getSDPath(context) + "/book/bundles"
                        + "/" + ReadActivity.BOOK + "/"
                        + ReadActivity.currentZChapter.getZS9ID() + "/";

                SpannableString sp = new SpannableString(content);

                for (String item : image) {
                    String imagePath = path + item;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the dimensions are read into outWidth and outHeight; the drawable
                    // itself is loaded by createFromPath below.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);

                    Drawable drawable = Drawable.createFromPath(imagePath);
                    drawable.setBounds(0, 0,
                            (int) (options.outWidth * density),
                            (int) (options.outHeight * density));
                    ImageSpan span = new ImageSpan(drawable,
                            ImageSpan.ALIGN_BASELINE);
                    // Earlier # marks were replaced by * in content, so indexOf finds the next
                    // one; for A、#x# the first image goes at 2 and the second at 4. sp was built
                    // from the original text, so these * replacements never show.
                    int start = content.indexOf("#");
                    // When there are more image names than # marks, the extra names are skipped.
                    if (start < 0) {
                        break;
                    }
                    int end = start + 1;
                    sp.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    //标记已替换的#号，下一张图片对应下一个#号
                    content = content.replaceFirst("#", "*");
                    // Setting sp on each iteration means the last call carries every span added so
                    // far.
                    tvAnswer.setText(sp);
                    tvAnswer.setHighlightColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
                // An exception leaves whatever text was last set: the plain content with its #
                // marks, or sp with the images placed so far.
                e.printStackTrace();
            }

        } else {
            tvAnswer.setText(content);
        }
        return view;
    }
}
