/*
 * Drives an endless flight list. The constructor hooks a scroll listener onto the given
 * RecyclerView, and that listener, the isLoading flag and setLoaded form the paging handshake with
 * the screen. A null entry in the list is a placeholder that gets the loading layout. Every other
 * entry is bound to the flight row, with its icon turned and tinted according to getTipope. The
 * adapter never adds or removes items itself; the screen edits the list it passed and then
 * notifies.
 */
package com.fenlero.driver.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnLoadMoreListener;
import com.fenlero.driver.bean.BeanVueloDet;

import java.util.ArrayList;

/**
 * Paged flight board. When the user nears the end of the list OnLoadMoreListener is called once;
 * the screen adds a null item while it prepares the page (shown as a loading row) and then calls
 * setLoaded to allow the next one.
 */
public class AdapterVuelos extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    /** Rows left to see before asking for the next page. */
    private static final int VISIBLE_THRESHOLD = 5;

    private ArrayList<BeanVueloDet> items;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;

    public AdapterVuelos(ArrayList<BeanVueloDet> items, RecyclerView recyclerView) {
        // Null becomes an empty list.
        this.items = items == null ? new ArrayList<BeanVueloDet>() : items;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a LinearLayoutManager, or a subclass of it, can report the last visible
                // position, so other layout managers never trigger paging.
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // onScrolled runs on every scroll step, so isLoading is what stops a single
                // approach to the end from asking for several pages.
                if (!isLoading && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    if (onLoadMoreListener != null) {
                        // The flag is set only when a listener exists, so a listener registered
                        // later can still get the first load; it stays true until setLoaded is
                        // called.
                        isLoading = true;
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The requested page has been added: the next scroll to the end may ask for another.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder that the screen inserts while a page is being
        // fetched.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cargando, parent, false);
            return new LoadingViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vuelos, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row has nothing to bind.
        if (!(holder instanceof RowViewHolder)) {
            return;
        }
        RowViewHolder viewHolder = (RowViewHolder) holder;
        BeanVueloDet vuelo = items.get(position);

        viewHolder.vuelodesc.setText(vuelo.getCodvuelo());
        viewHolder.ciudad.setText(vuelo.getDestino());
        viewHolder.programada.setText(vuelo.getHoraprogramada());
        viewHolder.aerolinea.setText(vuelo.getAerolinea());
        viewHolder.estado.setText(vuelo.getEstado());
        viewHolder.reprogramada.setText(vuelo.getHoraestimada());
        viewHolder.icon.setImageResource(R.drawable.vector_ic_flight);

        // arrivals point down to the left, departures up to the right
        if ("L".equals(vuelo.getTipope())) {
            // 45 * 5 is 225 degrees, which is 180 degrees away from the 45 used below, so the two
            // icons point in opposite directions.
            viewHolder.icon.setRotation(45 * 5);
            viewHolder.icon.setColorFilter(Color.parseColor("#000000"));
        } else if ("S".equals(vuelo.getTipope())) {
            viewHolder.icon.setRotation(45);
            viewHolder.icon.setColorFilter(Color.parseColor("#767676"));
        } else {
            // Any other type resets the rotation and the tint, since a reused view may still carry
            // them from an earlier row.
            viewHolder.icon.setRotation(0);
            viewHolder.icon.clearColorFilter();
        }
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView vuelodesc, ciudad, programada, aerolinea, estado, reprogramada;

        public RowViewHolder(View vi) {
            super(vi);
            icon = (ImageView) vi.findViewById(R.id.item_vuelo_imv_icon);
            vuelodesc = (TextView) vi.findViewById(R.id.item_vuelo_txv_vuelo);
            ciudad = (TextView) vi.findViewById(R.id.item_vuelo_txv_ciudad);
            programada = (TextView) vi.findViewById(R.id.item_vuelo_txv_programada);
            aerolinea = (TextView) vi.findViewById(R.id.item_vuelo_txv_aerolinea);
            estado = (TextView) vi.findViewById(R.id.item_vuelo_txv_estado);
            reprogramada = (TextView) vi.findViewById(R.id.item_vuelo_txv_estimada);
        }
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }
}
