/*
 * Shows the driver the service offers stored in the local database and lets them either take one
 * offer or delete them all. Offers are loaded from DaoMaestros into itemsBeanServicioOferta and
 * handed to an AdapterOferta, whose row taps come back through onItemSelected. Taking an offer
 * first asks for confirmation, then sends an assign-service request tagged with
 * PROCESS_ASIGNAR_SERVICIO_OFERTA. subAccDesMensaje routes the reply: on success the offer becomes
 * the in-progress service and that screen opens, and on a rejected reply a message is shown and
 * the offer is removed locally. The chosen offer is kept in a field so the reply handler can still
 * read it after the dialog has closed.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterOferta;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilNotification;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

public class ActOfertas extends SDCompactActivity implements OnItemSelectedListener {
    //region <Constantes>
    private final int PROCESS_ASIGNAR_SERVICIO_OFERTA = 1;
    /**
     * Codes compared with the resultado text of a rejected assign-service reply. Each known code
     * shows its own message; any other value matches no case, so nothing is shown and the offer
     * stays in the list.
     */
    private static final String RESULTADO_1 = "1";
    private static final String RESULTADO_2 = "2";
    private static final String RESULTADO_3 = "3";
    private static final String RESULTADO_4 = "4";
    private static final String RESULTADO_5 = "5";
    private static final String RESULTADO_OTRO = "otro";
    //endregion <Constantes>

    //region <Variables>
    private int cantIntentosErrorServer = 0;
    /**
     * subCargaOfertas replaces this list on every load. If that load throws, the old contents
     * stay; after subActualizarLista has cleared the list, that means an empty list and the
     * no-offers dialog.
     */
    private ArrayList<BeanServicioOferta> itemsBeanServicioOferta = new ArrayList<>();
    /**
     * Set by onItemSelected and read later by the request builder, the success path and the
     * single-offer delete. It stays null until a row has been tapped.
     */
    private BeanServicioOferta itemSelectedServicioOferta;
    //endregion <Variables>

    //region <Components>
    @SDBindView(R.id.ao_rcvOfertas)
    RecyclerView rcvOfertas;
    //endregion <Components>

    //region <Overrides>
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        //borro la notificacion al entrar
        UtilNotification.clearNotification(getIntent());
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ofertas, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onItemSelected(Object item) {
        // The adapter hands back the tapped row as an Object, and the cast expects a
        // BeanServicioOferta.
        itemSelectedServicioOferta = ((BeanServicioOferta) item);

        // Only the selection is stored here; nothing is sent until the driver confirms in the
        // dialog.
        subConfimAceptarOferta();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The delete option asks for confirmation first and then removes every stored offer at
        // once.
        if (id == R.id.menu_ofertas_eliminar) {
            subConfimBorrarOfertas();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void subAccDesMensaje(long idHttp) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        // Both OK results count as success. Every result except ERROR_SERVER resets the retry
        // counter, so a later server error again gets one automatic retry. Only replies tagged
        // with the assign-offer process key act on the selected offer.
        if (getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            cantIntentosErrorServer = 0;
            if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_ASIGNAR_SERVICIO_OFERTA) {
                subActualizarEstadoMensaje();
            }
        } else if (getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            cantIntentosErrorServer = 0;
            if (getHttpConexion(idHttp).getIiProcessKey() == PROCESS_ASIGNAR_SERVICIO_OFERTA) {
                subMostrarMensajeError(idHttp);
            }
        } else if (getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            cantIntentosErrorServer = 0;
        } else if (getIdHttpResultado(idHttp) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            // A server error goes through the counter, so the request is repeated once before an
            // error dialog appears.
            validarContadorError(getHttpConexion(idHttp).getIiProcessKey());
        }
    }

    @Override protected void subSetControles() {
        setContentView(R.layout.activity_ofertas);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ao_toolbar, true);
        // The layout manager is set here, before subValidarOfertas attaches the adapter, because
        // the RecyclerView cannot lay out rows without one.
        rcvOfertas.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Offers are loaded as soon as the views are bound. If none exist, the screen shows a
        // dialog and closes.
        subValidarOfertas();
    }
    //endregion <Overrides>

    //region <Methods>
    private void fnGoToServicioCurso() {
        // The extra tells ActFragServicioCurso how it was opened. Calling finish keeps the back
        // button from returning to an offer that has just been turned into a service.
        Intent intent = new Intent(this, ActFragServicioCurso.class);
        intent.putExtra("idMensajePush", "10");
        startActivity(intent);
        finish();
    }

    private void subActualizarEstadoMensaje() {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        // The offer is first marked as a service and then recorded as the driver's in-progress
        // service, before the screen changes.
        daoMaestros.fnActualizarOfertaAServicio(itemSelectedServicioOferta.getIdServicio());
        daoMaestros.fnUpdIdSerEnCursoConductor(itemSelectedServicioOferta.getIdServicio());
        fnGoToServicioCurso();
    }

    private void subActualizarLista() {
        itemsBeanServicioOferta.clear();
        subValidarOfertas();
    }

    private void subBorrarOfertas() {
        // On success the screen closes because nothing is left to show; on failure the offers stay
        // and a toast explains why.
        if (new DaoMaestros(this).fnAllBorrarServicioUOfertas("O")) {
            finish();
        } else {
            Util.showToastCustom(this, this, getString(R.string.mp_ofertas_no_borro));
        }
    }

    private void subCargaOfertas() {
        try {
            // The DAO returns a new list and this field is replaced with it. An exception here is
            // only logged, so the caller sees whatever the list held before.
            itemsBeanServicioOferta = new DaoMaestros(this).fnAllOfertas();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargaOfertas>: " + e.getMessage());
        }
    }

    private void subConfimAceptarOferta() {
        final SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_ofertas_tomar_oferta));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_ofertas_eliminar_si), new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The dialog closes before the request starts, so the reply handler is left to
                // show any later dialog.
                sdDialogBuilder.getDialogCreate().dismiss();
                subHttpAsignarServicio();
            }
        });
        sdDialogBuilder.setNegativeButton(getString(R.string.mp_ofertas_eliminar_no), new View.OnClickListener() {
            @Override public void onClick(View v) {
                sdDialogBuilder.getDialogCreate().dismiss();
            }
        });
        sdDialogBuilder.getAlertDialog().show();
    }

    private void subConfimBorrarOfertas() {
        final SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_ofertas_eliminar));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_ofertas_eliminar_si), new View.OnClickListener() {
            @Override public void onClick(View v) {
                sdDialogBuilder.getDialogCreate().dismiss();
                subBorrarOfertas();
            }
        });
        sdDialogBuilder.setNegativeButton(getString(R.string.mp_ofertas_eliminar_no), new View.OnClickListener() {
            @Override public void onClick(View v) {
                sdDialogBuilder.getDialogCreate().dismiss();
            }
        });
        sdDialogBuilder.getAlertDialog().show();
    }

    private void subEliminarOferta() {
        // Only the selected offer is deleted, and on success the list reloads from the database.
        // For example, with one offer left, a rejected reply deletes it, the reload finds zero
        // offers, and the no-offers dialog closes the screen.
        if (new DaoMaestros(this).fnBorrarServicioUOferta(itemSelectedServicioOferta.getIdServicio(), "O")) {
            subActualizarLista();
        } else {
            // The error text is a format string that gets the company-name resource inserted.
            String mensaje = String.format(getString(R.string.mp_ofertas_borrar_error), getString(R.string.mg_title_company_name));
            SDDialog.showDialogBottomSheet(context, mensaje);
        }
    }

    public void subHttpAsignarServicio() {
        BeanServicioDet detBServicioJson = new BeanServicioDet();

        try {
            // The request combines the offer's service, client and company ids with the current
            // driver's id and mobile id.
            detBServicioJson.setIdServicio(itemSelectedServicioOferta.getIdServicio());
            detBServicioJson.setIdCliente(itemSelectedServicioOferta.getIdCliente());
            detBServicioJson.setIdEmpresa(itemSelectedServicioOferta.getIdEmpresa());
            detBServicioJson.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            detBServicioJson.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            // Only the client is asked to be notified, not the driver.
            detBServicioJson.setNotificarCliente(true);
            detBServicioJson.setNotificarConductor(false);

            String scCadenaJson = BeanMapper.toJson(detBServicioJson);
            Log.e(getClass().getSimpleName(), "<subHttpAsignarServicio>, detBServicioJson : " + scCadenaJson);

            // The process key tags the request so subAccDesMensaje can recognise its reply. The
            // backup-server flag comes from the current driver.
            WSServiciosConductor servicesImplComun = new WSServiciosConductor(this, PROCESS_ASIGNAR_SERVICIO_OFERTA, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            servicesImplComun.subAsignarServicio(scCadenaJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            // If anything fails while building or sending the request, it is only logged: no
            // request goes out and no message is shown.
            Log.e(getClass().getSimpleName(), "Error <subHttpAsignarServicio>: " + e.getMessage());
        }
    }

    private void subMostrarMensajeError(long idHttp) {
        // The reply body for this process is read as a BeanServicio, and its resultado text
        // selects the message.
        BeanServicio respAsignarServicio = (com.fenlero.driver.bean.BeanServicio) getHttpConexion(idHttp).getHttpResponseObject();
        String scResultado = respAsignarServicio.getResultado();

        // Every matched code shows a message whose acknowledgement deletes the offer locally. For
        // example, resultado "3" formats its message with the company name, and pressing the
        // button runs subEliminarOferta.
        switch (scResultado) {
            case RESULTADO_1:
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_ofertas_mssg_error1), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            case RESULTADO_2:
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_ofertas_mssg_error2), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            case RESULTADO_3:
                String mensaje3 = String.format(getString(R.string.mp_ofertas_mssg_error_3), getString(R.string.mg_title_company_name));
                SDDialog.showAlertDialogListener(context, mensaje3, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            case RESULTADO_4:
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_ofertas_mssg_error_4), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            case RESULTADO_5:
                String mensaje5 = String.format(getString(R.string.mp_ofertas_mssg_error_5), getString(R.string.mg_title_company_name));
                SDDialog.showAlertDialogListener(context, mensaje5, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            case RESULTADO_OTRO:
                String mensajeOtro = String.format(getString(R.string.mp_ofertas_mssg_error_otro), getString(R.string.mg_title_company_name));
                SDDialog.showAlertDialogListener(context, mensajeOtro, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void subValidarOfertas() {
        try {
            subCargaOfertas();

            // An empty list shows a dialog that closes the screen when acknowledged. Otherwise a
            // new adapter is built on every call, so a reload redraws the list from scratch.
            if (itemsBeanServicioOferta.size() == 0) {
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_ofertas_no_disponibles), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                // The activity is passed both as the context and as the listener that receives row
                // taps.
                AdapterOferta adapterOferta = new AdapterOferta(this, itemsBeanServicioOferta, this);
                rcvOfertas.setAdapter(adapterOferta);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subValidarOfertas>: " + e.getMessage());
        }
    }
    //endregion <Methods>

    //region <Funciones>
    private void validarContadorError(int iiProcessKey){
        // The counter allows a single automatic retry. The first server error raises it from 0 to
        // 1 and repeats the request; a second one in a row shows the error dialog and sets it back
        // to 0.
        if(cantIntentosErrorServer <= 0){
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(context, iiProcessKey);
        }else{
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context);
        }
    }
    //endregion <Funciones>
}
