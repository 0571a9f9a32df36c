package com.privevel.websocketim.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of T: subclasses make and bind the rows, a tap on a row goes to the
 * OnItemClickListener. The view type is the subclass's own.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, long itemId);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    private final List<T> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    /**
     * @param mode 0, the only mode: rows of items, no header or footer
     */
    public BaseRecyclerAdapter(Context context, int mode) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set before the subclass binds, so a row may put its own click listener in place.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(holder.getAdapterPosition(), holder.getItemId());
            }
        });
        onBindDefaultViewHolder(holder, mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getCount() {
        return mItems.size();
    }

    public List<T> getItems() {
        return mItems;
    }

    public void addAll(List<T> items) {
        mItems.addAll(items);
    }

    public void addItem(int index, T item) {
        mItems.add(index, item);
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
