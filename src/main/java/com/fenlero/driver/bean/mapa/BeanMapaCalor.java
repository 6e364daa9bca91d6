package com.fenlero.driver.bean.mapa;

import com.fenlero.driver.bean.HttpResponseBean;

import java.util.List;

/**
 * Reply of api/conductor/recupera_posicion/ (STLogicRetrofit.getMapaCalor): the positions from
 * which the heat map is drawn.
 */
public class BeanMapaCalor extends HttpResponseBean {

    private List<Posicion> posiciones;

    public List<Posicion> getPosiciones() {
        return posiciones;
    }

    /**
     * A point of the heat map.
     */
    public static class Posicion {

        private double latitud;
        private double longitud;

        public double getLatitud() {
            return latitud;
        }

        public void setLatitud(double latitud) {
            this.latitud = latitud;
        }

        public double getLongitud() {
            return longitud;
        }

        public void setLongitud(double longitud) {
            this.longitud = longitud;
        }
    }
}
