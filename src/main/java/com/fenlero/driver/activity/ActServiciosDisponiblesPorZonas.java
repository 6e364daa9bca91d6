/*
 * Shows the services that are open for a driver, grouped by zone, and lets the driver take one.
 * subSetControles builds the screen and asks for the zone list. Every HTTP response comes back
 * through subAccDesMensaje, which routes it by the request's process key. The zone list fills the
 * spinner, and each spinner selection asks for that zone's summary rows. Tapping a row asks for
 * its service details, which open in a bottom sheet, and confirming a detail sends the assignment.
 * The adapter field, sortBy, currentProcess and the optional refresh countdown are shared across
 * these callbacks.
 */
package com.fenlero.driver.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterDetalleServiciosDisponibles;
import com.fenlero.driver.activity.adapter.AdapterServDisponibles;
import com.fenlero.driver.activity.adapter.ZonasAdapter;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;
import com.fenlero.driver.bean.BeanDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanDisponiblesPorZonasDetalle;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.http.HttpObtenerServPorZona;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.SDFloatingActionButton;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * The activity is itself an OnItemSelectedListener because it is handed to the detail adapter in
 * subLlenarAdapterZonasServiciosDetalle, so taps on a detail row arrive in onItemSelected below.
 */
public class ActServiciosDisponiblesPorZonas extends SDCompactActivity implements View.OnClickListener, OnItemSelectedListener {

	/**
	 * Summary-list adapter, created on the first non-empty summary response and then reused
	 * through swap; while it is null, the sort taps in onClick do nothing.
	 */
	private AdapterServDisponibles adapter;
	private RecyclerView dialogListServDisponibles;
	/**
	 * Read from the intent in subSetControles, compared with KEY_PROCESS_PARADERO, and sent with
	 * every HTTP request.
	 */
	private String currentProcess = "";
	private SDDialogBottomSheet dlgServiciosDisponibles;

	/**
	 * KEY_PROCESS is the intent extra name; KEY_PROCESS_ZONA and KEY_PROCESS_PARADERO are the
	 * values it is compared against.
	 */
	public static String KEY_PROCESS = "PROCESS";
	public static String KEY_PROCESS_ZONA = "PROCESS_ZONA";
	public static String KEY_PROCESS_PARADERO = "PROCESS_PARADERO";

	/**
	 * Each request is tagged with one of these keys so subAccDesMensaje can tell which response it
	 * is handling; the values must stay distinct.
	 */
	private final int PROCESS_ASIGNAR_SERVICIO_OFERTA 			= 4;
	private final int PROCESS_CONSULTAR_ZONA 					= 3;
	private final int PROCESS_CONSULTAR_ZONA_SERVICIOS 			= 2;
	private final int PROCESS_CONSULTAR_ZONA_SERVICIOS_DETALLE 	= 1;

	/**
	 * Compared with the resultado string of a failed assignment in
	 * subMostrarMensajeErrorAsignacion; any code not listed falls to the default message.
	 */
	private final String RESULTADO_1 		= "1";
	private final String RESULTADO_2 		= "2";
	private final String RESULTADO_3 		= "3";
	private final String RESULTADO_4 		= "4";
	private final String RESULTADO_5 		= "5";
	private final String RESULTADO_OTRO 	= "otro";

	/**
	 * Only created for the two clients checked in subSetControles; for the others it stays null,
	 * which is why every use checks for null.
	 */
	private CountDownTimer mCountDownTimer = null;
	/**
	 * Counts countdown ticks to drive the progress bar; it is set back to 0 when the countdown
	 * finishes and whenever a summary response restarts it.
	 */
	private int progressBarValue = 0;

	/**
	 * Sort options for the summary list. sortBy keeps the last chosen one so that adapter.swap can
	 * apply the same order to refreshed data.
	 */
	private final int MOVILES 		= 1;
	private final int SERVICIOS 	= 2;
	private final int ZONA 			= 3;
	private final int DISTANCIA 	= 4;
	private int sortBy = ZONA;

	/**
	 * These view fields are used only after setContentView in subSetControles.
	 */
	@SDBindView(R.id.disponibles_btn_refrescar)
	SDFloatingActionButton btnRefrescar;

	@SDBindView(R.id.disponibles_list)
	RecyclerView rcvZonasDisponibles;

	@SDBindView(R.id.serv_c_pgb_loading)
	MaterialProgressBar progressBarLoading;

	@SDBindView(R.id.disponibles_spn_zonas)
    Spinner spnZonas;

	@SDBindView(R.id.adpz_imvMoviles)
	SDImageViewCompat imvMoviles;

	@SDBindView(R.id.adpz_txvZona)
	TextView txvZona;

	@SDBindView(R.id.adpz_imvServicios)
	SDImageViewCompat imvServicios;

	@SDBindView(R.id.adpz_viewMoviles)
	View viewMoviles;

	@SDBindView(R.id.adpz_viewServicios)
	View viewServicios;

	@SDBindView(R.id.adpz_viewKilometro)
	View viewKilometro;

	@SDBindView(R.id.adpz_imvKilometro)
	SDImageViewCompat imvKilometro;

	@SDBindView(R.id.adpz_viewZona)
	View viewZona;

	@SDBindView(R.id.adpz_txvKilometro)
	TextView txvKilometro;

	@SDBindView(R.id.adpz_lyOscuro)
	View adpz_lyOscuro;

	@SDBindView(R.id.adpz_lyBanner)
	View lyBanner;


	/**
	 * This is bound to the same id as txvZona, so both fields name one view; the paradero title
	 * set here is the same text that viewClick recolors.
	 */
	@SDBindView(R.id.adpz_txvZona)
	TextView txvZonaTitle;



	/**
	 * Reads the zone of the spinner's selected item, which is 0 for the entry added at position 0.
	 * Before the zone list has arrived, nothing is selected and the cast path throws; the caller's
	 * try block catches and logs this, so no request is sent.
	 */
	private int getIdZonaSpinner(){
	    return ((BeanDisponiblePorZonasDet) spnZonas.getSelectedItem()).getZona();
    }

	@Override
	public void onClick(View v) {

		// Re-requests the summary for the zone that is currently selected.
		if(v == btnRefrescar){
			subHttpListarZonasServicios();

		} else if(v == viewMoviles){
			// Sort taps before the first summary arrives change neither sortBy nor the order,
			// although viewClick still highlights the option.
			if(adapter!=null) {
				sortBy = MOVILES;
				adapter.sortByCantidadMoviles();
			}
		} else if(v == viewServicios){
			if(adapter!=null) {
				sortBy = SERVICIOS;
				adapter.sortByCantidadServicios();
			}
		} else if(v == viewZona){
			if(adapter!=null) {
				sortBy = ZONA;
				adapter.sortByZona();
			}
		} else if(v == viewKilometro){
			if(adapter!=null) {
				sortBy = DISTANCIA;
				adapter.sortByDistancia();
			}
		}

		// Also runs for the refresh button, which matches none of viewClick's branches and so
		// changes nothing there.
		viewClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while this list is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a later onFinish from firing a request after the activity is gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onItemSelected(Object object) {
		final BeanDisponiblesPorZonasDetalle itemDetalleServiciosPorZonas = (BeanDisponiblesPorZonasDetalle) object;

		SDDialog.showDialogBottomSheetListenerWithCancel(context, getString(R.string.mp_disponible_zona_tomar_servicio), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subHttpAsignarServicio(itemDetalleServiciosPorZonas);
			}
		});
	}

	@Override
	public void subAccDesMensaje(long lgConexion) {

		Log.v(getClass().getSimpleName(), "subAccDesMensaje");

		switch (getIdHttpResultado(lgConexion)) {
			// Both success kinds are handled the same way.
			case OK_NOMSG:
			case OK_MSG:
				Log.v(getClass().getSimpleName(), "subAccDesMensaje_OK_MSG");

				switch (getHttpConexion(lgConexion).getIiProcessKey()) {
					case PROCESS_CONSULTAR_ZONA:
						subLlenarAdapterZonas(lgConexion);
						break;

					case PROCESS_CONSULTAR_ZONA_SERVICIOS:
						subLlenarAdapterZonasServicios(lgConexion);
						break;

					case PROCESS_CONSULTAR_ZONA_SERVICIOS_DETALLE:
						subLlenarAdapterZonasServiciosDetalle(lgConexion);
						break;

					// A successful assignment closes the screen.
					case PROCESS_ASIGNAR_SERVICIO_OFERTA:
						finish();
						break;

					default:
						break;
				}
				break;

			case ERROR_NOMSG:
				Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_NOMSG");
				switch (getHttpConexion(lgConexion).getIiProcessKey()) {
					case PROCESS_CONSULTAR_ZONA_SERVICIOS:
						SDDialog.showDialogBottomSheet(this, getString(R.string.mp_disponible_zona_no_disponible));
						break;

					case PROCESS_CONSULTAR_ZONA_SERVICIOS_DETALLE:
						SDDialog.showDialogBottomSheet(this, getString(R.string.mp_ofertas_no_servicios));
						break;

					case PROCESS_ASIGNAR_SERVICIO_OFERTA:
						subMostrarMensajeErrorAsignacion(lgConexion);
						break;

					// A failed zone-list request shows nothing, so the spinner stays empty.
					case PROCESS_CONSULTAR_ZONA:
						break;
				}

				break;

			// Server and message errors are only logged here.
			case ERROR_SERVER:
				Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_SERVER");
				break;

			case ERROR_MSG:
				Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_MSG");
				break;
		}
	}

	@Override
	protected void subSetControles() {

		// Must run before subHttpListarZonas, which sends currentProcess with its request.
		currentProcess = getIntent().getExtras().getString(KEY_PROCESS);
		// The layout must be set before the bound views below are touched, and the dialog must
		// exist before any detail response arrives.
		setContentView(R.layout.activity_disponibles_por_zona);
		setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
		setCompactToolbar(R.id.adpz_toolbar,true);
		subCreateDialogServDispoibles();

		viewKilometro.setOnClickListener(this);
		viewZona.setOnClickListener(this);
		viewMoviles.setOnClickListener(this);
		viewServicios.setOnClickListener(this);

		rcvZonasDisponibles.setLayoutManager(new LinearLayoutManager(this));

		// In dark mode the banner is also darkened; in light mode only the background changes.
		if(ApplicationClass.getInstance().isOfertaDark()) {
			adpz_lyOscuro.setBackgroundColor(context.getResources().getColor(R.color.background_black));
			lyBanner.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));

		}else {
			adpz_lyOscuro.setBackgroundColor(context.getResources().getColor(R.color.background_white));

		}

		// This listener only calls super, so scrolling has no extra effect.
		rcvZonasDisponibles.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		// The request is asynchronous, so the spinner listener below is already in place when the
		// response fills the spinner. Setting a spinner adapter normally reports its first item as
		// selected, which triggers the first summary request for zone 0.
		subHttpListarZonas();

		if(currentProcess.equals(KEY_PROCESS_PARADERO)){
			txvZonaTitle.setText(R.string.mp_disponibles_zona_paradero);
		}

		// Each new selection asks for the summary of the chosen zone.
		spnZonas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				subHttpListarZonasServicios();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btnRefrescar.setOnClickListener(this);

		// Only these clients refresh the zones automatically on a countdown
		if(Client.isTaxiAlo45(context) || Client.isMiTaxi(context)) {
			// tiempoRefrescar is in seconds. The bar's maximum is that number and the timer ticks
			// once per second, so with 30 the countdown lasts 30000 ms and the bar climbs by one
			// per tick toward 30.
			int tiempoRefrescar = Parameters.tiempoRefrescarServicioZonas(this);
			progressBarLoading.setMax((tiempoRefrescar));
			mCountDownTimer = new CountDownTimer(((tiempoRefrescar) * 1000), 1000) {

				public void onTick(long millisUntilFinished) {
					progressBarValue++;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						progressBarLoading.setProgress(progressBarValue, true);
					} else {
						progressBarLoading.setProgress(progressBarValue);
					}
				}

				// After the bar is cleared, a summary request is sent. Only a successful summary
				// response restarts the countdown, so an error response leaves automatic
				// refreshing stopped until the next successful summary.
				public void onFinish() {
					progressBarValue = 0;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						progressBarLoading.setProgress(progressBarValue, true);
					} else {
						progressBarLoading.setProgress(progressBarValue);
					}
					subHttpListarZonasServicios();
				}
			};

			mCountDownTimer.start();
		}else{
			// Clients without automatic refresh get no progress bar.
			progressBarLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * The bottom sheet is built once and reused; each detail response puts a new adapter into its
	 * list.
	 */
	private void subCreateDialogServDispoibles() {
		dlgServiciosDisponibles = new SDDialogBottomSheet(this, R.layout.dialog_servicios_disponibles, getString(R.string.mp_disponible_zona_disponibles));
		dialogListServDisponibles = (RecyclerView) dlgServiciosDisponibles.findViewById(R.id.dlg_serv_disponibles_list);
		dialogListServDisponibles.setLayoutManager(new LinearLayoutManager(this));
		dlgServiciosDisponibles.setPositiveButton(getString(R.string.dialog_cerrar), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgServiciosDisponibles.dismiss();
			}
		});
	}

	/**
	 * Combines the chosen detail's service, client and company ids with the current driver's
	 * driver and vehicle ids, and turns on both notification flags. The result is sent as JSON
	 * under PROCESS_ASIGNAR_SERVICIO_OFERTA. Any exception while building or sending is logged,
	 * and no request goes out.
	 */
	private void subHttpAsignarServicio(BeanDisponiblesPorZonasDetalle beanServicioDisponible) {
		BeanServicioDet beanServicioDet = new BeanServicioDet();
		try {
			beanServicioDet.setIdServicio(beanServicioDisponible.getIdServicio());
			beanServicioDet.setIdCliente(beanServicioDisponible.getIdCliente());
			beanServicioDet.setIdEmpresa(beanServicioDisponible.getIdEmpresa());
			beanServicioDet.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
			beanServicioDet.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
			beanServicioDet.setNotificarCliente(true);
			beanServicioDet.setNotificarConductor(true);

			String strdetBServicioJson = BeanMapper.toJson(beanServicioDet);

			Log.e(this.getClass().getSimpleName(), "<subHttpAsignarServicio>, detBServicioJson : " + strdetBServicioJson);

			new WSServiciosConductor(context, PROCESS_ASIGNAR_SERVICIO_OFERTA, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()).subAsignarServicio(strdetBServicioJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "Error <subHttpAsignarServicio>: " + e.getMessage());
		}
	}

	/**
	 * Asks for every zone with only the driver's ids; the response is routed to
	 * subLlenarAdapterZonas.
	 */
	private void subHttpListarZonas() {
		try {
			BeanGeneric beanGeneric = new BeanGeneric();
			HashMap<String, String> hmGenericParameters = new HashMap<>();
			hmGenericParameters.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
			hmGenericParameters.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
			beanGeneric.setValues(hmGenericParameters);

			new HttpObtenerServPorZona(context, PROCESS_CONSULTAR_ZONA, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, HttpObtenerServPorZona.TypeQuery.TODOS, currentProcess).execute();
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "Error <subHttpListarZonas>: " + e.getMessage());
		}
	}

	/**
	 * Same as the zone-list request plus idZona from the spinner, so choosing the first entry
	 * sends "0".
	 */
	private void subHttpListarZonasServicios() {
		try {
			BeanGeneric beanGeneric = new BeanGeneric();
			HashMap<String, String> hmGenericParameters = new HashMap<>();
			hmGenericParameters.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
			hmGenericParameters.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
			hmGenericParameters.put("idZona", String.valueOf(getIdZonaSpinner()));
			beanGeneric.setValues(hmGenericParameters);

			new HttpObtenerServPorZona(context, PROCESS_CONSULTAR_ZONA_SERVICIOS, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, HttpObtenerServPorZona.TypeQuery.UNA_ZONA_ESPECIFICA, currentProcess).execute();
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "Error <subHttpListarZonasServicios>: " + e.getMessage());
		}
	}

	/**
	 * The zone id comes from the tapped summary row rather than from the spinner.
	 */
	private void subHttpListarZonasServiciosDetalle(int idZona) {
		try {
			BeanGeneric beanGeneric = new BeanGeneric();
			HashMap<String, String> hmGenericParameters = new HashMap<>();
			hmGenericParameters.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
			hmGenericParameters.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
			hmGenericParameters.put("idZona", String.valueOf(idZona));
			beanGeneric.setValues(hmGenericParameters);

			new HttpObtenerServPorZona(context, PROCESS_CONSULTAR_ZONA_SERVICIOS_DETALLE, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, HttpObtenerServPorZona.TypeQuery.LISTAR_SERVICIOS_DE_ZONA, currentProcess).execute();
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "Error <subHttpListarZonasServiciosDetalle>: " + e.getMessage());
		}
	}

	/**
	 * Sorts the server list in place by the bean's natural order, copies it and inserts the extra
	 * entry at index 0 so it always comes first in the spinner. A null response shows an alert
	 * that closes the screen when acknowledged. The local adapter here is the spinner's own
	 * adapter and is separate from the summary adapter field.
	 */
	private void subLlenarAdapterZonas(long lgConexion){
		try{
			BeanDisponiblesPorZonas response = (BeanDisponiblesPorZonas) this.getHttpConexion(lgConexion).getHttpResponseObject();
			if(response != null){
				Collections.sort(response.getListDisponiblePorZonas());

				List<BeanDisponiblePorZonasDet> lstZonas=new ArrayList<BeanDisponiblePorZonasDet>();
				lstZonas.addAll(response.getListDisponiblePorZonas());

				// Zone 0 stands for "all zones"
				BeanDisponiblePorZonasDet beanZona=new BeanDisponiblePorZonasDet();
				beanZona.setZona(0);
				beanZona.setNombreZona("Todas");

				lstZonas.add(0,beanZona);

				ZonasAdapter adapter = new ZonasAdapter(this, lstZonas);
				spnZonas.setAdapter(adapter);
			}else{
				SDDialog.showAlertDialogListener(context, getString(R.string.mp_disponible_zona_incoveniente), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}catch (Exception e){
			Log.e(this.getClass().getSimpleName(), "error <subLlenarAdapterZonas>: " + e.getMessage());
		}
	}

	/**
	 * The first non-empty response creates the adapter and attaches it, and later ones swap the
	 * data using the remembered sortBy. An empty or null list shows a message but leaves the
	 * previous rows on screen.
	 */
	private void subLlenarAdapterZonasServicios(long lgConexion) {
		try {
			BeanDisponiblesPorZonas response = (BeanDisponiblesPorZonas) this.getHttpConexion(lgConexion).getHttpResponseObject();
			ArrayList<BeanDisponiblePorZonasDet> list = null;
			if (response != null) {
				list = new ArrayList<>(response.getListDisponiblePorZonas());
				if (list.size() > 0) {

					if(adapter == null) {
						adapter = new AdapterServDisponibles(this, list, new OnItemSelectedListener() {
							@Override
							public void onItemSelected(Object object) {
								// In paradero mode, tapping a summary row asks for no details.
								if(!currentProcess.equals(KEY_PROCESS_PARADERO)){
									final BeanDisponiblePorZonasDet item = (BeanDisponiblePorZonasDet) object;
									subHttpListarZonasServiciosDetalle(item.getZona());
								}
							}
						});
						rcvZonasDisponibles.setAdapter(adapter);
					}else{
						adapter.swap(list, sortBy);
					}
				} else {
					Log.e(this.getClass().getSimpleName(), "INFO <subLlenarAdapterZonasServicios>: La cantidad de items de la lista es menor a 0 ");
					SDDialog.showDialogBottomSheet(context, getString(R.string.mp_disponible_zona_no_datos));
				}
			} else {
				Log.e(this.getClass().getSimpleName(), "INFO <subLlenarAdapterZonasServicios>: La lista es NULL");
				SDDialog.showDialogBottomSheet(context, getString(R.string.mp_disponible_zona_no_datos));
			}
			// Restart the automatic refresh countdown
			if (mCountDownTimer != null) {
				progressBarValue = 0;
				progressBarLoading.setProgress(0);
				mCountDownTimer.cancel();
				mCountDownTimer.start();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "error <subLlenarAdapterZonasServicios>: " + e.getMessage());
		}
	}

	/**
	 * Builds a new detail adapter each time with this activity as its tap listener; the bottom
	 * sheet opens only when there is at least one detail.
	 */
	private void subLlenarAdapterZonasServiciosDetalle(long lgConexion) {
		try {
			BeanDisponiblesPorZonas response = (BeanDisponiblesPorZonas) this.getHttpConexion(lgConexion).getHttpResponseObject();
			ArrayList<BeanDisponiblesPorZonasDetalle> list = new ArrayList<>();
			if (response != null) {
				list.addAll(response.getListDetalleServiciosPorZonas());

				if (list.size() > 0) {
					AdapterDetalleServiciosDisponibles adapter = new AdapterDetalleServiciosDisponibles(context, list, this);
					dialogListServDisponibles.setAdapter(adapter);
					subShowDialog();
				} else {
					Log.e(this.getClass().getSimpleName(), "INFO <subLlenarAdapterZonasServiciosDetalle>: La cantidad de items de la lista es menor a 0 ");
					SDDialog.showDialogBottomSheet(context, getString(R.string.mp_disponible_zona_no_datos));
				}
			} else {
				Log.e(this.getClass().getSimpleName(), "INFO <subLlenarAdapterZonasServiciosDetalle>: La lista es NULL");
				SDDialog.showDialogBottomSheet(context, getString(R.string.mp_disponible_zona_no_datos));
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "error <subLlenarAdapterZonasServiciosDetalle>: " + e.getMessage());
		}
	}

	/**
	 * The failed response is read as a BeanServicio. Codes 3 and "otro", and any unknown code, put
	 * the company name into their message, for example code "7" gets the same text as "otro".
	 * Acknowledging the message closes the detail sheet and then the activity.
	 */
	private void subMostrarMensajeErrorAsignacion(long lgConexion) {
		String resultado = ((BeanServicio) getHttpConexion(lgConexion).getHttpResponseObject()).getResultado();

		String mensage = "";

		switch (resultado) {
			case RESULTADO_1:
				mensage = getString(R.string.mp_ofertas_mssg_error1);
				break;

			case RESULTADO_2:
				mensage = getString(R.string.mp_ofertas_mssg_error2);
				break;

			case RESULTADO_3:
				mensage = String.format(getString(R.string.mp_ofertas_mssg_error_3), getString(R.string.mg_title_company_name));
				break;

			case RESULTADO_4:
				mensage = getString(R.string.mp_ofertas_mssg_error_4);
				break;

			case RESULTADO_5:
				mensage = getString(R.string.mp_ofertas_mssg_error_5);
				break;

			case RESULTADO_OTRO:
			default:
				mensage = String.format(getString(R.string.mp_ofertas_mssg_error_otro), getString(R.string.mg_title_company_name));
				break;
		}

		SDDialog.showDialogBottomSheetListener(this, mensage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgServiciosDisponibles.dismiss();
				finish();
			}
		});
	}

	private void subShowDialog() {
		dlgServiciosDisponibles.show();
	}

	// Highlights the selected sort option and resets the others
	private void viewClick(View view) {
		// The chosen option gets the primary background, and its icon or text gets the primary
		// text color; the other options lose their background and go white.
		if (view == viewMoviles) {
			viewMoviles.setBackgroundColor(getColor(context, R.color.colorButtonPrimary));
			imvMoviles.setTint(R.color.colorButtonPrimaryText);
			viewServicios.setBackground(null);
			viewZona.setBackground(null);
			viewKilometro.setBackground(null);
			imvServicios.setTint(R.color.md_white_1000);
			imvKilometro.setTint(R.color.md_white_1000);
			txvZona.setTextColor(getColor(context, R.color.md_white_1000));
			txvKilometro.setTextColor(getColor(context, R.color.md_white_1000));

		} else if (view == viewServicios) {
			viewServicios.setBackgroundColor(getColor(context, R.color.colorButtonPrimary));
			imvServicios.setTint(R.color.colorButtonPrimaryText);
			viewMoviles.setBackground(null);
			viewZona.setBackground(null);
			viewKilometro.setBackground(null);
			imvMoviles.setTint(R.color.md_white_1000);
			imvKilometro.setTint(R.color.md_white_1000);
			txvZona.setTextColor(getColor(context, R.color.md_white_1000));
			txvKilometro.setTextColor(getColor(context, R.color.md_white_1000));

		} else if (view == viewZona) {
			// The zone option is colored through its text, while the distance option below sets
			// both its text and its icon.
			viewZona.setBackgroundColor(getColor(context, R.color.colorButtonPrimary));
			txvZona.setTextColor(getColor(context, R.color.colorButtonPrimaryText));
			viewMoviles.setBackground(null);
			viewServicios.setBackground(null);
			viewKilometro.setBackground(null);
			imvMoviles.setTint(R.color.md_white_1000);
			imvKilometro.setTint(R.color.md_white_1000);
			imvServicios.setTint(R.color.md_white_1000);
			txvKilometro.setTextColor(getColor(context, R.color.md_white_1000));

		}else if (view == viewKilometro) {
			viewKilometro.setBackgroundColor(getColor(context, R.color.colorButtonPrimary));
			txvKilometro.setTextColor(getColor(context, R.color.colorButtonPrimaryText));
			imvKilometro.setTint(R.color.colorButtonPrimaryText);
			viewMoviles.setBackground(null);
			viewServicios.setBackground(null);
			viewZona.setBackground(null);
			imvMoviles.setTint(R.color.md_white_1000);
			imvServicios.setTint(R.color.md_white_1000);
			txvZona.setTextColor(getColor(context, R.color.md_white_1000));
		}
	}

}
