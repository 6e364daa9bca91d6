/*
 * Declares the backend HTTP endpoints as a Retrofit interface. Each method returns a Call that
 * does nothing until the caller executes or enqueues it. Relative paths resolve against the base
 * URL of the Retrofit instance that creates the proxy. @Body objects are serialized by that
 * instance's converter, and @Query, @QueryMap and @Path values are placed in the URL. Replies are
 * parsed into the declared bean types or left raw as ResponseBody.
 */
package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.BeanAsignacionQR;
import com.fenlero.driver.bean.BeanComando2;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestinoTarifa;
import com.fenlero.driver.bean.BeanDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanHistorialServicio;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanMultiServicio;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioCalif;
import com.fenlero.driver.bean.BeanServicioCalle;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioDetWithUsers;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.bean.HttpResponseBean;
import com.fenlero.driver.bean.cupones.CancelarCuponRequest;
import com.fenlero.driver.bean.cupones.CancelarCuponResponse;
import com.fenlero.driver.bean.cupones.CanjearCuponRequest;
import com.fenlero.driver.bean.cupones.CanjearCuponResponse;
import com.fenlero.driver.bean.cupones.CuponesHistorialResponse;
import com.fenlero.driver.bean.cupones.CuponesProgramadosResponse;
import com.fenlero.driver.bean.cupones.CuponesResponse;
import com.fenlero.driver.bean.mapa.BeanMapaCalor;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface STLogicRetrofit {


    /**
     * Posts a full BeanServicioDet and gets back a BeanGeneric, the same pair of types as
     * guardarServicio but on a different path.
     */
    @POST("api/Service/CrearServicioPorConductor")
    Call<BeanGeneric> guardarServicioConductor(@Body BeanServicioDet entity);


    @POST("api/destino/ActualizarTarifa")
    Call<HttpResponseBean> actualizarTarifa(@Body BeanDestinoTarifa entity);

    /**
     * Sends the whole list in one body and gets a list of messages back.
     */
    @POST("api/service/wmConsultarEstadoServicio")
    Call<List<BeanMensajePush>> wmConsultarEstadoServicio(@Body List<BeanMensajePush> values);

    /**
     * Both ids go into the query string: idServicio 12 and idDestino 3 give
     * api/service/PausarServicio?idServicio=12&idDestino=3.
     */
    @GET("api/service/PausarServicio")
    Call<BeanGeneric> pausarServicio(@Query("idServicio") int idServicio, @Query("idDestino") int idDestino);

    @GET("api/Service/RecuperaServiciopreAsignado")
    Call<BeanMultiServicio> obtenerServicioMultiple(@Query("idConductor") String idConductor);

    /**
     * Call<Void> discards any reply body, so callers can only look at the status code.
     */
    @POST("api/Conductor/wmRegistrarComandoV2")
    Call<Void> enviarComando2(@Body BeanComando2 entityCall);

    @POST("api/Service/CobrarDesplazamiento")
    Call<HttpResponseBean> CobrarDesplazamiento(@Body BeanServicioOferta entity);

    @POST("api/Service/ResetearDestinos")
    Call<HttpResponseBean> ResetearDestinos(@Body BeanServicioOferta entity);

    @POST("api/service/wmGuardarServicio_EX2")
    Call<BeanGeneric> guardarServicio(@Body BeanServicioDet entity);

    @POST("api/service/wmRetirarServicio")
    Call<BeanGeneric> retirarServicio(@Body BeanGeneric value);

    @POST("api/empresa/GetEmpresaInformacion")
    Call<BeanGeneric> GetEmpresaInformacion(@Body BeanGeneric value);


    @POST("api/Conductor/AutoAsignacionQR")
    Call<BeanGeneric> asignacionQR(@Body BeanAsignacionQR value);



    /**
     * The path is relative, so this reaches the directions service only when called through a
     * Retrofit instance whose base URL is that service's host. Each map entry becomes one query
     * parameter.
     */
    @GET("maps/api/directions/json")
    Call<ResponseBody> getDirectionString(@QueryMap HashMap<String, String> parameters);


    /**
     * The same bean type is sent and returned, so the caller reads the server's answer from a
     * fresh instance.
     */
    @POST("api/service/wmVerificarTerminoServicio")
    Call<BeanVerificarTerminoServicio> fnCallWMVerificarTerminoServicio(
            @Body BeanVerificarTerminoServicio value);

    @POST("api/service/wmActualizarNotificacionById")
    Call<BeanGeneric> sendRecivedNotification(@Body BeanGeneric loNotificacionPush);

    @POST("api/service/wmObtenerNotificacionById")
    Call<BeanGeneric> getValuesNotification(@Body BeanGeneric loNotificacionPush);


    @POST("api/service/wmObtenerNotificacionByIdWithAService")
    Call<BeanGeneric> getValuesNotificationById(@Body BeanGeneric loNotificacionPush);


    /**
     * The zone and stop listings all post a BeanGeneric filter and parse a
     * BeanDisponiblesPorZonas.
     */
    @POST("api/service/wmListarZonas")
    Call<BeanDisponiblesPorZonas> fnCallWMListarZonas(@Body BeanGeneric value);

    @POST("api/service/wmListarDetalleServiciosPorZonas")
    Call<BeanDisponiblesPorZonas> fnCallWMListarDetalleServiciosPorZonas(@Body BeanGeneric value);


    @POST("api/service/wmListarParadero")
    Call<BeanDisponiblesPorZonas> fnCallWMListarParadero(@Body BeanGeneric value);

    @POST("api/service/wmListarDetalleServiciosPorParadero")
    Call<BeanDisponiblesPorZonas> fnCallWMListarDetalleServiciosPorParadero(@Body BeanGeneric value);

    @POST("api/service/wmListarServiciosPorZonas")
    Call<BeanDisponiblesPorZonas> fnCallWMListarServiciosPorZonas(@Body BeanGeneric value);

    @POST("api/service/wmListarServiciosPorParadero")
    Call<BeanDisponiblesPorZonas> fnCallWMListarServiciosPorParadero(@Body BeanGeneric value);


    /**
     * Here the request is a BeanServActEstadoWithUsers and the reply a BeanServicio.
     */
    @POST("api/destino/wmActualizarEstado")
        Call<BeanServicio> fnCallWMActualizarEstado(@Body BeanServActEstadoWithUsers value);


    @POST("api/service/wmActualizarServicio")
    Call<BeanResumenServicio> fnCallWMActualizarServicio(
            @Body BeanServicioDet value);

    @POST("api/service/wmActualizarServicioX2")
    Call<BeanResumenServicio> fnCallWMActualizarServicioX2(
            @Body BeanServicioDetWithUsers value);

    /**
     * The caller must read or close the raw ResponseBody so that OkHttp can release the
     * connection.
     */
    @POST("api/Foto/saveImage")
    Call<ResponseBody> fnCallSavePhoto(@Body BeanFoto value);



    @POST("api/Calificar/conductor")
    Call<BeanServicioCalif> calificarCliente(
            @Body BeanServicioCalif value);


    @POST("api/tarifa/TarifaCalle")
    Call<BeanServicioCalle> crearServiciCalle(@Body BeanServicioCalle value);

    @GET("api/tarifa/zona")
    Call<BeanServicioCalle> consultarZona(@Query("latitud") double latitud, @Query("longitud") double longitud);


    @Deprecated
    @POST("api/Foto/saveImageServiceClient")
    Call<ResponseBody> fnCallSavePhotoUser(@Body BeanFoto value);


    @Deprecated
    @POST("api/Foto/saveImagePeaje")
    Call<ResponseBody> fnCallSavePhotoPeaje(@Body BeanFoto value);


    // consultar conductores cercanos
    @POST("api/service/wmConsultaConductores")
    Call<BeanGeneric> getConductoresCercanos(@Body BeanTracking entityCall);


    /**
     * This overloads the next method. This one is a GET whose map entries become query parameters,
     * while the other is a POST with a BeanGeneric body and a different path.
     */
    @GET("api/conductor/listarHistorialServicio")
    Call<BeanHistorialServicio> getDescargaServicioHistorial(@QueryMap HashMap<String, String> parameters);

    @POST("api/service/wmServicioGanancia")
    Call<BeanGeneric> getDescargaServicioHistorial(@Body BeanGeneric loNotificacionPush);

    @Deprecated
    @POST("api/foto/saveImageService")
    Call<ResponseBody> fnCallSavePhotoVale(@Body BeanFoto value);


    @POST("api/service/wmAnularServicio")
        Call<BeanServActEstado> fnCancelarServicio(@Body BeanServActEstado value);




    /**
     * Takes no parameters, and the trailing slash stays part of the requested path.
     */
    @GET("api/conductor/recupera_posicion/")
    Call<BeanMapaCalor> getMapaCalor();

    /**
     * Sends a batch of tracking points in one POST to an .ashx handler under the same base URL.
     */
    @POST("posicionamiento/GuardaTrackingNoXmlExtraInfo.ashx")
    Call<BeanGeneric> sendTrackingSavingExtraInfo(@Body List<BeanTracking> values);





    @POST("api/empresa/GetEmpresasWithParadero")
        //OBTENER INFORMACION DE LA empresa
    Call<BeanGeneric> GetEmpresasWithParadero();

    @POST("api/empresa/GetEmpresas")
        //OBTENER INFORMACION DE LA empresa
    Call<BeanGeneric> GetEmpresas();

    /**
     * A null idConductor makes Retrofit leave out the query parameter entirely.
     */
    @GET("api/service/recuperaServicio")
        //OBTENER EL SERVICIO ACTUALY SUS DIRECCIONES (WAYPOINTS)
    Call<BeanServicioOferta> obtenerServicio(@Query("idConductor") String idConductor);




    /**
     * Each argument fills one path segment and is URL-encoded by Retrofit. A null value makes
     * Retrofit throw instead of sending the request.
     */
    @GET("api/usuario/wmValidarUsuarioPlaca/{placa}/{telefono}/{imei}/{activacion}")
    Call<BeanConductor> wmValidarUsuarioPlaca(@Path("placa") String placa, @Path("telefono") String telefono, @Path("imei") String imei, @Path("activacion") String activacion);

    /**
     * Same endpoint with an extra clave segment. The two overloads differ only by that argument,
     * so the chosen overload decides the URL shape.
     */
    @GET("api/usuario/wmValidarUsuarioPlaca/{placa}/{telefono}/{imei}/{activacion}/{clave}")
    Call<BeanConductor> wmValidarUsuarioPlaca(@Path("placa") String placa, @Path("telefono") String telefono, @Path("imei") String imei, @Path("activacion") String activacion, @Path("clave") String clave);

    /**
     * The driver id goes into the path, so id "57" gives api/conductor/obtenerZonaConductor/57.
     */
    @GET("api/conductor/obtenerZonaConductor/{id}")
    Call<BeanGeneric> getZonaConductor(@Path("id") String id);


    // CUPONES
    @GET("api/Cupones/getCuponesConductor")
    Call<CuponesResponse> getObtenerDatosCupones(@Query("idConductor") String idConductor);


    /**
     * Like the other coupon queries, it is keyed only by idConductor in the query string.
     */
    @GET("api/Cupones/cuponesProgramados")
    Call<CuponesProgramadosResponse> getCuponesProgramados(@Query("idConductor") String idConductor);

    @GET("api/Cupones/cuponHistorial")
    Call<CuponesHistorialResponse> getCuponesHistorial(@Query("idConductor") String idConductor);

    /**
     * Redeeming and cancelling each send their own request bean and parse their own response bean.
     */
    @POST("api/Cupones/canjearCupon")
    Call<CanjearCuponResponse> canjearCupon(@Body CanjearCuponRequest canjearCuponRequest);

    @POST("api/Cupones/cancelarCupon")
    Call<CancelarCuponResponse> cancelarCupon(@Body CancelarCuponRequest cancelarCuponRequest);

    // VUELOS (HttpConsultarVuelos): the filter JSON goes as the body and the reply is kept as text.
    @POST("api/vuelo/wmConsultarVuelos")
    Call<ResponseBody> consultarVuelos(@Body RequestBody filtroJson);

    // PARAMETROS DE LA EMPRESA (HttpGetParameters): POSTed to the full URL of property
    // SERVICE_NAME_AMAZON, so the base URL of the Retrofit instance is not used.
    @POST
    Call<ResponseBody> obtenerParametros(@Url String url, @Body RequestBody envioJson);
}
