/*
 * Lists BeanMaestro entries in item_video rows for a RecyclerView. The list passed in is kept,
 * with null replaced by an empty list, and nothing here changes it. Each bind sets the title from
 * the description, shows or hides the link line, and stores the bean in the holder. The holder's
 * click handler passes that stored bean to the listener.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMaestro;

import java.util.ArrayList;

/**
 * Tutorial videos (master TBL_URL_TUTORIAL): title and link. Tapping a row hands its
 * BeanMaestro to the listener, which opens the url.
 */
public class AdapterVideos extends RecyclerView.Adapter {

    private ArrayList<BeanMaestro> items;
    private OnItemSelectedListener onItemSelectedListener;
    private Context context;

    public AdapterVideos(ArrayList<BeanMaestro> items, OnItemSelectedListener onItemSelectedListener, Context context) {
        // Null becomes an empty list, so getItemCount returns 0.
        this.items = items == null ? new ArrayList<BeanMaestro>() : items;
        this.onItemSelectedListener = onItemSelectedListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder viewHolder = (RowViewHolder) holder;
        BeanMaestro bean = items.get(position);

        // A null description shows as an empty title.
        viewHolder.txvTitulo.setText(bean.getDescription() == null ? "" : bean.getDescription());
        // The detail is the video's link, if it has one; always set because rows are recycled.
        if (bean.getUrl() == null || bean.getUrl().trim().isEmpty()) {
            viewHolder.txvDetalle.setVisibility(View.GONE);
        } else {
            viewHolder.txvDetalle.setVisibility(View.VISIBLE);
            // The link is shown as it was received, without trimming.
            viewHolder.txvDetalle.setText(bean.getUrl());
        }
        // Stored for the click handler, which runs after binding on a view that may have been
        // reused.
        viewHolder.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView txvTitulo, txvDetalle;
        public BeanMaestro bean;

        public RowViewHolder(View view) {
            super(view);
            txvTitulo = (TextView) view.findViewById(R.id.ivid_txvTitulo);
            txvDetalle = (TextView) view.findViewById(R.id.ivid_txvDetalle);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(bean);
                    }
                }
            });
        }
    }
}
