/*
 * Base Android client that calls SOAP web services with ksoap2 and can also start a
 * callback-driven SDConexion request. Constructors fix the endpoint either from a given URL or,
 * via subInitializeService, from a connection preference and the app's properties, with a backup
 * variant; an endpoint containing ".asmx" switches the envelope to .NET encoding. Each protected
 * consume method stores the method name in METHOD_NAME, and its private overload builds the
 * request from a property holder, registers optional type mappings, posts it with a 30-second
 * timeout and casts the response. Every failure is recorded through setLastError and rethrown as
 * NexSOAPWebServiceException. Because METHOD_NAME is an instance field, an instance runs one call
 * at a time.
 */
package pe.com.selnelia.conection.sd;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import pe.com.selnelia.R;
import pe.com.selnelia.interfaces.SDConnection;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.device.SDPhone;

public class SDConexionSOAP {
    /**
     * Namespace of every request element, and also the prefix of the SOAPAction, which is this
     * value followed by the method name.
     */
    protected static final String SPACENAME_DEFAULT = "http://tempuri.org/";
    //Properties to Method
    protected String METHOD_NAME = null;
    /**
     * Endpoint the transport posts to; once a constructor returns it is neither null nor empty.
     */
    protected String URL = null;
    protected Context ioContext;
    /**
     * Stays -1 unless a process constructor sets it; it is handed to SDConexion in
     * subInitializeHttpConexion.
     */
    protected int PROCESS = -1;
    /**
     * Copied into each envelope's dotNet flag; set only when the endpoint contains ".asmx".
     */
    private boolean DOTNET = false;
    /**
     * Most recent failure; each failing path overwrites it, and a successful call does not clear
     * it.
     */
    private Throwable LASTERROR = null;
    /**
     * Selects the backup keys in subInitializeService, so it must be assigned before that method
     * runs.
     */
    private boolean USE_SERVER_BACKUP = false;
    private SDConexion ioHTTPConexion = null;

    //Initializes
    public SDConexionSOAP(Context poContext) throws NexSOAPWebServiceException {
        this.ioContext = poContext;
        subInitializeService();
    }

    public SDConexionSOAP(Context poContext, boolean pbUseServerBackup) throws NexSOAPWebServiceException {
        this.ioContext = poContext;
        // Assigned before subInitializeService so that the lookup uses the backup keys.
        USE_SERVER_BACKUP = pbUseServerBackup;
        subInitializeService();
    }

    /**
     * Uses the given URL as is and skips the preference lookup.
     */
    public SDConexionSOAP(String psURL, Context poContext) throws NexSOAPWebServiceException {
        NullPointerException ex = null;
        // The URL constructors keep the given Context. Call attach() to replace it, for example
        // after detach().
        ioContext = poContext;

        URL = psURL;
        // Null and empty URLs are both rejected with a NullPointerException named "URL", which is
        // stored as the last error and wrapped.
        if (URL == null) {
            ex = new NullPointerException("URL");
            this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        } else if (URL.equals("")) {
            ex = new NullPointerException("URL");
            this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        } else {
            // Plain substring test: an endpoint such as ".../Service.asmx" or
            // ".../Service.asmx?wsdl" enables .NET encoding.
            if (URL.contains(".asmx"))
                DOTNET = true;
        }
    }

    /**
     * Same checks as the two-argument URL constructor; the backup flag only matters later if
     * another path reads it.
     */
    public SDConexionSOAP(String psURL, Context poContext, boolean pbUseServerBackup) throws NexSOAPWebServiceException {
        NullPointerException ex = null;
        ioContext = poContext;

        URL = psURL;
        USE_SERVER_BACKUP = pbUseServerBackup;
        if (URL == null) {
            ex = new NullPointerException("URL");
            this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        } else if (URL.equals("")) {
            ex = new NullPointerException("URL");
            this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        } else {
            if (URL.contains(".asmx"))
                DOTNET = true;
        }
    }

    public SDConexionSOAP(Context poContext, int pnProcess) throws NexSOAPWebServiceException {
        this(poContext);
        // PROCESS is assigned after this(...) returns, so subInitializeService runs while it is
        // still -1.
        PROCESS = pnProcess;
    }

    public SDConexionSOAP(Context poContext, int pnProcess, boolean pbUseServerBackup) throws NexSOAPWebServiceException {
        this(poContext, pbUseServerBackup);
        PROCESS = pnProcess;
    }

    //methods
    public void attach(Context poContext) {
        // Replaces the Context that OnPreConnect and the other context reads use.
        ioContext = poContext;
    }

    public void detach() {
        // After this, any path that reads ioContext needs attach() first.
        ioContext = null;
    }

    /**
     * Stores the method name, delegates, and clears the name again even when the call throws.
     */
    protected SoapObject fnConsumeHTTPSOAPObject(String psMethodName, NexSOAPWebServiceProperty poProperties) throws NexSOAPWebServiceException {
        SoapObject loResult = null;

        try {
            METHOD_NAME = psMethodName;
            loResult = fnConsumeHTTPSOAPObject(poProperties);
        } finally {
            METHOD_NAME = null;
        }

        return loResult;
    }

    /**
     * Builds, sends and parses one request using the current METHOD_NAME and URL.
     */
    private SoapObject fnConsumeHTTPSOAPObject(NexSOAPWebServiceProperty poProperties) throws NexSOAPWebServiceException {
        SoapObject loResult = null;
        SoapObject request = null;
        SoapSerializationEnvelope soapEnvelope = null;
        try {
            request = new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
            if (poProperties != null) {
                // A holder built with a null list and never given a property makes this loop throw
                // NullPointerException, which the generic catch below wraps.
                for (PropertyInfo property : poProperties.getProperties()) {
                    request.addProperty(property);
                }
            }

            // Requests are sent as SOAP 1.1 envelopes.
            soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = DOTNET;
            soapEnvelope.setOutputSoapObject(request);

            // Timeout is in milliseconds: 30000 means 30 seconds.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 30000);

            try {
                androidHttpTransport.call(SPACENAME_DEFAULT + METHOD_NAME, soapEnvelope);
                // If the response is a primitive, this cast throws ClassCastException, which the
                // outer generic catch records and wraps.
                loResult = (SoapObject) soapEnvelope.getResponse();
            } catch (IOException ex) {
                setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } catch (XmlPullParserException ex) {
                setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } finally {
                // Runs after success or failure so the HTTP connection is closed either way.
                androidHttpTransport.getServiceConnection().disconnect();
            }
        } catch (NexSOAPWebServiceException ex) {
            setLastError(ex);
            throw ex;
        } catch (Exception ex) {
            setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        } finally {
            METHOD_NAME = null;
        }

        return loResult;
    }

    /**
     * Same as the two-argument form, but also registers type mappings so the response can be
     * deserialized into the mapped classes.
     */
    protected SoapObject fnConsumeHTTPSOAPObject(String psMethodName, NexSOAPWebServiceProperty poProperties, NexSOAPWebServiceMapping poMapping) throws NexSOAPWebServiceException {
        SoapObject loResult = null;

        try {
            METHOD_NAME = psMethodName;
            loResult = fnConsumeHTTPSOAPObject(poProperties, poMapping);
        } finally {
            METHOD_NAME = null;
        }

        return loResult;
    }

    private SoapObject fnConsumeHTTPSOAPObject(NexSOAPWebServiceProperty poProperties, NexSOAPWebServiceMapping poMapping) throws NexSOAPWebServiceException {
        SoapObject loResult = null;
        SoapObject request = null;
        SoapSerializationEnvelope soapEnvelope = null;
        try {
            request = new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
            if (poProperties != null) {
                for (PropertyInfo property : poProperties.getProperties()) {
                    request.addProperty(property);
                }
            }

            soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = DOTNET;
            soapEnvelope.setOutputSoapObject(request);

            // Mappings are registered after the output object is set and before the call, so they
            // apply when the response is parsed.
            if (poMapping != null) {
                for (MappingInfo mapping : poMapping.getMappings()) {
                    // A mapping with a Marshal uses the four-argument addMapping; a mapping
                    // without one uses the three-argument form.
                    if (mapping.getMarshal() != null) {
                        soapEnvelope.addMapping(
                                mapping.getNameSpace(), mapping.getName(), mapping.getClazz(), mapping.getMarshal());
                    } else {
                        soapEnvelope.addMapping(
                                mapping.getNameSpace(), mapping.getName(), mapping.getClazz());
                    }
                }
            }

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 30000);
            try {
                androidHttpTransport.call(SPACENAME_DEFAULT + METHOD_NAME, soapEnvelope);
                loResult = (SoapObject) soapEnvelope.getResponse();
            } catch (IOException ex) {
                setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } catch (XmlPullParserException ex) {
                setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } finally {
                androidHttpTransport.getServiceConnection().disconnect();
            }
        } catch (NexSOAPWebServiceException ex) {
            setLastError(ex);

            throw ex;
        } catch (Exception ex) {
            setLastError(ex);

            throw new NexSOAPWebServiceException(ex);
        } finally {
            METHOD_NAME = null;
        }

        return loResult;
    }

    /**
     * Wrapper for calls whose result is a single value rather than a complex object.
     */
    protected SoapPrimitive fnConsumeHTTPSOAPPrimitive(String psMethodName, NexSOAPWebServiceProperty poProperties) throws NexSOAPWebServiceException {
        SoapPrimitive loResult = null;

        try {
            METHOD_NAME = psMethodName;
            loResult = fnConsumeHTTPSOAPPrimitive(poProperties);
        } finally {
            METHOD_NAME = null;
        }

        return loResult;
    }

    /**
     * Same flow as the object variant, except that the response is read as a SoapPrimitive with a
     * fallback for empty responses.
     */
    private SoapPrimitive fnConsumeHTTPSOAPPrimitive(NexSOAPWebServiceProperty poProperties) throws NexSOAPWebServiceException {
        SoapPrimitive loResult = null;
        SoapObject request = null;
        SoapSerializationEnvelope soapEnvelope = null;
        try {
            request = new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
            if (poProperties != null) {
                for (PropertyInfo property : poProperties.getProperties()) {
                    request.addProperty(property);
                }
            }

            soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = DOTNET;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 30000);
            try {
                androidHttpTransport.call(SPACENAME_DEFAULT + METHOD_NAME, soapEnvelope);
                try {
                    loResult = (SoapPrimitive) soapEnvelope.getResponse();
                } catch (ClassCastException ex) {
                    SoapObject loResultObj = (SoapObject) soapEnvelope.getResponse();
                    // When the object has at least one property, the original ClassCastException
                    // is rethrown and reaches the caller wrapped in NexSOAPWebServiceException.
                    if (loResultObj.getPropertyCount() > 0) {
                        // El SoapObject contiene una respuesta, no es una respuesta vacía, se lanza la excepción ya que si continua se perderá información
                        throw ex;
                    }
                    // Respuesta vacía recibida como SoapObject: se devuelve un SoapPrimitive vacío
                    loResult = new SoapPrimitive(loResultObj.getNamespace(), loResultObj.getName(),"");
                }
            } catch (IOException ex) {
                setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } catch (XmlPullParserException ex) {
                setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } finally {
                androidHttpTransport.getServiceConnection().disconnect();
            }
        } catch (NexSOAPWebServiceException ex) {
            setLastError(ex);

            throw ex;
        } catch (Exception ex) {
            setLastError(ex);

            throw new NexSOAPWebServiceException(ex);
        } finally {
            METHOD_NAME = null;
        }

        return loResult;
    }

    /**
     * Primitive call with type mappings; combines the mapping registration with the empty-response
     * fallback.
     */
    protected SoapPrimitive fnConsumeHTTPSOAPPrimitive(String psMethodName, NexSOAPWebServiceProperty poProperties, NexSOAPWebServiceMapping poMapping) throws NexSOAPWebServiceException {
        SoapPrimitive loResult = null;

        try {
            METHOD_NAME = psMethodName;
            loResult = fnConsumeHTTPSOAPPrimitive(poProperties, poMapping);
        } finally {
            METHOD_NAME = null;
        }

        return loResult;
    }

    private SoapPrimitive fnConsumeHTTPSOAPPrimitive(NexSOAPWebServiceProperty poProperties, NexSOAPWebServiceMapping poMapping) throws NexSOAPWebServiceException {
        SoapPrimitive loResult = null;
        SoapObject request = null;
        SoapSerializationEnvelope soapEnvelope = null;
        try {
            request = new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
            if (poProperties != null) {
                for (PropertyInfo property : poProperties.getProperties()) {
                    request.addProperty(property);
                }
            }

            soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = DOTNET;
            soapEnvelope.setOutputSoapObject(request);

            // Mappings are applied in list order, one addMapping call per MappingInfo.
            if (poMapping != null) {
                for (MappingInfo mapping : poMapping.getMappings()) {
                    if (mapping.getMarshal() != null) {
                        soapEnvelope.addMapping(
                                mapping.getNameSpace(), mapping.getName(), mapping.getClazz(), mapping.getMarshal());
                    } else {
                        soapEnvelope.addMapping(
                                mapping.getNameSpace(), mapping.getName(), mapping.getClazz());
                    }
                }
            }

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 30000);
            try {
                androidHttpTransport.call(SPACENAME_DEFAULT + METHOD_NAME, soapEnvelope);
                try {
                    loResult = (SoapPrimitive) soapEnvelope.getResponse();
                } catch (ClassCastException ex) {
                    // Reached only when the response is not a primitive; an object with zero
                    // properties becomes an empty primitive carrying its namespace and name.
                    SoapObject loResultObj = (SoapObject) soapEnvelope.getResponse();
                    if (loResultObj.getPropertyCount() > 0) {
                        // El SoapObject contiene una respuesta, no es una respuesta vacía, se lanza la excepción ya que si continua se perderá información
                        throw ex;
                    }
                    // Respuesta vacía recibida como SoapObject: se devuelve un SoapPrimitive vacío
                    loResult = new SoapPrimitive(loResultObj.getNamespace(), loResultObj.getName(),"");
                }
            } catch (IOException ex) {
                setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } catch (XmlPullParserException ex) {
                setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } finally {
                androidHttpTransport.getServiceConnection().disconnect();
            }
        } catch (NexSOAPWebServiceException ex) {
            setLastError(ex);

            throw ex;
        } catch (Exception ex) {
            setLastError(ex);

            throw new NexSOAPWebServiceException(ex);
        } finally {
            METHOD_NAME = null;
        }

        return loResult;
    }

    public Throwable getLastError() {
        return LASTERROR;
    }

    /**
     * Public so callers and subclasses can record or reset the last failure themselves.
     */
    public void setLastError(Throwable poException) {
        LASTERROR = poException;
    }

    /**
     * Creates an anonymous SDConexion whose hooks forward to poHttpConexion, then starts it with
     * execute().
     */
    protected void subInitializeHttpConexion(SDConnection poConnection, String psCadApi, NexSOAPWebServiceHTTPConexion poHttpConexion, boolean pbFullURI) throws NexSOAPWebServiceException {
        ioHTTPConexion = new SDConexion(poConnection, psCadApi, PROCESS, pbFullURI) {
            @Override
            public void OnConnect() {
                poHttpConexion.subConnect(this);
            }

            public void OnPostConnect() {
                poHttpConexion.subPostConnect(this);
            }

            public boolean OnPreConnect() {
                // ioContext must be non-null here. detach() leaves it null, so attach() has to be
                // called again before this connection pre-checks the signal.
                // Returning false after setting the out-of-coverage message stops the connection.
                if (!SDPhone.fnVerSignal(SDConexionSOAP.this.ioContext)) {
                    // The message text comes from a string resource read through ioContext.
                    this.subSetHttpResponseIdMessage(
                            ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                            SDConexionSOAP.this.ioContext.getString(R.string.sd_msg_fueracobertura));
                    return false;
                }

                // The caller's pre-connect hook runs only when the signal check passes.
                poHttpConexion.subPreConnect(this);
                return true;
            }

            @Override
            protected void subCallHttpResponse(boolean pbFullData) {
                // The pbFullData argument is not forwarded; the callback receives only the
                // connection itself.
                poHttpConexion.subCallHttpResponse(this);
            }
        };
        // Started immediately; results arrive later through the poHttpConexion callbacks.
        ioHTTPConexion.execute();
    }

    /**
     * Shortcut that always passes true for pbFullURI.
     */
    protected void subInitializeHttpConexion(SDConnection poConnection, String psCadApi, NexSOAPWebServiceHTTPConexion poHttpConexion) throws NexSOAPWebServiceException {
        this.subInitializeHttpConexion(poConnection, psCadApi, poHttpConexion, true);
    }

    /**
     * Picks the endpoint from the "key_ParameterConnection" preference: its first case reads a
     * fixed property, "key_pcCompany" reads a user preference, and any other value uses the
     * default property.
     */
    private void subInitializeService() throws NexSOAPWebServiceException {
        String lsURL = null;
        NullPointerException ex = null;
        final Properties loProperties = Utilitario.readProperties(ioContext);

        if (!USE_SERVER_BACKUP) {
            // A switch on a String throws NullPointerException if the value is null, and that
            // exception is not caught in this method.
            switch (SDPreference.fnRead(ioContext, "key_ParameterConnection")) {
                case "key_pcAmazon":
                    lsURL = loProperties.getProperty("SERVICE_NAME_AMAZON");
                    break;
                case "key_pcCompany":
                    lsURL = SDPreference.fnRead(ioContext, "key_ServiceName");
                    break;
                default:
                    lsURL = loProperties.getProperty("SERVICE_NAME");
                    break;
            }

        } else {
            switch (SDPreference.fnRead(ioContext, "key_ParameterConnection")) {
                // The first case reads the same property whether or not the backup flag is set.
                case "key_pcAmazon":
                    lsURL = loProperties.getProperty("SERVICE_NAME_AMAZON");
                    break;
                case "key_pcCompany":
                    // In backup mode, the company case reads "key_ServiceNameBackup" instead of
                    // "key_ServiceName".
                    lsURL = SDPreference.fnRead(ioContext, "key_ServiceNameBackup");
                    break;
                default:
                    lsURL = loProperties.getProperty("SERVICE_NAME_BACKUP");
                    break;
            }
        }

        // A null lookup leaves URL unchanged; the constructors that call this method never set
        // URL, so it stays null and the check below throws.
        if (lsURL != null) URL = lsURL;

        // Same null and empty rejection as the URL constructors, followed by the same ".asmx"
        // detection.
        if (URL == null) {
            ex = new NullPointerException("URL");
            this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        } else if (URL.equals("")) {
            ex = new NullPointerException("URL");
            this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        } else {
            if (URL.contains(".asmx"))
                DOTNET = true;
        }
    }

    //internal classes
    public static class NexSOAPWebServiceException extends Exception {

        /**
         * getMessage() may return null, in which case the wrapper has a null message but still
         * keeps the cause.
         */
        public NexSOAPWebServiceException(Exception poException) {
            // The new exception copies the given exception's message and keeps it as the cause.
            this(poException.getMessage(), poException);
        }

        public NexSOAPWebServiceException() {
            super();
        }

        public NexSOAPWebServiceException(String message, Throwable cause) {
            super(message, cause);
        }

        public NexSOAPWebServiceException(String message) {
            super(message);
        }

        public NexSOAPWebServiceException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Inner, non-static class, so it is created through an SDConexionSOAP instance; it supplies
     * the request parameters.
     */
    public abstract class NexSOAPWebServiceProperty {
        private List<PropertyInfo> ioLstProperties = null;

        public abstract void addProperties();

        /**
         * Calls the abstract addProperties() from the constructor, so a subclass's own field
         * initializers have not run yet when addProperties executes.
         */
        public NexSOAPWebServiceProperty() {
            ioLstProperties = new ArrayList<PropertyInfo>();

            this.addProperties();
        }

        /**
         * Uses the given list directly and does not call addProperties; a null list is replaced on
         * the first addProperty.
         */
        public NexSOAPWebServiceProperty(List<PropertyInfo> poLstProperties) {
            ioLstProperties = poLstProperties;
        }

        /**
         * Creates the list on demand, so adding to a holder built with a null list still works.
         */
        public void addProperty(String psPropName, Object poPropValue, Class<?> poPropType) {
            if (ioLstProperties == null) ioLstProperties = new ArrayList<PropertyInfo>();
            ioLstProperties.add(this.newPropertyInfo(psPropName, poPropValue, poPropType));
        }

        public java.util.List<PropertyInfo> getProperties() {
            return ioLstProperties;
        }

        /**
         * Sets the name, type and value of a new PropertyInfo; the type tells ksoap2 how to
         * serialize the value.
         */
        public PropertyInfo newPropertyInfo(String psPropName, Object poPropValue, Class<?> poPropType) {
            PropertyInfo loProperty = new PropertyInfo();
            loProperty.setName(psPropName);
            loProperty.setType(poPropType);
            loProperty.setValue(poPropValue);

            return loProperty;
        }
    }

    /**
     * Holds the type mappings applied to the envelope; like the property holder, it is an inner
     * class.
     */
    public abstract class NexSOAPWebServiceMapping {
        private List<MappingInfo> ioLstMappings = null;

        /**
         * Runs the abstract addMappings() during construction, before subclass field initializers.
         */
        public NexSOAPWebServiceMapping() {
            ioLstMappings = new ArrayList<MappingInfo>();

            this.addMappings();
        }

        public NexSOAPWebServiceMapping(List<MappingInfo> poLstMappings) {
            ioLstMappings = poLstMappings;
        }

        public abstract void addMappings();

        /**
         * Adds a mapping without a Marshal, which the consume methods register with the
         * three-argument addMapping.
         */
        public void addMapping(String psNamespace, String psName, Class<?> poClass) {
            if (ioLstMappings == null) ioLstMappings = new ArrayList<MappingInfo>();
            ioLstMappings.add(this.newMappingInfo(psNamespace, psName, poClass));
        }

        public void addMapping(String psNamespace, String psName, Class<?> poClass, Marshal poMarshal) {
            if (ioLstMappings == null) ioLstMappings = new ArrayList<MappingInfo>();
            ioLstMappings.add(this.newMappingInfo(psNamespace, psName, poClass, poMarshal));
        }

        public java.util.List<MappingInfo> getMappings() {
            return ioLstMappings;
        }

        public MappingInfo newMappingInfo(String psNamespace, String psName, Class<?> poClass) {
            return new MappingInfo(psNamespace, psName, poClass);
        }

        public MappingInfo newMappingInfo(String psNamespace, String psName, Class<?> poClass, Marshal poMarshal) {
            return new MappingInfo(psNamespace, psName, poClass, poMarshal);
        }
    }

    /**
     * Describes one XML type, given by namespace and name, bound to a Java class, with an optional
     * Marshal for custom serialization.
     */
    public class MappingInfo {
        private String nameSpace;
        private String name;
        private Class<?> clazz;
        private Marshal marshal;

        public MappingInfo(String psNamespace, String psName, Class<?> poClass) {
            nameSpace = psNamespace;
            name = psName;
            clazz = poClass;
            // A null marshal selects the three-argument addMapping in the consume methods.
            marshal = null;
        }

        public MappingInfo(String psNamespace, String psName, Class<?> poClass, Marshal poMarshal) {
            nameSpace = psNamespace;
            name = psName;
            clazz = poClass;
            marshal = poMarshal;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public void setClazz(Class<?> poClass) {
            this.clazz = poClass;
        }

        public Marshal getMarshal() {
            return marshal;
        }

        public void setMarshal(Marshal poMarshal) {
            this.marshal = poMarshal;
        }

        public String getName() {
            return name;
        }

        public void setName(String psName) {
            this.name = psName;
        }

        public String getNameSpace() {
            return nameSpace;
        }

        public void setNameSpace(String psNameSpace) {
            this.nameSpace = psNameSpace;
        }
    }

    /**
     * Callbacks that receive the running SDConexion from each overridden hook in
     * subInitializeHttpConexion.
     */
    public interface NexSOAPWebServiceHTTPConexion {
        public void subConnect(final SDConexion poHttpConnection);
        public void subPostConnect(final SDConexion poHttpConnection);
        /**
         * Called only after the signal check in OnPreConnect has passed.
         */
        public void subPreConnect(final SDConexion poHttpConnection);
        public void subCallHttpResponse(final SDConexion poHttpConnection);
    }
}
