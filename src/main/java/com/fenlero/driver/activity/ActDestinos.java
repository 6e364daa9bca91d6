/*
 * Shows the destinations of one service in a vertical RecyclerView. subSetControles builds the
 * screen, reads the service ID from the launching intent, queries DaoMaestros for that ID and
 * hands the list to AdapterDestino, with the activity itself as the listener.
 */
package com.fenlero.driver.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterDestino;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.dao.DaoMaestros;

import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;

public class ActDestinos extends SDCompactActivity implements OnItemSelectedListener {

    private int idServicio;
    @SDBindView(R.id.ahc_listDestino)
    RecyclerView rvListDestino;
    List<BeanDestino> destinos;

    @Override
    protected void subSetControles() {
        super.subSetControles();
        this.setContentView(R.layout.activity_destinos);
        setCompactToolbar(R.id.ad_toolbar, true);

        setStatusBarDark(false);

        rvListDestino.setLayoutManager(new LinearLayoutManager(this));
        // Must run before the query, since it fills idServicio; with no extras it calls finish()
        // instead.
        getExtra();
        destinos = new DaoMaestros(this).fnObtenerDestinos(idServicio);
        setAdapter(destinos);
    }

    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The ID is read as an int, so a bundle lacking this key yields 0.
            idServicio = bundle.getInt("InformacionServicioId");
        } else {
            finish();
        }
    }

    private void setAdapter(List<BeanDestino> list) {
        // An empty list sets no adapter, so the RecyclerView simply shows nothing.
        if (list.size() > 0) {
            AdapterDestino adapter = new AdapterDestino(list, this, this);
            rvListDestino.setAdapter(adapter);
        }
    }

    @Override
    public void onItemSelected(Object object) {

    }
}
