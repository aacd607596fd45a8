package clicks;

import android.view.View;

import com.rallerel.documentscanner.scanpdf.whatsappdata.AdapterWhstStatus;

/**
 * Row click of AdapterWhstStatus: passes the click and the row's position to the adapter's item
 * listener.
 */
public final class ItemClickHandler implements View.OnClickListener {
    public final AdapterWhstStatus adapter;
    public final AdapterWhstStatus.ItemViewHolder holder;
    public final int kind;

    public ItemClickHandler(AdapterWhstStatus adapter, AdapterWhstStatus.ItemViewHolder holder, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        adapter.mOnItemClickListener.onItemClick(view, holder.getAdapterPosition());
    }
}
