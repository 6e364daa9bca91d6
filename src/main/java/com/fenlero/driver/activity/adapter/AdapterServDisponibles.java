/*
 * Holds one list of BeanDisponiblePorZonasDet rows and keeps it ordered by one of four keys
 * through the private subOrdenar, which sorts that list in place. The constructor sorts by zone
 * without notifying, since nothing can observe the adapter yet. The public sort methods and swap
 * sort first and then call notifyDataSetChanged, so every row is bound again. Sorting reorders the
 * very list the caller passed, because no copy is made. Each row's holder keeps the bean bound
 * last and reports it on a tap.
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
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pe.com.selnelia.util.Utilitario;

/**
 * Summary per zone (or stop): name, free vehicles, available services and distance in km. The
 * list can be sorted by each column; it starts sorted by zone. Tapping a row hands its
 * BeanDisponiblePorZonasDet to the listener.
 */
public class AdapterServDisponibles extends RecyclerView.Adapter {

    /** Sort values used by swap; they match those of the screen. */
    public static final int SORT_MOVILES = 1;
    /**
     * These values are read only inside subOrdenar, and any other value sorts by zone, just like
     * SORT_ZONA.
     */
    public static final int SORT_SERVICIOS = 2;
    public static final int SORT_ZONA = 3;
    public static final int SORT_DISTANCIA = 4;

    private Context context;
    private ArrayList<BeanDisponiblePorZonasDet> items;
    private OnItemSelectedListener onItemSelectedListener;

    public AdapterServDisponibles(Context context, ArrayList<BeanDisponiblePorZonasDet> items, OnItemSelectedListener onItemSelectedListener) {
        this.context = context;
        this.items = items == null ? new ArrayList<BeanDisponiblePorZonasDet>() : items;
        this.onItemSelectedListener = onItemSelectedListener;
        subOrdenar(SORT_ZONA);
    }

    /** Most free vehicles first. */
    public void sortByCantidadMoviles() {
        subOrdenar(SORT_MOVILES);
        notifyDataSetChanged();
    }

    /** Most available services first. */
    public void sortByCantidadServicios() {
        subOrdenar(SORT_SERVICIOS);
        notifyDataSetChanged();
    }

    /** By zone number. */
    public void sortByZona() {
        subOrdenar(SORT_ZONA);
        notifyDataSetChanged();
    }

    /** Nearest zone first. */
    public void sortByDistancia() {
        subOrdenar(SORT_DISTANCIA);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with that of a new reply and sorts it by the given order
     * (SORT_MOVILES, SORT_SERVICIOS, SORT_ZONA or SORT_DISTANCIA).
     */
    public void swap(ArrayList<BeanDisponiblePorZonasDet> list, int sortBy) {
        // A null reply becomes an empty list; the previous list is replaced, not merged.
        items = list == null ? new ArrayList<BeanDisponiblePorZonasDet>() : list;
        // The chosen order is not stored in a field, so the caller must pass the order it shows on
        // every swap.
        subOrdenar(sortBy);
        notifyDataSetChanged();
    }

    private void subOrdenar(int sortBy) {
        switch (sortBy) {
            case SORT_MOVILES:
                // Collections.sort is stable, so rows with equal counts keep the order they had
                // before, for example the zone order from an earlier sort.
                Collections.sort(items, new Comparator<BeanDisponiblePorZonasDet>() {
                    @Override
                    public int compare(BeanDisponiblePorZonasDet a, BeanDisponiblePorZonasDet b) {
                        // The arguments are swapped to get descending order: counts 3, 7 and 5
                        // come out as 7, 5, 3.
                        return Integer.compare(b.getCantidadMoviles(), a.getCantidadMoviles());
                    }
                });
                break;
            case SORT_SERVICIOS:
                Collections.sort(items, new Comparator<BeanDisponiblePorZonasDet>() {
                    @Override
                    public int compare(BeanDisponiblePorZonasDet a, BeanDisponiblePorZonasDet b) {
                        return Integer.compare(b.getCantidadServicios(), a.getCantidadServicios());
                    }
                });
                break;
            case SORT_DISTANCIA:
                Collections.sort(items, new Comparator<BeanDisponiblePorZonasDet>() {
                    @Override
                    public int compare(BeanDisponiblePorZonasDet a, BeanDisponiblePorZonasDet b) {
                        // Ascending order, nearest first; Double.compare also places NaN after
                        // every number.
                        return Double.compare(a.getDistancia(), b.getDistancia());
                    }
                });
                break;
            case SORT_ZONA:
            default:
                // Uses the bean's own compareTo, the same order the constructor applies.
                Collections.sort(items);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder viewHolder = (RowViewHolder) holder;
        BeanDisponiblePorZonasDet bean = items.get(position);

        // Without a zone name, the numeric zone is shown instead.
        viewHolder.txvZona.setText(bean.getNombreZona() == null ? String.valueOf(bean.getZona()) : bean.getNombreZona());
        viewHolder.txvMoviles.setText(String.valueOf(bean.getCantidadMoviles()));
        viewHolder.txvServicios.setText(String.valueOf(bean.getCantidadServicios()));
        // The distance is formatted with 1 as the decimals argument.
        viewHolder.txvDistancia.setText(Utilitario.fnFormatDecimal(bean.getDistancia(), 1));
        viewHolder.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serv_disponibles, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView txvZona, txvMoviles, txvServicios, txvDistancia;
        public BeanDisponiblePorZonasDet bean;

        public RowViewHolder(View view) {
            super(view);
            txvZona = (TextView) view.findViewById(R.id.isd_txvZona);
            txvMoviles = (TextView) view.findViewById(R.id.isd_txvMoviles);
            txvServicios = (TextView) view.findViewById(R.id.isd_txvServicios);
            txvDistancia = (TextView) view.findViewById(R.id.isd_txvDistancia);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean is null only before the first bind, and with no listener a tap is
                    // ignored.
                    if (bean != null && onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(bean);
                    }
                }
            });
        }
    }
}
