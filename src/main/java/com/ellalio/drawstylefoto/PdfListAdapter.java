/*
 * Backs a RecyclerView with a list whose size gives the row count. Each row is inflated from
 * recycle_item_view, and its ImageView is looked up once in the holder. Binding sets no content;
 * it only wires a long press that stores the row's adapter position, which callers read back
 * through getSelectedPosition. A tap is passed, with its view and adapter position, to each of the
 * two listener fields that is set. The list is kept by reference, so removeItem changes the
 * caller's list too.
 */
package com.ellalio.drawstylefoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PdfListAdapter extends RecyclerView.Adapter  {
    private List items;
    private LayoutInflater inflater;
    private ClickListener clickListener;
    private ItemListener itemListener;

    /**
     * Stays 0 until the first long press, since int fields start at zero.
     */
    private int selectedPosition;

    public PdfListAdapter(Context context, List items){
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Changes only the data; the caller still has to notify the RecyclerView, as deletePdf does.
     */
    public void removeItem(int index) {
        items.remove(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(final PdfViewHolder holder, int position) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The holder's current adapter position is read at press time, so it stays right
                // after earlier rows are removed.
                setSelectedPosition(holder.getAdapterPosition());
                // Returning false leaves the long press unconsumed, so later long-press handling
                // such as a context menu can still run.
                return false;
            }
        });

    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public PdfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_item_view, parent, false);
        return new PdfViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PdfViewHolder) holder, position);
    }

    public class PdfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;

        public PdfViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                clickListener.onItemClick(v, getAdapterPosition());
            }
            if(itemListener != null) {
                itemListener.onItemClick(v, getAdapterPosition());
            }

        }

    }
    public interface ItemListener {
        void onItemClick(View v , int position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }


    public interface ClickListener {
        void onItemClick(View v , int position);
    }
}
