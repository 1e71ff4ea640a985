// Stand-in for BRVAH's BaseQuickAdapter, as the adapter type its click listener is given (adapter.HttpClientHelper is one).
package quickadapter;

import android.view.View;

public interface BaseQuickAdapter {
    interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
