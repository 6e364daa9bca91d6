-- Esquema de la base SQLite local de la app (pe.com.selnelia.dao.DAOGestor lo crea al abrirla por
-- primera vez). Tablas y columnas tal como las usa el SQL de com.fenlero.driver.dao.*.
-- Sin claves unicas: los DAO borran antes de volver a insertar y TROferta puede tener la misma
-- idServicio como servicio 'S' y como oferta 'O'.

-- Conductor activado en este equipo (una sola fila).
CREATE TABLE IF NOT EXISTS TRConductor (
    idConductor TEXT, idMovil TEXT, idEmpresaTaxi INTEGER, estrellas REAL, puntuacion REAL,
    enTurno INTEGER, nombreCompleto TEXT, telefonoMovil TEXT, activacion TEXT,
    horaInicioGps TEXT, horaFinGps TEXT, turno TEXT, idServicioEnCurso INTEGER,
    fecHoraIniGps TEXT, fecHoraFinGps TEXT, useServerBackup INTEGER, marca TEXT, color TEXT,
    placa TEXT, estado TEXT, company INTEGER, I001_TipoVehiculo INTEGER);

-- Servicios ('S') y ofertas ('O') del conductor.
CREATE TABLE IF NOT EXISTS TROferta (
    idServicio INTEGER, idCliente INTEGER, idEmpresa INTEGER, idTipoPago INTEGER,
    dirDestino TEXT, dirOrigen TEXT, dirOrigenNumero TEXT, dirDestinoNumero TEXT,
    byteTipoServicio INTEGER, origenLatitud REAL, origenLongitud REAL, destinoLatitud REAL,
    destinoLongitud REAL, referencia TEXT, celular TEXT, totalServicio REAL, flagEstado INTEGER,
    servicioUOferta TEXT, nombreCompleto TEXT, tipoCliente TEXT, nomEmpresa TEXT, distancia REAL,
    tiempo INTEGER, dtfechaServicio TEXT, monto REAL, idDestino INTEGER, multidestino INTEGER,
    anticipada INTEGER, numeroVuelo TEXT, procedencia TEXT, lineaAerea TEXT, pasajero TEXT,
    obsCliente TEXT, centroCostoCodigo TEXT, refDestino TEXT, ruc TEXT, razonSocial TEXT,
    numeroContacto TEXT, clienteCargo TEXT, modoreserva INTEGER, edadAsiento TEXT,
    currencySymbol TEXT, formaCalculo TEXT, tiempoEspera INTEGER, tarifaPlana INTEGER,
    observacionInterna TEXT, pausarServicio INTEGER, promociones REAL, anticipadoAlMomento INTEGER);

-- Destinos de un servicio.
CREATE TABLE IF NOT EXISTS TRDestino (
    destinoLat REAL, destinoLong REAL, dirDestino TEXT, dirDestinoNumero TEXT, dirOrigen TEXT,
    dirOrigenNumero TEXT, idDestino INTEGER, idServicio INTEGER, origenLat REAL, origenLong REAL,
    tarifa REAL, zonaDestino INTEGER, zonaOrigen INTEGER, flagProcesada INTEGER, referencia TEXT,
    pasajero TEXT, numeroContacto TEXT, msjConductor TEXT, instruccion TEXT, numeroDestino INTEGER);

-- Posiciones GPS pendientes de envio. id = System.currentTimeMillis(); el orden de llegada es el
-- rowid (la tabla conserva rowid).
CREATE TABLE IF NOT EXISTS TRTracking (
    id INTEGER, idConductor TEXT, idServicio INTEGER, latitud TEXT, longitud TEXT, dtfecha TEXT,
    fechaMovil TEXT, senial INTEGER, bateria TEXT, estadoConductor INTEGER, mockup INTEGER,
    velocidad TEXT);

-- Mensajes de la central.
CREATE TABLE IF NOT EXISTS TRMensajes (
    idMensaje INTEGER, tipoMensaje INTEGER, cuerpoMensaje TEXT, fechaHora TEXT);

-- Datos maestros descargados.
CREATE TABLE IF NOT EXISTS TRMotivoCancelacion (idMotivoCancel INTEGER, descripcion TEXT);
CREATE TABLE IF NOT EXISTS TRParametro (idParametro INTEGER, nombreParametro TEXT, valorParametro TEXT);
CREATE TABLE IF NOT EXISTS TRTipoPago (idTipoPago INTEGER, descripcion TEXT);
CREATE TABLE IF NOT EXISTS TRTipoServicio (idTipoServicio INTEGER, descripcion TEXT);
CREATE TABLE IF NOT EXISTS GRMaestro (COD_TABLA TEXT, COD_ID INTEGER, DESCRIPCION TEXT, VALUE TEXT, URL TEXT);

-- Notificaciones recibidas (statusNotification 0 = no leida).
CREATE TABLE IF NOT EXISTS TRNotification (
    idNotification INTEGER, bodyNotification TEXT, typeNotification INTEGER, statusNotification INTEGER);

-- Mensajes predefinidos (DaoMensaje).
CREATE TABLE IF NOT EXISTS TRMsgPred (idMsgPreg INTEGER, descripcion TEXT, idTipoMensaje INTEGER);

-- Zonas de la empresa y sus vertices (DaoZona).
CREATE TABLE IF NOT EXISTS GRZona (
    idZona INTEGER, descripcion TEXT, fillColor TEXT, strokeColor TEXT, strokeSize INTEGER);
CREATE TABLE IF NOT EXISTS GRZonaPuntos (idZona INTEGER, latitud REAL, longitud REAL);

-- Topicos MQTT suscritos (DaoTopic).
CREATE TABLE IF NOT EXISTS GRTopic (topic TEXT);

-- Mensajes push recibidos (DaoPushService).
CREATE TABLE IF NOT EXISTS TRMensajesPush (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, idMensaje INTEGER, tipoMensaje INTEGER,
    tituloMensaje TEXT, cuerpoMensaje TEXT, value TEXT, topic TEXT, idNotificacion TEXT);

-- Solo se borran (DaoMaestros.fnBorrarDatosBD); el codigo no usa ninguna columna de ellas.
CREATE TABLE IF NOT EXISTS TRLugarFavorito (id INTEGER);
CREATE TABLE IF NOT EXISTS TRComandos (id INTEGER);
