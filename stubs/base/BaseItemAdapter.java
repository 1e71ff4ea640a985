// Stand-in for BRVAH's BaseQuickAdapter under a renamed name, as the adapter type its click listener is given
// (adapter.HttpClientHelper is one).
package base;

import android.view.View;

public interface BaseItemAdapter {
    interface OnItemClickListener {
        void onItemClick(BaseItemAdapter adapter, View view, int position);
    }
}
