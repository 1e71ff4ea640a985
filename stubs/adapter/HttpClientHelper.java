// Stand-in for BRVAH's BaseQuickAdapter under a renamed name: one item layout, bindItem = convert,
// h = notifyDataSetChanged, an empty view shown while there is no data, and an item click listener.
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import base.BaseItemAdapter;
import quickadapter.BaseQuickAdapter;

public abstract class HttpClientHelper<T, VH extends ItemViewHolder> extends RecyclerView.Adapter<VH>
        implements BaseItemAdapter, BaseQuickAdapter {
    private static final int EMPTY_VIEW = 0x555;
    private final int layoutResId;
    protected List<T> mData;
    private View emptyView;
    private BaseItemAdapter.OnItemClickListener itemClickListener;
    private BaseQuickAdapter.OnItemClickListener quickClickListener;

    public HttpClientHelper(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract void bindItem(VH helper, T item);

    public void h() {
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        emptyView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseItemAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        quickClickListener = listener;
    }

    private boolean showsEmpty() {
        return emptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? EMPTY_VIEW : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            return (VH) new ItemViewHolder(emptyView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        final VH holder = (VH) new ItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getItemPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(HttpClientHelper.this, v, position);
                }
                if (quickClickListener != null) {
                    quickClickListener.onItemClick(HttpClientHelper.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!showsEmpty()) {
            bindItem(holder, mData.get(position));
        }
    }
}
