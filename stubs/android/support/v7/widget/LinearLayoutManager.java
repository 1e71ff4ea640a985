// Stand-in for the support library's LinearLayoutManager (an AAR); the stand-in RecyclerView lays out vertically.
package android.support.v7.widget;

import android.content.Context;

/**
 * Lays out nothing itself, unlike the real manager, which places the children.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
