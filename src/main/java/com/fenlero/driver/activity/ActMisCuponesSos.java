/*
 * Shows the current driver's SOS coupons in two tabs, history and scheduled. Setup builds the
 * pager and selects the first tab, then sends two requests tagged with their own process keys:
 * scheduled first, then history. subAccDesMensaje looks only at scheduled results and takes no
 * action on them. The back button closes the screen with result code -1, which equals
 * Activity.RESULT_OK.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.ViewPagerAdapter;
import com.fenlero.driver.activity.fragment.FragCuponesHistorial;
import com.fenlero.driver.activity.fragment.FragCuponesProgramados;
import com.fenlero.driver.http.cupon.HttpCuponesSosHistorial;
import com.fenlero.driver.http.cupon.HttpCuponesSosProgramados;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;

public class ActMisCuponesSos extends SDCompactActivity implements View.OnClickListener{

    @SDBindView(R.id.am_tabs_cupones)
    TabLayout tabLayout;

    @SDBindView(R.id.am_viewPager)
    ViewPager viewPager;

    @SDBindView(R.id.item_toolbar_imb_back)
    View btnBack;
    /**
     * Created fresh in every setupViewPager call, with no lookup of restored fragments.
     */
    private FragCuponesHistorial tabCuponesHistorial;
    private FragCuponesProgramados tabCuponesProgramados;

    /**
     * Process keys passed to the two coupon requests; subAccDesMensaje compares only against
     * PROCESS_CUPONES_PROGRAMADOS.
     */
    private final int PROCESS_CUPONES_HISTORIAL = 1;
    private final int PROCESS_CUPONES_PROGRAMADOS = 2;

    /**
     * Never reassigned in this class, so tab 0 (history) is always the one selected.
     */
    private int position = 0;

    @Override
    public void onClick(View v) {
        // Compared by reference with the bound back button, the only view given this listener.
        if(v == btnBack){
            onFinish(-1);
        }
    }

    @Override
    public void subAccDesMensaje(long idHttp) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje process = " + getHttpConexion(idHttp).getIiProcessKey());

        if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_CUPONES_PROGRAMADOS) {
            switch (getIdHttpResultado(idHttp)) {
                case OK_MSG:
                    break;
                case ERROR_MSG:
                    break;
            }
        }
    }

    @Override
    protected void subSetControles() {

        setContentView(R.layout.activity_mis_cupones_sos);

        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(position).select();

        subHttpCupones();

        btnBack.setOnClickListener(this);

    }

    /**
     * retorno al hacer finalizar la actividad
     */
    private void onFinish(int resultCode) {
        // The result is set before finish() so the calling activity receives it, along with an
        // empty Intent.
        setResult(resultCode, new Intent());
        finish();
    }

    private void setupViewPager(ViewPager viewPager) {

        tabCuponesHistorial = new FragCuponesHistorial();
        tabCuponesProgramados = new FragCuponesProgramados();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(tabCuponesHistorial, getString(R.string.mp_cupones_tab_historial));
        adapter.addFragment(tabCuponesProgramados, getString(R.string.mp_cupones_tab_programados));
        viewPager.setAdapter(adapter);
    }

    public void subHttpCupones(){

        // Requests the scheduled list first, then the history list.
        subHttpResponseProgramados();
        subHttpResponseHistorial();
    }

    public void subHttpResponseHistorial(){

        // String.valueOf turns a null id into the text "null" instead of throwing.
        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        new HttpCuponesSosHistorial(this, idConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CUPONES_HISTORIAL);
    }

    public void subHttpResponseProgramados(){

        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        // The instance is not stored; only the PROCESS_CUPONES_PROGRAMADOS key passed here ties
        // its results to subAccDesMensaje.
        new HttpCuponesSosProgramados(this, idConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CUPONES_PROGRAMADOS);
    }
}
