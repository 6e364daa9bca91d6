/*
 * Wraps ksoap2 SOAP 1.1 calls for Android. Constructors resolve the endpoint URL, either from an
 * argument or from the app properties file and connection preferences, and turn on .NET encoding
 * when the URL contains ".asmx". Subclasses call the protected fnConsume methods with a method
 * name, an optional property holder and optional type mappings. Each call builds the request,
 * posts it with a 30-second timeout and casts the reply; any failure is stored in LASTERROR before
 * a NexSOAPWebServiceException is thrown. METHOD_NAME is shared state that the protected overload
 * sets and each call clears, so one instance runs one call at a time. The
 * subInitializeHttpConexion overloads start an HttpConexion whose lifecycle hooks check signal and
 * then forward to a caller-supplied NexSOAPWebServiceHTTPConexion.
 */
package pe.com.selnelia.conection;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import pe.com.selnelia.R;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.device.SDPhone;

/**
 * <p>
 * Servicio Web en Android 
 * </p>
 */
public class SOAPWebService {

	/**
	 * Serves both as the namespace of the request element and as the SOAPAction prefix: for method
	 * GetData the action sent is this string followed directly by GetData.
	 */
	protected static final String SPACENAME_DEFAULT = "http://tempuri.org/";
	/**
	 * Set by the protected fnConsume overloads just before they delegate, and reset to null in
	 * each private overload's finally block, so it holds a value only during one call.
	 */
	protected String METHOD_NAME = null;
	/**
	 * Passed to HttpConexion only by the subInitializeHttpConexion overloads that take an
	 * EnumTypeActivity; stays -1 unless a PROCESS constructor sets it.
	 */
	protected int PROCESS = -1;
	/**
	 * Endpoint for every SOAP call; every constructor path rejects null and empty values.
	 */
	protected String URL = null;
	/**
	 * Only ever set to true, when URL contains ".asmx", and copied into envelope.dotNet on each
	 * call.
	 */
	private boolean DOTNET = false;
	/**
	 * Holds the most recent failure; successful calls do not clear it, so it may describe an
	 * earlier call.
	 */
	private Throwable LASTERROR = null;
	/**
	 * Read only by subInitializeService, so it matters only in the constructors that call it.
	 */
	private boolean USE_SERVER_BACKUP = false;
	
	/**
	 * Replaced by each subInitializeHttpConexion call; the earlier connection object is simply
	 * dropped from this field.
	 */
	private HttpConexion ioHTTPConexion = null;
	
	/**
	 * The connection hooks read this field when they run, not when they are created, so attach and
	 * detach change what a pending connection uses.
	 */
	protected Context ioContext;
	protected Fragment ioFragment;
	
	/**
	 * Resolves URL from properties and preferences using the primary (non-backup) keys.
	 */
	public SOAPWebService(Context context) throws NexSOAPWebServiceException {
		ioContext = context;
		subInitializeService();
	}
	
	public SOAPWebService(Context context, boolean useServerBackup) throws NexSOAPWebServiceException {
		ioContext = context;
		USE_SERVER_BACKUP = useServerBackup; 
		subInitializeService();
	}
	
	/**
	 * The fragment's context at construction time is the one used to read the properties and
	 * preferences.
	 */
	public SOAPWebService(Fragment fragment) throws NexSOAPWebServiceException {
		ioFragment = fragment;
		ioContext = ioFragment.getContext();
		subInitializeService();
	}
	
	/**
	 * Skips subInitializeService and uses the given URL as is, with the same null and empty checks
	 * and .asmx detection.
	 */
	public SOAPWebService(String urlService, Context context) throws NexSOAPWebServiceException {
		ioContext = context;
		URL = urlService;
		// Null and empty URLs are both reported as NullPointerException("URL"), recorded, then
		// wrapped, so the thrown exception's message is "URL".
		if (URL == null) {
			NullPointerException e = new NullPointerException("URL");
			setLastError(e);
			throw new NexSOAPWebServiceException(e);
		} else if (URL.equals("")){
			NullPointerException e = new NullPointerException("URL");
			setLastError(e);
			throw new NexSOAPWebServiceException(e);
		}
		if (URL.contains(".asmx")) DOTNET = true;
	}
	
	/**
	 * useServerBackup is stored but changes nothing here, because subInitializeService is never
	 * called on this path.
	 */
	public SOAPWebService(String urlService, Context context, boolean useServerBackup) throws NexSOAPWebServiceException {
		ioContext = context;
		URL = urlService;
		USE_SERVER_BACKUP = useServerBackup;
		if (URL == null) {
			NullPointerException e = new NullPointerException("URL");
			setLastError(e);
			throw new NexSOAPWebServiceException(e);
		} else if (URL.equals("")){
			NullPointerException e = new NullPointerException("URL");
			setLastError(e);
			throw new NexSOAPWebServiceException(e);
		}
		if (URL.contains(".asmx")) DOTNET = true;
	}
	
	/**
	 * PROCESS is assigned after the delegated constructor finishes; subInitializeService does not
	 * read it, so only the later connection calls see it.
	 */
	public SOAPWebService(Context context, int PROCESS) throws NexSOAPWebServiceException{
		this(context);
		this.PROCESS = PROCESS;
	}
	
	public SOAPWebService(Fragment fragment, int PROCESS) throws NexSOAPWebServiceException{
		this(fragment);
		this.PROCESS = PROCESS;
	}
	
	public SOAPWebService(Context context, int PROCESS, boolean useServerBackup) throws NexSOAPWebServiceException{
		this(context, useServerBackup);
		this.PROCESS = PROCESS;
	}
	
	/**
	 * Swaps the context used by later signal checks and resource lookups; URL is not resolved
	 * again.
	 */
	public void attach(Context context) {
		ioContext = context;
	}
	
	public void detach(){
		ioContext = null;
	}
	
	/**
	 * Sets METHOD_NAME first because the private overload reads the field, not a parameter.
	 */
	protected SoapObject fnConsumeHTTPSOAPObject(String nombreMetodo, NexSOAPWebServiceProperty loProperties) throws NexSOAPWebServiceException {
		METHOD_NAME = nombreMetodo;
		return fnConsumeHTTPSOAPObject(loProperties);
	}
	
	/**
	 * Builds the request element, wraps it in a SOAP 1.1 envelope, posts it and expects a complex
	 * reply; every failure is recorded and rethrown as NexSOAPWebServiceException.
	 */
	private SoapObject fnConsumeHTTPSOAPObject(NexSOAPWebServiceProperty loProperties) throws NexSOAPWebServiceException {
		SoapObject solicitudSOAP;
		SoapObject respuestaSOAP = null;
		HttpTransportSE transporteHTTP;

		try {
			// Modelo de la petición
			solicitudSOAP = new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
			
			// A null holder sends a request with no parameters; otherwise properties are added in
			// list order.
			if (loProperties != null){
				for (PropertyInfo key : loProperties.getProperties()){
					solicitudSOAP.addProperty(key);
				}
			}
			
			// Versión de SOAP
			SoapSerializationEnvelope sobreSOAP;
			sobreSOAP = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			// dotNet switches ksoap2 to its .NET-compatible encoding for .asmx services.
			sobreSOAP.dotNet = DOTNET;
			sobreSOAP.setOutputSoapObject(solicitudSOAP);

			// Transporte sobre HTTP
			transporteHTTP = new HttpTransportSE(URL, 30000);
			
			// If the reply is a primitive, the SoapObject cast throws ClassCastException, which
			// the outer catch(Exception) records and wraps.
			try {
				transporteHTTP.call(SPACENAME_DEFAULT + METHOD_NAME, sobreSOAP);
				// Respuesta de SOAP
				respuestaSOAP = (SoapObject) sobreSOAP.getResponse();
			} catch (IOException | XmlPullParserException e) {
				setLastError(e);
				throw new NexSOAPWebServiceException(e);
			} finally {
				// Runs on success and failure; an IOException from getServiceConnection here falls
				// through to the outer catch(Exception).
				transporteHTTP.getServiceConnection().disconnect();
			}
		} catch (NexSOAPWebServiceException e) {
			// Wrappers thrown by the inner catch land here and are recorded again, so LASTERROR
			// ends up holding the NexSOAPWebServiceException rather than the original IOException.
			setLastError(e);
			throw e;
		} catch (Exception e) {
			setLastError(e);
			throw new NexSOAPWebServiceException(e);
		} finally {
			// Cleared even on failure, so the next call has to go through a protected overload
			// that sets it again.
			METHOD_NAME = null;
		}
		// Every failure path throws, so null comes back only if getResponse itself yielded null,
		// since casting null succeeds.
		return respuestaSOAP;
	}
	
	protected SoapObject fnConsumeHTTPSOAPObject(String nombreMetodo, NexSOAPWebServiceProperty loProperties, NexSOAPWebServiceMapping loMappings) throws NexSOAPWebServiceException {
		METHOD_NAME = nombreMetodo;
		return fnConsumeHTTPSOAPObject(loProperties, loMappings);
	}
	
	/**
	 * Same flow as the property-only overload, plus envelope mappings that control how reply
	 * elements are turned into objects.
	 */
	private SoapObject fnConsumeHTTPSOAPObject(NexSOAPWebServiceProperty loProperties, NexSOAPWebServiceMapping loMappings) throws NexSOAPWebServiceException {
		SoapObject solicitudSOAP;
		SoapObject respuestaSOAP = null;
		HttpTransportSE transporteHTTP;

		try {
			// Modelo de la petición
			solicitudSOAP = new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
			
			if (loProperties != null){
				for (PropertyInfo key : loProperties.getProperties()){
					solicitudSOAP.addProperty(key);
				}
			}
			
			// Versión de SOAP
			SoapSerializationEnvelope sobreSOAP;
			sobreSOAP = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			sobreSOAP.dotNet = DOTNET;
			sobreSOAP.setOutputSoapObject(solicitudSOAP);
			
			// Mappings must be registered before call() so ksoap2 can build instances of the given
			// classes while parsing; a null marshal selects the three-argument addMapping.
			if (loMappings != null){
				for (MappingInfo key : loMappings.getMappings()){
					if (key.getMarshal() != null){
						sobreSOAP.addMapping(key.getNameSpace(), key.getName(), key.getClazz(), key.getMarshal());
					} else {
						sobreSOAP.addMapping(key.getNameSpace(), key.getName(), key.getClazz());
					}
				}
			}

			// Transporte sobre HTTP
			transporteHTTP = new HttpTransportSE(URL, 30000);
			
			try {
				transporteHTTP.call(SPACENAME_DEFAULT + METHOD_NAME, sobreSOAP);
				// Respuesta de SOAP
				respuestaSOAP = (SoapObject) sobreSOAP.getResponse();
			} catch (IOException | XmlPullParserException e) {
				setLastError(e);
				throw new NexSOAPWebServiceException(e);
			} finally {
				transporteHTTP.getServiceConnection().disconnect();
			}
		} catch (NexSOAPWebServiceException e) {
			setLastError(e);
			throw e;
		} catch (Exception e) {
			setLastError(e);
			throw new NexSOAPWebServiceException(e);
		} finally {
			METHOD_NAME = null;
		}
		return respuestaSOAP;
	}
	
	protected SoapPrimitive fnConsumeHTTPSOAPPrimitive(String nombreMetodo ,NexSOAPWebServiceProperty loProperties) throws NexSOAPWebServiceException {
		this.METHOD_NAME = nombreMetodo;
		return fnConsumeHTTPSOAPPrimitive(loProperties);
	}
	
	/**
	 * Like the SoapObject variant, but it expects a primitive reply and tolerates an empty complex
	 * one.
	 */
	private SoapPrimitive fnConsumeHTTPSOAPPrimitive(NexSOAPWebServiceProperty loProperties) throws NexSOAPWebServiceException {
		SoapObject solicitudSOAP;
		SoapPrimitive respuestaSOAP = null;
		HttpTransportSE transporteHTTP;

		try {
			// Modelo de la petición
			solicitudSOAP = new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
			
			if (loProperties != null){
				for (PropertyInfo key : loProperties.getProperties()){
					solicitudSOAP.addProperty(key);
				}
			}

			// Versión de SOAP
			SoapSerializationEnvelope sobreSOAP;
			sobreSOAP = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			sobreSOAP.dotNet = DOTNET;
			sobreSOAP.setOutputSoapObject(solicitudSOAP);

			// Transporte sobre HTTP
			transporteHTTP = new HttpTransportSE(URL, 30000);
			
			try {
				// On a ClassCastException the reply is read again as a SoapObject. With zero
				// properties, such as an empty result element, the call returns a SoapPrimitive
				// with the same namespace and name and the value "". With one or more properties
				// the original exception is rethrown and wrapped by the outer catch. A null reply
				// passes the first cast and is returned as null.
				transporteHTTP.call(SPACENAME_DEFAULT + METHOD_NAME, sobreSOAP);
				// Respuesta de SOAP
				try {
					// Intentamos primero convertir la respuesta como un datos primitivos
					respuestaSOAP = (SoapPrimitive) sobreSOAP.getResponse();
				} catch (ClassCastException e) {
					// Si la respuesta falla se obtiene como un SOAP-Object
					SoapObject lo_Respuesta = (SoapObject) sobreSOAP.getResponse();
					// Si la cantidad de propiedades es mayor a cero 
					if (lo_Respuesta.getPropertyCount() > 0)
						throw e;
					// Si cantidad de propiedades es igual a cero retornamos un SoapPrimitive vacío
					respuestaSOAP = new SoapPrimitive(lo_Respuesta.getNamespace(), lo_Respuesta.getName(), ""); 
				}
			} catch (IOException | XmlPullParserException e) {
				setLastError(e);
				throw new NexSOAPWebServiceException(e);
			} finally {
				transporteHTTP.getServiceConnection().disconnect();
			}
		} catch (NexSOAPWebServiceException e) {
			setLastError(e);
			throw e;
		} catch (Exception e) {
			setLastError(e);
			throw new NexSOAPWebServiceException(e);
		} finally {
			METHOD_NAME = null;
		}
		return respuestaSOAP;
	}
	
	protected SoapPrimitive fnConsumeHTTPSOAPPrimitive(String nombreMetodo ,NexSOAPWebServiceProperty loProperties, NexSOAPWebServiceMapping loMappings) throws NexSOAPWebServiceException {
		this.METHOD_NAME = nombreMetodo;
		return fnConsumeHTTPSOAPPrimitive(loProperties, loMappings);
	}
	
	/**
	 * Combines the primitive fallback of the overload above with the mapping registration of the
	 * SoapObject variant.
	 */
	private SoapPrimitive fnConsumeHTTPSOAPPrimitive(NexSOAPWebServiceProperty loProperties, NexSOAPWebServiceMapping loMappings) throws NexSOAPWebServiceException {
		SoapObject solicitudSOAP;
		SoapPrimitive respuestaSOAP = null;
		HttpTransportSE transporteHTTP;

		try {
			// Modelo de la petición
			solicitudSOAP = new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
			
			if (loProperties != null){
				for (PropertyInfo key : loProperties.getProperties()){
					solicitudSOAP.addProperty(key);
				}
			}

			// Versión de SOAP
			SoapSerializationEnvelope sobreSOAP;
			sobreSOAP = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			sobreSOAP.dotNet = DOTNET;
			sobreSOAP.setOutputSoapObject(solicitudSOAP);
			
			// Registered before call(), in list order, so complex parts of the reply can be
			// deserialized into the given classes.
			if (loMappings != null){
				for (MappingInfo key : loMappings.getMappings()){
					if (key.getMarshal() != null){
						sobreSOAP.addMapping(key.getNameSpace(), key.getName(), key.getClazz(), key.getMarshal());
					} else {
						sobreSOAP.addMapping(key.getNameSpace(), key.getName(), key.getClazz());
					}
				}
			}

			// Transporte sobre HTTP
			transporteHTTP = new HttpTransportSE(URL, 30000);
			
			try {
				transporteHTTP.call(SPACENAME_DEFAULT + METHOD_NAME, sobreSOAP);
				// Respuesta de SOAP
				try {
					// Intentamos primero convertir la respuesta como un datos primitivos
					respuestaSOAP = (SoapPrimitive) sobreSOAP.getResponse();
				} catch (ClassCastException e) {
					// Si la respuesta falla se obtiene como un SOAP-Object
					SoapObject lo_Respuesta = (SoapObject) sobreSOAP.getResponse();
					// Si la cantidad de propiedades es mayor a cero 
					if (lo_Respuesta.getPropertyCount() > 0)
						throw e;
					// Si cantidad de propiedades es igual a cero retornamos un SoapPrimitive vacío
					respuestaSOAP = new SoapPrimitive(lo_Respuesta.getNamespace(), lo_Respuesta.getName(), ""); 
				}
			} catch (IOException | XmlPullParserException e) {
				setLastError(e);
				throw new NexSOAPWebServiceException(e);
			} finally {
				transporteHTTP.getServiceConnection().disconnect();
			}
		} catch (NexSOAPWebServiceException e) {
			setLastError(e);
			throw e;
		} catch (Exception e) {
			setLastError(e);
			throw new NexSOAPWebServiceException(e);
		} finally {
			METHOD_NAME = null;
		}
		return respuestaSOAP;
	}
	
	/**
	 * Null until the first failure is recorded.
	 */
	public Throwable getLastError(){
		return LASTERROR;
	}
	
	/**
	 * Public, so callers can also clear the value with null before a new call, since successful
	 * calls leave it untouched.
	 */
	public void setLastError(Throwable th){
		LASTERROR = th;
	}
	
	/**
	 * Creates an anonymous HttpConexion whose four hooks forward to poHttpConexion, stores it in
	 * ioHTTPConexion and starts it with execute().
	 */
	protected void subInitializeHttpConexion(Context context, String urlService, ConfiguracionLib.EnumTypeActivity EnumTypeActivity, NexSOAPWebServiceHTTPConexion poHttpConexion, boolean message) throws NexSOAPWebServiceException {
		ioHTTPConexion = new HttpConexion(context, urlService, EnumTypeActivity, PROCESS, message){
			@Override
			public void OnConnect() {
				poHttpConexion.subConnect(this);
			}

			@Override
			public void OnPostConnect() {
				poHttpConexion.subPostConnect(this);
			}

			@Override
			public boolean OnPreConnect() {
				// Without signal, the hook stores an error message from resources and returns
				// false, and poHttpConexion.subPreConnect is not called.
				if (!SDPhone.fnVerSignal(ioContext)){
					subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
					return false;
				}
				poHttpConexion.subPreConnect(this);
				return true;
			}
			
			@Override
			protected void subCallHttpResponse(boolean response) {
				// The boolean argument is ignored; the callback receives the connection itself and
				// reads whatever it needs from it.
				poHttpConexion.subCallHttpResponse(this);
			}

		};
		ioHTTPConexion.execute();
	}
	
	/**
	 * Same as the five-argument overload with message set to true.
	 */
	protected void subInitializeHttpConexion(Context context, String urlService, ConfiguracionLib.EnumTypeActivity EnumTypeActivity, NexSOAPWebServiceHTTPConexion poHttpConexion) throws NexSOAPWebServiceException {
		subInitializeHttpConexion(context, urlService, EnumTypeActivity, poHttpConexion, true);
	}
	
	/**
	 * Passes PROCESS but no message flag; its signal check still uses ioContext, not the fragment.
	 */
	protected void subInitializeHttpConexion(Fragment fragment, String urlService, ConfiguracionLib.EnumTypeActivity EnumTypeActivity, NexSOAPWebServiceHTTPConexion poHttpConexion) throws NexSOAPWebServiceException {
		ioHTTPConexion = new HttpConexion(fragment, urlService, EnumTypeActivity, PROCESS){
			@Override
			public void OnConnect() {
				poHttpConexion.subConnect(this);
			}

			@Override
			public void OnPostConnect() {
				poHttpConexion.subPostConnect(this);
			}

			@Override
			public boolean OnPreConnect() {
				if (!SDPhone.fnVerSignal(ioContext)){
					subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
					return false;
				}
				poHttpConexion.subPreConnect(this);
				return true;
			}
			
			@Override
			protected void subCallHttpResponse(boolean response) {
				poHttpConexion.subCallHttpResponse(this);
			}

		};
		ioHTTPConexion.execute();
	}
	
	/**
	 * Passes neither an activity type nor PROCESS to HttpConexion; the hooks behave as in the
	 * other overloads.
	 */
	protected void subInitializeHttpConexion(Context context, String urlService, NexSOAPWebServiceHTTPConexion poHttpConexion) throws NexSOAPWebServiceException {
		ioHTTPConexion = new HttpConexion(context, urlService){
			@Override
			public void OnConnect() {
				poHttpConexion.subConnect(this);
			}

			@Override
			public void OnPostConnect() {
				poHttpConexion.subPostConnect(this);
			}

			@Override
			public boolean OnPreConnect() {
				if (!SDPhone.fnVerSignal(ioContext)){
					subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
					return false;
				}
				poHttpConexion.subPreConnect(this);
				return true;
			}
			
			@Override
			protected void subCallHttpResponse(boolean response) {
				poHttpConexion.subCallHttpResponse(this);
			}

		};
		ioHTTPConexion.execute();
	}
	
	/**
	 * Returns its argument unchanged. subInitializeService routes the resolved URL through it, so
	 * an override can rewrite it, but the override runs during construction, before subclass
	 * fields are initialized.
	 */
	public String setURL(String NOLOCAL_URL){
		return NOLOCAL_URL;
	}
	
	/**
	 * Caller-side counterparts of HttpConexion's hooks; each receives the running connection.
	 */
	public interface NexSOAPWebServiceHTTPConexion {
		void subConnect(HttpConexion poHttpConexion);
		void subPostConnect(HttpConexion poHttpConexion);
		void subPreConnect(HttpConexion poHttpConexion);
		void subCallHttpResponse(HttpConexion poHttpConexion);
	}
	
	public static class NexSOAPWebServiceException extends Exception {

		public NexSOAPWebServiceException(String message, Throwable cause) {
			super(message, cause);
		}

		public NexSOAPWebServiceException(String message) {
			super(message);
		}

		/**
		 * Reached only for Throwables that are not Exceptions, because the Exception overload is
		 * more specific; the message is then cause.toString().
		 */
		public NexSOAPWebServiceException(Throwable cause) {
			super(cause);
		}

		/**
		 * Any Exception argument picks this overload over the Throwable one. The result carries
		 * e's message and keeps e as its cause.
		 */
		public NexSOAPWebServiceException(Exception e) {
			this(e.getMessage(), e);
		}

		public NexSOAPWebServiceException() {
			super();
		}

	}
	
	/**
	 * Non-static inner class, so an instance needs an enclosing SOAPWebService. It describes one
	 * envelope mapping, with the Marshal optional.
	 */
	public class MappingInfo {

		private String nameSpace;
		private String name;
		private Class<?> clazz;
		private Marshal marshal;
		
		public MappingInfo(String nameSpace, String name, Class<?> clazz){
			this.nameSpace = nameSpace;
			this.name = name;
			this.clazz = clazz;
			this.marshal = null;
		}
		
		public MappingInfo(String nameSpace, String name, Class<?> clazz, Marshal marshal){
			this.nameSpace = nameSpace;
			this.name = name;
			this.clazz = clazz;
			this.marshal = marshal;
		}

		public Class<?> getClazz() {
			return clazz;
		}

		public void setClazz(Class<?> clazz) {
			this.clazz = clazz;
		}

		public Marshal getMarshal() {
			return marshal;
		}

		public void setMarshal(Marshal marshal) {
			this.marshal = marshal;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNameSpace() {
			return nameSpace;
		}

		public void setNameSpace(String nameSpace) {
			this.nameSpace = nameSpace;
		}
		
	}
	
	/**
	 * The no-arg constructor calls the abstract addMappings during construction, when subclass
	 * fields still hold their default values.
	 */
	public abstract class NexSOAPWebServiceMapping {

		private List<MappingInfo> ioLstMappings = null;
		
		public NexSOAPWebServiceMapping() {
			ioLstMappings = new ArrayList<>();
			addMappings();
		}
		
		/**
		 * Keeps the caller's list itself and does not call addMappings; later addMapping calls
		 * write into that same list.
		 */
		public NexSOAPWebServiceMapping(List<MappingInfo> poLstMappings) {
			ioLstMappings = poLstMappings;
		}
		
		public void addMapping(String nameSpace, String name, Class<?> clazz){
			// Lazily creates the list for holders built with a null list.
			if (ioLstMappings == null) ioLstMappings = new ArrayList<>();
			ioLstMappings.add(newMappingInfo(nameSpace, name, clazz));
		}
		
		public void addMapping(String nameSpace, String name, Class<?> clazz, Marshal marshal){
			if (ioLstMappings == null) ioLstMappings = new ArrayList<>();
			ioLstMappings.add(newMappingInfo(nameSpace, name, clazz, marshal));
		}
		
		public List<MappingInfo> getMappings(){
			// Returns the live list; it is null if the holder was built with null and nothing was
			// added, and the consume loops then fail with a wrapped NullPointerException.
			return ioLstMappings;
		}
		
		public abstract void addMappings();
		
		public MappingInfo newMappingInfo(String nameSpace, String name, Class<?> clazz) {
			return new MappingInfo(nameSpace, name, clazz);
		}
		
		public MappingInfo newMappingInfo(String nameSpace, String name, Class<?> clazz, Marshal marshal) {
			return new MappingInfo(nameSpace, name, clazz, marshal);
		}

	}
	
	/**
	 * Same pattern as the mapping holder, but for the request parameters that the consume methods
	 * add to the SOAP request in list order.
	 */
	public abstract class NexSOAPWebServiceProperty {

		private List<PropertyInfo> ioLstProperties = null;
		
		public NexSOAPWebServiceProperty() {
			ioLstProperties = new ArrayList<>();
			addProperties();
		}
		
		public NexSOAPWebServiceProperty(List<PropertyInfo> poLstProperties) {
			ioLstProperties = poLstProperties;
		}
		
		public void addProperty(String name, Object value, Class<?> type){
			if (ioLstProperties == null) ioLstProperties = new ArrayList<>();
			ioLstProperties.add(newPropertyInfo(name, value, type));
		}
		
		public List<PropertyInfo> getProperties(){
			return ioLstProperties;
		}
		
		public abstract void addProperties();
		
		/**
		 * The type set here is what ksoap2 uses to serialize the value in the request.
		 */
		public PropertyInfo newPropertyInfo(String name, Object value, Class<?> type) {
			PropertyInfo pi = new PropertyInfo();
			pi.setName(name);
			pi.setType(type);
			pi.setValue(value);
			return pi;
		}

	}
	
	/**
	 * Picks the endpoint from the "key_ParameterConnection" preference and USE_SERVER_BACKUP, then
	 * validates it and detects .asmx.
	 */
	private void subInitializeService() throws NexSOAPWebServiceException {
		
		String urlService;
		Properties loProperties;
		
		// The properties file supplies every choice except key_pcCompany.
		loProperties = Utilitario.readProperties(ioContext);
		
		// Para "key_pcCompany" la URL se toma directamente de las preferencias
		if (!USE_SERVER_BACKUP){
			// key_pcAmazon uses SERVICE_NAME_AMAZON whether or not the backup flag is set; any
			// unrecognized value falls back to SERVICE_NAME.
			switch(SDPreference.fnRead(ioContext, "key_ParameterConnection")){
				case "key_pcAmazon":	urlService = loProperties.getProperty("SERVICE_NAME_AMAZON"); break;
				case "key_pcCompany":	urlService = SDPreference.fnRead(ioContext, "key_ServiceName"); break;
				default: urlService = loProperties.getProperty("SERVICE_NAME"); break;
			}
		} else {
			// Backup mode changes only the company preference key and the default property key.
			switch(SDPreference.fnRead(ioContext, "key_ParameterConnection")){
				case "key_pcAmazon":	urlService = loProperties.getProperty("SERVICE_NAME_AMAZON"); break;
				case "key_pcCompany":	urlService = SDPreference.fnRead(ioContext, "key_ServiceNameBackup"); break;
				default: urlService = loProperties.getProperty("SERVICE_NAME_BACKUP"); break;
			}
		}
		
		// A null lookup leaves URL at its initial null, so the check below throws.
		if (urlService!=null) URL = setURL(urlService);
		if (URL == null) {
			NullPointerException e = new NullPointerException("URL");
			setLastError(e);
			throw new NexSOAPWebServiceException(e);
		} else if (URL.equals("")){
			NullPointerException e = new NullPointerException("URL");
			setLastError(e);
			throw new NexSOAPWebServiceException(e);
		}
		
		// For example, a URL containing "Service.asmx" sets DOTNET, and any other URL leaves it
		// false.
		if (URL.contains(".asmx")) DOTNET = true;
		
	}

}
