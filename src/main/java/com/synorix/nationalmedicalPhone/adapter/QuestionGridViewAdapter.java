package com.synorix.nationalmedicalPhone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.ReadActivity;
import com.synorix.nationalmedicalPhone.app.AppContext;
import com.synorix.nationalmedicalPhone.utils.BitmapUtil;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QuestionGridViewAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private String[] bigImageNames;

    public QuestionGridViewAdapter(Context context, String[] bigImageNames) {
        this.context = context;
        this.bigImageNames = bigImageNames;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return bigImageNames == null ? 0 : bigImageNames.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_question_gridview, null);
            viewHolder = new ViewHolder();
            viewHolder.ivBigImage = (ImageView) convertView
                    .findViewById(R.id.ivBigImage);
            viewHolder.llQuestion = (LinearLayout) convertView
                    .findViewById(R.id.llQuestion);

            //根据屏幕宽度适配每个item的高度
            int itemWidth=(AppContext.contentWidth
                    -BitmapUtil.px2dip(context,context.getResources().getDimensionPixelOffset(R.dimen.fragment_viewpager_padding_left))
                    -BitmapUtil.px2dip(context,context.getResources().getDimensionPixelOffset(R.dimen.fragment_viewpager_padding_right))
                    -BitmapUtil.px2dip(context,context.getResources().getDimensionPixelOffset(R.dimen.fragment_gridview_horizontalSpacing)))/2;
            // itemWidth is half of contentWidth after removing both side paddings and one column
            // gap, each passed through BitmapUtil.px2dip, and integer math truncates. With 360,
            // 16, 16 and 8 the width is 160 and the height is 96.
            int itemHeight=itemWidth*3/5;
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,itemHeight);
            viewHolder.llQuestion.setLayoutParams(param);

            convertView.setTag(viewHolder);
        } else {
            // Recycled cells keep the height set at inflation; only the image changes below.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path = null;
        // A failure here, including a null currentZChapter, is only logged; path stays null and
        // the concatenation below then starts with the text null.
        try {
            path = FileUtil.getSDPath(context) + "/book/bundles" + "/"
                    + ReadActivity.BOOK + "/"
                    + ReadActivity.currentZChapter.getZS9ID() + "/";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String imagePath = path + bigImageNames[position];
        imageLoader.displayImage("file://" + imagePath, viewHolder.ivBigImage);
        return convertView;
    }

    class ViewHolder {
        ImageView ivBigImage;
        LinearLayout llQuestion;
    }

}
