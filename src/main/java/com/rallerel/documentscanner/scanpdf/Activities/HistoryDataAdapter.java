/*
 * Shows a list of History_Model entries as rows, each with a title, a URL text and a thumbnail
 * that Glide decodes from the entry's image bytes. The adapter keeps a reference to the list it is
 * given, so later changes to that list show up on the next bind or count. Taps on a row and picks
 * from a row's pop-up menu all go to one OnItemClickListener as a pair of position and task code.
 * Until a listener is set, every tap is ignored.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.documentscanner.scanpdf.Models.History_Model;
import com.rallerel.documentscanner.scanpdf.R;

import java.util.List;

public class HistoryDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<History_Model> items;


    public HistoryDataAdapter(Activity context,
                              List<History_Model> items) {
        // Keeps the Activity, so Glide loads below end with its lifecycle and popup menus take its
        // theme.
        this.context = context;
        this.items = items;
    }

    /**
     * Looks up the four child views once per inflated row, so each later bind only sets their
     * contents.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView urlText;
        public final ImageView thumbImage;
        public final ImageView settingsImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtTitle);
            urlText = itemView.findViewById(R.id.txtUrl);
            thumbImage = itemView.findViewById(R.id.imgThumb);
            settingsImage = itemView.findViewById(R.id.imgSettings);

        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever builds ItemViewHolder, so this branch runs for every bind.
        if (holder instanceof ItemViewHolder) {
            History_Model model = items.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            viewHolder.titleText.setText(model.getTitleStr());
            viewHolder.urlText.setText(model.getUrlStr());

            // If the bytes are missing or cannot be decoded, the empty drawable is shown instead.
            // Tying the load to the Activity stops it when that Activity is destroyed.
            Glide.with(context).load(model.getImgBytes()).error(R.drawable.empty).into(viewHolder.thumbImage);

            // The position is read when the click happens, not when the row is bound, so a row
            // that has moved reports its current index. A row already removed but not yet laid out
            // reports -1, RecyclerView's NO_POSITION.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition(), 0);
                    }
                }
            });
            viewHolder.settingsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu entries are added by title only, with no ids, so the handler below
                    // tells them apart by comparing titles with the same string resources.
                    PopupMenu popup = new PopupMenu(context, viewHolder.settingsImage);
                    popup.getMenu().add(context.getResources().getString(R.string.open_new_tab));
                    popup.getMenu().add(context.getResources().getString(R.string.share));
                    popup.getMenu().add(context.getResources().getString(R.string.copy_link));
                    popup.getMenu().add(context.getResources().getString(R.string.delete));

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (onItemClickListener != null) {
                                // Maps titles to task codes: open_new_tab to 21, share to 22,
                                // copy_link to 23, delete to 24. If two of these strings were
                                // translated to the same text, the first matching branch would
                                // win.
                                if (item.getTitle().equals(context.getResources().getString(R.string.open_new_tab))) {
                                    onItemClickListener.onItemClick(holder.getAdapterPosition(), 21);
                                }
                                else if(item.getTitle().equals(context.getResources().getString(R.string.share))){
                                    onItemClickListener.onItemClick(holder.getAdapterPosition(), 22);

                                }
                                else if(item.getTitle().equals(context.getResources().getString(R.string.copy_link))) {
                                    onItemClickListener.onItemClick(holder.getAdapterPosition(), 23);

                                }
                                else if(item.getTitle().equals(context.getResources().getString(R.string.delete))){
                                    onItemClickListener.onItemClick(holder.getAdapterPosition(), 24);
                                }
                            }
                            // Returns true even when no listener is set, so the menu click counts
                            // as handled either way.
                            return true;
                        }
                    });
                    popup.show();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id is simply the row position, so an id follows the row's index, not the entry stored
     * there.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }


    /**
     * task is 0 for a tap on the row and 21 to 24 for the pop-up menu entries.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, int task);
    }

    /**
     * Public, so it can be assigned directly as well as through the setter. It stays null until
     * one of the two is used.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
