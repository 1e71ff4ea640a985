// Stand-in for the support library's RecyclerView (served only as an AAR): a ListView that shows a
// RecyclerView.Adapter's items in a vertical list; called members only (n = addItemDecoration).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RecyclerView extends ListView {
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final Map<View, ViewHolder> holders = new WeakHashMap<>();
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
    }

    public void setLayoutManager(LayoutManager layout) {
        // The manager is kept but never read, and items always stack vertically. The real view
        // hands layout to this manager and lays out nothing without one.
        layoutManager = layout;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(final Adapter adapter) {
        BaseAdapter bridge = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int type = adapter.getItemViewType(position);
                ViewHolder holder = convertView == null ? null : holders.get(convertView);
                if (holder == null || holder.viewType != type) {
                    holder = adapter.onCreateViewHolder(RecyclerView.this, type);
                    holder.viewType = type;
                    holders.put(holder.itemView, holder);
                }
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        adapter.observer = bridge;
        super.setAdapter(bridge);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            // Only onDrawOver is called here. The real view also calls onDraw under the items and
            // getItemOffsets for spacing.
            decoration.onDrawOver(canvas, this);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private BaseAdapter observer;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (observer != null) {
                observer.notifyDataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position last bound, -1 before the first bind. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        /** Draws over the items once they are drawn. */
        public void onDrawOver(Canvas c, RecyclerView parent) {
        }
    }
}
