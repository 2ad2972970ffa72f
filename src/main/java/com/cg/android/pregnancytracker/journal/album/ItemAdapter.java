/*
 * Shows a list of Item objects as rows, each with the item's image and title, and reports taps
 * back to an ItemListener. onBindViewHolder hands the item at a position to its ViewHolder. The
 * ViewHolder keeps that item so its click handler reports the item it currently shows. The
 * listener is read at click time, so setListener also affects rows already on screen.
 */
package com.cg.android.pregnancytracker.journal.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.utils.CgUtils;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    /**
     * Held by reference, and getItemCount reads its size, so changes the caller makes to this list
     * show up once the adapter is notified.
     */
    private List<Item> mItems;
    private ItemListener mListener;

    public interface ItemListener {
        void onItemClick(Item item);
    }

    public ItemAdapter(List<Item> mItems, ItemListener mListener) {
        this.mItems = mItems;
        this.mListener = mListener;
    }

    /**
     * Passing null turns clicks off, because onClick checks for null before calling.
     */
    public void setListener(ItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public ItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemAdapter.ViewHolder holder, int position) {
        holder.setData(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView textView;
        public ImageView imageView;
        /**
         * Replaced on every bind, so a recycled holder reports the item it shows now, not the one
         * it first displayed.
         */
        public Item item;
        public LinearLayout layoutAlbumItem;

        public ViewHolder(View view) {
            super(view);
            // The whole row view is the click target, not just the image or text.
            view.setOnClickListener(this);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textView = (TextView) view.findViewById(R.id.textView);
            textView.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));
            layoutAlbumItem = (LinearLayout) view.findViewById(R.id.layoutAlbumItem);
        }

        public void setData(Item item) {
            this.item = item;
            imageView.setImageResource(item.getDrawableResource());
            textView.setText(item.getTitle());
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }
}
