/*
 * Adapts ChooserDialog to the OnItemClickListener interface: the wrapper passes every choice on to
 * onItemClick unchanged, including the 2 sent on cancel, so the positions mean the same in both
 * interfaces.
 */
package dialog;

import android.content.Context;

/**
 * 选择照片来源的对话框（ChooserDialog 的另一个名字）：0 拍照，1 相册，2 取消
 */
public class PhotoPickerDialog extends ChooserDialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PhotoPickerDialog(Context context, final OnItemClickListener listener, boolean cancelable) {
        super(context, new ChooserListener() {
            @Override
            public void onChoose(int position) {
                listener.onItemClick(position);
            }
        }, cancelable);
    }
}
