/*
 * Shows the service the current driver has in progress and lets the driver resume it.
 * subSetControles builds the screen, wires the resume button and sends one request tagged with
 * PROCESS_LISTAR_SERVICIOS. subAccDesMensaje receives the result, and subLlenarAdapterReservas
 * stores the returned bean in beanPlaces, fills the labels and switches between the detail and
 * empty layouts. The resume button then saves beanPlaces locally and hands it to
 * ActFragServicioCurso, so it relies on the response having been handled first.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.http.HttpObtenerServicioCurso;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilDatetime;
import com.fenlero.driver.util.UtilText;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;

public class ActServicioCurso extends SDCompactActivity {
    private static final String TAG = "VISANET";

    /**
     * Process key sent with the request and compared in subAccDesMensaje to recognise its result,
     * so both sides must use the same value.
     */
    private int PROCESS_LISTAR_SERVICIOS = 1;

    /**
     * Service from the last handled response; written by subLlenarAdapterReservas and read by the
     * resume button.
     */
    private BeanServicioOferta beanPlaces;

    @SDBindView(R.id.item_servicio_dir_destino)
    TextView item_servicio_destino;
    @SDBindView(R.id.item_servicio_dir_origen)
    TextView item_servicio_origen;
    @SDBindView(R.id.item_servicio_tipo_pago)
    TextView item_servicio_tipo_pago;
    @SDBindView(R.id.item_servicio_fecha)
    TextView item_servicio_fecha;
    @SDBindView(R.id.item_servicio_hora)
    TextView item_servicio_hora;
    @SDBindView(R.id.item_servicio_nombre)
    TextView item_servicio_nombre;
    @SDBindView(R.id.item_recuperar_servicio)
    Button btnRecuperarServicio;
    @SDBindView(R.id.ar_layout_main)
    View viewMain;
    @SDBindView(R.id.ar_layout_empty)
    View viewEmpty;

    @Override
    public void subAccDesMensaje(long idConexion) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        // Both success results and ERROR_NOMSG go to the same fill method, which picks the detail
        // or empty layout from the service id; any other result leaves the screen unchanged.
        switch (getIdHttpResultado(idConexion)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_LISTAR_SERVICIOS) {
                    subLlenarAdapterReservas(idConexion);
                }
                break;
            case ERROR_NOMSG:
                if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_LISTAR_SERVICIOS) {
                    subLlenarAdapterReservas(idConexion);
                }
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_servicios_en_curso);

        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ar_toolbar, true);

        btnRecuperarServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is marked "S" both on the bean and in the save call, and navigation
                // happens only when the local save reports success; otherwise this screen stays
                // open.
                beanPlaces.setServicioUOferta("S");
                DaoMaestros daoDriver;
                daoDriver = new DaoMaestros(getContext());

                boolean result = daoDriver.subGuardarServicioUOferta(beanPlaces, "S");
                if (result) {
                    Log.w(getClass().getSimpleName(), "GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
                    // The bean travels as JSON under the "beanServicio" extra, and finish() closes
                    // this screen after the launch.
                    Intent intent = new Intent(getContext(), ActFragServicioCurso.class);
                    intent.putExtra("beanServicio", BeanMapper.toJson(beanPlaces));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

        subHttpListarReservas();
    }

    /**
     * Any positive status shows the detail layout and hides the empty one; zero or a negative
     * value does the reverse.
     */
    private void loading(int status) {
        if (status > 0) {
            viewMain.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewMain.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void subHttpListarReservas() {
        // The driver id is sent as text, for example 42 becomes "42".
        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());

        new HttpObtenerServicioCurso(this, idConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_SERVICIOS).execute();
    }

    private void subLlenarAdapterReservas(long idConexion) {
        beanPlaces = (BeanServicioOferta) getHttpConexion(idConexion).getHttpResponseObject();
        // A service id of 0 is read as no service in progress and shows the empty layout.
        if (beanPlaces.getIdServicio() != 0) {
            item_servicio_origen.setText(UtilText.capitalizeFully(beanPlaces.getDirOrigen(), ' '));
            item_servicio_destino.setText(UtilText.capitalizeFully(beanPlaces.getDirDestino(), ' '));
            item_servicio_nombre.setText(UtilText.capitalizeFully(beanPlaces.getNombreCompleto(), ' '));

            try {
                // The formatted text is split on commas: part one is the date and part two is the
                // time cut to five characters, so a second part " 14:30:00" gives "14:30". Text
                // with no comma or a shorter time throws, and the catch falls back to the separate
                // date and hour helpers.
                String[] st = UtilDatetime.getTime(this, beanPlaces.getDtfechaServicio(), "dd/MM/yyyy HH:mm").split(",");
                item_servicio_fecha.setText(st[0].trim());
                item_servicio_hora.setText(st[1].trim().substring(0, 5));
            } catch (Exception e) {
                e.printStackTrace();
                item_servicio_fecha.setText(UtilDatetime.getDate(beanPlaces.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));
                item_servicio_hora.setText(UtilDatetime.getHour(beanPlaces.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));
            }

            item_servicio_tipo_pago.setText(TipoPago.subMetodoPagoName(this, beanPlaces.getIdTipoPago()));

            setTitle(getString(R.string.mp_servicio_curso_nro, String.valueOf(beanPlaces.getIdServicio())));
            loading(1);
        } else {
            loading(0);
        }
    }
}
