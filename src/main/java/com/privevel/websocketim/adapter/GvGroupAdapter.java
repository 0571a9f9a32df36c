/*
 * Binds the cells of the chat's "more" grid. BaseRecyclerAdapter keeps the GvGroupItemBean list
 * and handles taps, while this subclass inflates item_gv_group and copies each bean's icon
 * resource and name into the cell.
 */
package com.privevel.websocketim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privevel.websocketim.R;
import com.privevel.websocketim.base.BaseRecyclerAdapter;
import com.privevel.websocketim.bean.GvGroupItemBean;

/**
 * The chat's "more" grid: one icon with its name a cell.
 */
public class GvGroupAdapter extends BaseRecyclerAdapter<GvGroupItemBean> {

    public GvGroupAdapter(Context context) {
        // Mode 0 means plain rows with no header or footer.
        super(context, 0);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the parent's layout params apply
        // and RecyclerView adds the view itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_gv_group, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, GvGroupItemBean item, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The cast holds because this adapter creates only this holder type; getImgId must be a
        // valid drawable resource id.
        viewHolder.img.setImageResource(item.getImgId());
        viewHolder.name.setText(item.getName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.gv_img);
            name = itemView.findViewById(R.id.gv_name);
        }
    }
}
