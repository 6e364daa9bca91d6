package pe.com.selnelia.util.map;

import android.app.Activity;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Map helpers: distances and drawing an encoded route (Google "overview_polyline") with the camera
 * fitted to it.
 */
public class SDUtilMap {

    private static final String TAG = "SDUtilMap";
    private static final float ANCHO_RUTA_DP = 5f;
    private static final float MARGEN_CAMARA = 0.12f;

    /**
     * Distance in metres along the earth's surface (WGS84).
     */
    public static double getDistanceInM(LatLng origen, LatLng destino) {
        float[] pvResultado = new float[1];
        Location.distanceBetween(origen.latitude, origen.longitude, destino.latitude, destino.longitude, pvResultado);
        return pvResultado[0];
    }

    /**
     * Removes the previous route, draws the encoded one in the given colour (an ARGB value), and
     * moves the camera so the origin and the whole route are in view.
     *
     * @param animar true animates the camera, false moves it at once
     * @return the new line, or null when there is no map or nothing to draw
     */
    public static Polyline drawOverviewPolyAndZoomWithOrigin(Activity activity, GoogleMap map, LatLng origen,
                                                             Polyline anterior, String polilineaCodificada,
                                                             int color, boolean animar) {
        if (anterior != null) {
            anterior.remove();
        }
        if (map == null) {
            Log.w(TAG, "Sin mapa: la ruta no se dibuja");
            return null;
        }
        List<LatLng> pvPuntos = fnDecodificarPolilinea(polilineaCodificada);
        if (pvPuntos.isEmpty()) {
            return null;
        }
        DisplayMetrics pvMetricas = activity.getResources().getDisplayMetrics();
        Polyline pvRuta = map.addPolyline(new PolylineOptions()
                .addAll(pvPuntos)
                .color(color)
                .width(ANCHO_RUTA_DP * pvMetricas.density)
                .geodesic(true));

        LatLngBounds.Builder pvLimites = LatLngBounds.builder();
        if (origen != null) {
            pvLimites.include(origen);
        }
        for (LatLng pvPunto : pvPuntos) {
            pvLimites.include(pvPunto);
        }
        try {
            int pvAncho = pvMetricas.widthPixels;
            int pvAlto = pvMetricas.heightPixels;
            int pvMargen = (int) (Math.min(pvAncho, pvAlto) * MARGEN_CAMARA);
            // The size-taking variant works before the map view has been laid out.
            CameraUpdate pvCamara = CameraUpdateFactory.newLatLngBounds(pvLimites.build(), pvAncho, pvAlto, pvMargen);
            if (animar) {
                map.animateCamera(pvCamara);
            } else {
                map.moveCamera(pvCamara);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "No se pudo ajustar la camara a la ruta: " + e.getMessage());
        }
        return pvRuta;
    }

    /**
     * Decodes Google's encoded polyline format; an empty list for null/empty/broken text.
     */
    private static List<LatLng> fnDecodificarPolilinea(String codificada) {
        List<LatLng> pvPuntos = new ArrayList<>();
        if (codificada == null) {
            return pvPuntos;
        }
        int pvIndice = 0;
        int pvLargo = codificada.length();
        int pvLat = 0;
        int pvLng = 0;
        try {
            while (pvIndice < pvLargo) {
                int[] pvLeido = fnLeerValor(codificada, pvIndice);
                pvLat += pvLeido[0];
                pvIndice = pvLeido[1];
                pvLeido = fnLeerValor(codificada, pvIndice);
                pvLng += pvLeido[0];
                pvIndice = pvLeido[1];
                pvPuntos.add(new LatLng(pvLat / 1e5, pvLng / 1e5));
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e(TAG, "Polilinea mal formada: " + e.getMessage());
            pvPuntos.clear();
        }
        return pvPuntos;
    }

    /**
     * One signed value from position indice; returns {value, next position}.
     */
    private static int[] fnLeerValor(String codificada, int indice) {
        int pvResultado = 0;
        int pvDesplazamiento = 0;
        int pvByte;
        do {
            pvByte = codificada.charAt(indice++) - 63;
            pvResultado |= (pvByte & 0x1f) << pvDesplazamiento;
            pvDesplazamiento += 5;
        } while (pvByte >= 0x20);
        int pvValor = (pvResultado & 1) != 0 ? ~(pvResultado >> 1) : (pvResultado >> 1);
        return new int[]{pvValor, indice};
    }
}
