/*
 * Shows a list of strings as single-selection rows. A tap stores the row's adapter position in
 * selected_item and rebinds every row. The row at that position then gets the primary button
 * background and text colour, and all other rows get a transparent background and black text.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;

import java.util.ArrayList;

import pe.com.selnelia.util.SDUtil;

public class AdapterCourierEstado extends RecyclerView.Adapter {
    protected Context context;
    protected ArrayList<String> items;
    /**
     * -1 matches no position, so no row is highlighted until the first tap; it is public, so
     * callers can read or preset it.
     */
    public int selected_item = -1;
    public boolean selected;


    public AdapterCourierEstado(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        this.selected=selected;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final String bean = items.get(position);
        RowViewHolder viewHolder = (RowViewHolder) holder;

        // Both branches set background and text colour because holders are recycled; setting only
        // one would leave a highlight on a reused row.
        if(position == selected_item){
            viewHolder.viewBackground.setBackgroundColor(SDUtil.getColor(context, R.color.colorButtonPrimary));
            viewHolder.txvDescripcion.setTextColor(SDUtil.getColor(context, R.color.colorButtonPrimaryText));
        }else{
            viewHolder.viewBackground.setBackgroundColor(SDUtil.getColor(context, R.color.sd_transparent));
            viewHolder.txvDescripcion.setTextColor(Color.BLACK);
        }

        viewHolder.txvDescripcion.setText(bean);

        viewHolder.bean = bean;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courier_estado, parent, false);

        return new RowViewHolder(view);
    }

    /**
     * A non-static inner class, so its click listener can write the adapter's selected_item and
     * call notifyDataSetChanged.
     */
    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView txvDescripcion;
        public String bean;
        public View viewBackground;
        public ImageView viewImage;



        public RowViewHolder(View view) {
            super(view);
            txvDescripcion = (TextView) view.findViewById(R.id.itm_zr_descripcion);
            viewImage = (ImageView) view.findViewById(R.id.itm_zr_imagen);
            viewBackground = view.findViewById(R.id.itm_zr_body);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // being removed, which leaves no row highlighted.
                    selected_item = getAdapterPosition();
                    // A full refresh is needed because two rows change: moving from row 0 to row 2
                    // must unhighlight 0 and highlight 2.
                    notifyDataSetChanged();
               }
            });
        }
    }
}
