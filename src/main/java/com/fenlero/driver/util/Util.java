/*
 * Static helpers for the driver app that share a few pieces of state. The server URL and service
 * name come from stored preferences or from the bundled properties. They switch to backup values
 * when there is no current conductor or it uses the backup server, and validarUrlInstancia
 * rewrites them for development and certification instances. Spoken alerts pair fnStreamVolume and
 * fnReturnStreamVolume, which save and restore the volume, with fnSpeakText, which vibrates and
 * repeats text through one shared TextToSpeech engine. The toast helpers share one Toast field, so
 * each new toast cancels the last. Logout runs subBorrarYDetenerServiciosWhitFlag, which records a
 * preference and then, after a delay, calls subBorrarYDetenerServicios to wipe data and stop
 * services.
 */
package com.fenlero.driver.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActAlerta;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.broadcast.ReiniciarBroadcast;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.listener.ObservableApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.app.SDApp;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class Util {

	/**
	 * Written only by the init listener in fnVerificarOnlyTTSEnable: true when the engine reported
	 * ERROR, false otherwise.
	 */
	static Boolean ttsFailed = false;
	private static String TAG = "Util";
	/**
	 * Single engine shared by the speak and verify methods; each of those calls replaces it with a
	 * new instance, and fnDetenerNotificacionSpeak stops and shuts down whichever one is current.
	 */
	private static TextToSpeech textToSpeech;
	/**
	 * Shared by every toast helper so a new message cancels the one still showing instead of
	 * queuing behind it.
	 */
	private static Toast msgToast;
	/**
	 * Set by fnStreamVolume and checked by fnReturnStreamVolume, so restoring does nothing until
	 * the volume has been raised once.
	 */
	private static AudioManager am;
	/**
	 * Music-stream volume captured by fnStreamVolume before it maxes the stream;
	 * fnReturnStreamVolume writes this value back.
	 */
	private static int volumeStream = 0;
	/**
	 * Kept so fnDetenerNotificacionSpeak can cancel the pattern started by fnSpeakText.
	 */
	private static Vibrator vibrator;
	private static CountDownTimer countDownTimer;
	private static Boolean flagIniciar;

	/**
	 * Base64-decodes the input, derives a Triple DES key from the MD5 digest of the fixed secret,
	 * and decrypts; any failure (bad Base64, wrong key, padding error) is printed and yields an
	 * empty string, not an exception.
	 */
	public static String Desencriptar(String textoEncriptado) {
		String secretKey = "SECRET_KEY_PLACEHOLDER";
		String base64EncryptedString = "";
		try {
			byte[] message = Base64.decodeBase64(textoEncriptado.getBytes("utf-8"));
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digestOfPassword = md.digest(secretKey.getBytes("utf-8"));
			// MD5 gives 16 bytes; copyOf pads them with 8 zero bytes to reach the 24-byte key
			// length DESede takes.
			byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
			SecretKeySpec key = new SecretKeySpec(keyBytes, "DESede");
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, key);

			byte[] plainTextBytes = cipher.doFinal(message);

			base64EncryptedString = new String(plainTextBytes, "UTF-8");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return base64EncryptedString;
	}

	/**
	 * Errors while clearing the app cache directory are swallowed, so callers get no signal of a
	 * partial delete.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first because File.delete only removes empty directories; the first child that
	 * fails aborts with false and leaves the rest in place; null or nonexistent paths return
	 * false.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * Scales by the screen's horizontal physical density against the 160 dpi baseline, e.g. xdpi
	 * 320 and dp 10 gives round(10 * 2.0) = 20 px.
	 */
	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources()
												 .getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	public static void fnCancelAllNotifications(Context context) {
		NotificationManager notificationService = (NotificationManager) context.getApplicationContext()
																			   .getSystemService(Context.NOTIFICATION_SERVICE);
		notificationService.cancelAll();
	}

	/**
	 * Stops and shuts down the current speech engine and cancels vibration; a shut-down engine
	 * can't be reused, which is why fnSpeakText builds a fresh one after calling this.
	 */
	public static void fnDetenerNotificacionSpeak() {
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	public static String fnGetCodNexusClientProperties(Context context) {
		Properties prop = Utilitario.readProperties(context);
		return prop.getProperty("COD_NEXUS_CLIENT");
	}

	public static String fnGetCodNexusProductProperties(Context context) {
		Properties prop = Utilitario.readProperties(context);
		return prop.getProperty("COD_NEXUS_PRODUCT");
	}

	/**
	 * Picks the source first: preferences when fnValidarParameterConnection is true, bundled
	 * properties otherwise. Within either source, the backup value wins when no conductor is
	 * loaded or the conductor uses the backup server. The result then passes through
	 * validarUrlInstancia.
	 */
	public static String fnGetUrlServer(Context context) {
		String urlString = "";
		if(fnValidarParameterConnection(context)){
			urlString = SDPreference.fnRead(context, "key_UrlName");
			if (ApplicationClass.getInstance()
					.getCurrentConductor() == null || ApplicationClass.getInstance()
					.getCurrentConductor()
					.isUseServerBackup()) {
				urlString = SDPreference.fnRead(context, "key_UrlNameBackup");
			}
		} else {
			urlString = Enums.ParamProperties.URL_SERVER.getProperty(context);
			if (ApplicationClass.getInstance()
					.getCurrentConductor() == null || ApplicationClass.getInstance()
					.getCurrentConductor()
					.isUseServerBackup()) {
				urlString = Enums.ParamProperties.URL_SERVER_BACKUP.getProperty(context);
			}
		}
		return validarUrlInstancia(context, urlString);
	}

	/**
	 * Same source and backup selection as fnGetUrlServer, applied to the service name keys instead
	 * of the URL keys.
	 */
	public static String fnGetUrlServerName(Context context) {
		String serviceName = "";
		if(fnValidarParameterConnection(context)){
			serviceName = SDPreference.fnRead(context, "key_ServiceName");
			if (ApplicationClass.getInstance()
					.getCurrentConductor() == null || ApplicationClass.getInstance()
					.getCurrentConductor()
					.isUseServerBackup()) {
				serviceName = SDPreference.fnRead(context, "key_ServiceNameBackup");
			}
		} else {
			serviceName = Enums.ParamProperties.SERVICE_NAME.getProperty(context);
			if (ApplicationClass.getInstance()
					.getCurrentConductor() == null || ApplicationClass.getInstance()
					.getCurrentConductor()
					.isUseServerBackup()) {
				serviceName = Enums.ParamProperties.SERVICE_NAME_BACKUP.getProperty(context);
			}
		}
		return validarUrlInstancia(context, serviceName);
	}

	/**
	 * Restores only the music stream; the ring stream maxed by fnStreamVolume is left at maximum.
	 */
	public static void fnReturnStreamVolume() {
		if (am != null) {
			Log.i(TAG, "<fnReturnStreamVolume> volumeStream: " + volumeStream);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeStream, 0);
		}
	}

	/**
	 * Cancels any alert still running, vibrates, creates a new engine, and schedules the text; the
	 * engine's init arrives asynchronously through onInit.
	 */
	public static void fnSpeakText(Context context, final String text) {
		fnDetenerNotificacionSpeak();
		vibrator = (Vibrator) context.getSystemService(
				Context.VIBRATOR_SERVICE);
		// Vibration pattern in milliseconds: start at once, then alternate vibrate and pause (300
		// on, 200 off, 300 on, 500 off, ...); -1 plays it once without repeating.
		long[] patrones = {0, 300, 200, 300, 500, 300, 200, 300};
		vibrator.vibrate(patrones, -1);
		textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(final int status) {
				Log.i(getClass().getSimpleName(), "TextToSpeech.status: " + status);
				if (status != TextToSpeech.ERROR) {
					Log.i(getClass().getSimpleName(), "TextToSpeech.SUCCESS");
					textToSpeech.setLanguage(Locale.ROOT);
				} else {
					Log.i(getClass().getSimpleName(), "TextToSpeech.ERROR");
				}
			}
		});
		// Speaking is deferred one second by subIniciarSpeak rather than done here, since the
		// engine just created has not reported its init status yet.
		subIniciarSpeak(text);
	}

	/**
	 * Must run before fnReturnStreamVolume so the saved level exists; calling it twice overwrites
	 * the saved level with the already maxed volume.
	 */
	public static void fnStreamVolume(Context context) {
		am = (AudioManager) context.getSystemService(
				Context.AUDIO_SERVICE);
		// Obtenemos el volumen actual
		volumeStream = am.getStreamVolume(
				AudioManager.STREAM_MUSIC);
		Log.i(TAG, "<fnStreamVolume> volumeStream: " + volumeStream);
		// Establecemos el volumen máximo en 2 streams
		am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
	}

	/**
	 * Chooses Google Maps when the "key_MapValue" preference equals its package and Waze
	 * otherwise, then offers a store install if that app is missing. Any exception, including a
	 * null preference, ends in a centered error toast.
	 */
	public static void fnSubGotoAppsNavigation(Context context, LatLng myPosition, LatLng destination) {
		try {
			if (SDPreference.fnRead(context, "key_MapValue").equals(Enums.PackageAplications.MAPS.getPackage())) {
				if (!SDApp.isPackageExisted(context, Enums.PackageAplications.MAPS.getPackage())) {
					ivShowConfirmDialogInstallApps(context, Enums.PackageAplications.MAPS);
				} else {
					ivGotoMap(context, myPosition, destination);
				}
			} else {
				if (!SDApp.isPackageExisted(context, Enums.PackageAplications.WAZE.getPackage())) {
					ivShowConfirmDialogInstallApps(context, Enums.PackageAplications.WAZE);
				} else {
					ivGotoWaze(context, destination);
				}
			}
		} catch (Exception exception) {
			Log.e("Util", "fnValidateExistWazeApp Error" + exception.getMessage());
			Util.showToastCustomWithPosition(context, "Sucedio un inconveniente al abrir la aplicacion", Gravity.CENTER);
		}
	}

	/**
	 * Works on a mutable ARGB_8888 copy, so the input bitmap is untouched. SRC_IN keeps the source
	 * alpha and replaces every color with the given one, which recolors the shape while keeping
	 * transparent areas clear.
	 */
	public static Bitmap fnTintBitmap(Bitmap image, int color) {
		Bitmap bmOut = image.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(bmOut);
		canvas.drawBitmap(bmOut, 0, 0, paint);
		return bmOut;
	}

	/**
	 * True only when the stored parameter-connection preference is exactly "key_pcCompany"; any
	 * other value selects the bundled properties in the URL getters.
	 */
	public static Boolean fnValidarParameterConnection(Context context){
		if(SDPreference.fnRead(context, "key_ParameterConnection").equals("key_pcCompany"))
			return true;
		return false;
	}

	/**
	 * Compares the fully qualified class name against every running service's component class; the
	 * first match returns true.
	 */
	public static Boolean fnValidateIfServiceListenerIsActive(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whatever ttsFailed holds at return time; the listener updates it later, when the
	 * engine reports its init status.
	 */
	public static boolean fnVerificarOnlyTTSEnable(Context context) {
		textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(final int status) {
				Log.i(getClass().getSimpleName(), "TextToSpeech.status: " + status);
				if (status != TextToSpeech.ERROR) {
					textToSpeech.setLanguage(Locale.ROOT);
					ttsFailed = false;
				} else {
					Log.i(getClass().getSimpleName(), "TextToSpeech.ERROR");
					ttsFailed = true;
				}
			}
		});

		return ttsFailed;
	}

	/**
	 * Stores the outcome in the "key_TTSEnable" preference rather than returning it: "1" after a
	 * non-error init, an empty string after an error.
	 */
	public static void fnVerificarTTSEnable(Context context) {
		textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(final int status) {
				Log.i(getClass().getSimpleName(), "TextToSpeech.status: " + status);
				if (status != TextToSpeech.ERROR) {
					textToSpeech.setLanguage(Locale.ROOT);
					SDPreference.fnWrite(context,"key_TTSEnable","1");
				} else {
					Log.i(getClass().getSimpleName(), "TextToSpeech.ERROR");
					SDPreference.fnWrite(context,"key_TTSEnable","");
				}
			}
		});
	}

	/**
	 * True when at least one unread notification row exists; a null list, an empty list or a
	 * database exception all give false, and the exception is only logged.
	 */
	public static boolean fnVerifyPendingNotifications(final Context context) {
		boolean flagNotificationPending = false;
		try {
			DaoMaestros daoMaestros = new DaoMaestros(context);
			List<BeanNotificationSqllite> beanNotificationList;
			beanNotificationList = daoMaestros.fnSelectNoReadNotification();
			if (beanNotificationList != null && beanNotificationList.size() > 0) {
				flagNotificationPending = true;
			}
		} catch (Exception exception) {
			Log.e(context.getClass()
					.getSimpleName(), "ERROR EXPECTION :" + exception.getMessage());
		}
		return flagNotificationPending;
	}

	/**
	 * A pending priority-service notification takes precedence and opens ActNotification.
	 */
	public static void fnVerifyPendingNotificationsPriorityService(final Context context) {
		Intent actNotificationIntent;
		DaoMaestros daoMaestros = new DaoMaestros(context);
		try {
			List<BeanNotificationSqllite> beanNotificationList;
			boolean flagPriorityService = daoMaestros.fnIfExistNotifPriorityService();
			if (flagPriorityService) {
				actNotificationIntent = new Intent(context, ActNotification.class);
				context.startActivity(actNotificationIntent);
			} else {
				beanNotificationList = daoMaestros.fnSelectNoReadNotification();
				if (beanNotificationList != null && beanNotificationList.size() > 0) {
				}
			}
		} catch (Exception exception) {
			Log.e(context.getClass().getSimpleName(), "ERROR EXCEPTION: "
					+ exception.getMessage());
		}
	}

	/**
	 * Converts each element by a JSON round trip through BeanMapper into the target class. Null or
	 * empty input gives an empty list. If an element fails, the exception is logged and the
	 * elements converted before it are still returned.
	 */
	public static <T> List<T> getListGenericCast(List<Object> value, Class<T> valueCast) {
		List<T> list = new ArrayList<T>();
		try {
			if (value != null && value.size() > 0) {
				list = new ArrayList<>();
				String jsonList;
				for (Object beanCambioPedido : value) {
					jsonList = BeanMapper.toJson(beanCambioPedido);
					Log.i("UTIL", "jsonList:" + jsonList);
					BeanMapper.fromJson(jsonList, valueCast);
					list.add(valueCast.cast(BeanMapper.fromJson(jsonList, valueCast)));
				}
			}
		} catch (Exception ex) {
			Log.e("UTIL", "Exception:[" + ex.getMessage() + "]");
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * The context must actually be of the type named by typeActivity or the cast throws; enum
	 * values other than the two cases do nothing.
	 */
	public static void hideDialog(Context context, ConfiguracionLib.EnumTypeActivity typeActivity){
		switch (typeActivity) {
			case SD_COMPACT_ACTIVITY:
				((SDCompactActivity) context).closeProgressDialog(-1);
				break;
			case SD_SERVICE:
				((SDService) context).closeProgressDialog(-1);
				break;
		}
	}

	/**
	 * Matches on process name, which equals the package name only for an app's default process; a
	 * null process list or any exception gives false.
	 */
	public static boolean isAppRunning(final Context context, final String packageName) {
		try {
			final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
			if (procInfos != null) {
				for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
					if (processInfo.processName.equals(packageName)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tries the store app's market URI first and falls back to the web store page when no activity
	 * can handle it.
	 */
	public static void ivGoToPlayStoreApp(Context context, String packageName) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * A coordinate of exactly 0 counts as missing. With both points set, e.g. (-12.05, -77.04) to
	 * (-12.10, -77.03), the URI gets saddr and daddr. Without a destination, only saddr is sent.
	 * Without a start point, a toast is shown instead.
	 */
	private static void ivGotoMap(Context context, LatLng myPosition, LatLng destination) {
		if (myPosition.latitude != 0 && myPosition.longitude != 0) {
			if (destination.latitude != 0 && destination.longitude != 0) {
				String uri = "http://maps.google.com/maps?saddr=" + myPosition.latitude + "," + myPosition.longitude + "&daddr=" + destination.latitude + "," + destination.longitude;
				Log.i("Util/ivGotoMap ", "uri maps: " + uri);
				context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
			} else {
				String uri = "http://maps.google.com/maps?saddr=" + myPosition.latitude + "," + myPosition.longitude;
				Log.i("Util/ivGotoMap ", "uri maps: " + uri);
				context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
			}
		} else {
			Util.showToastCustomWithPosition(context, context.getString(R.string.mp_servicio_curso_coordenadas), Gravity.CENTER);
		}
	}

	/**
	 * Builds a Waze deep link with navigate=yes; a zero latitude or longitude shows the
	 * missing-coordinates toast instead of launching.
	 */
	private static void ivGotoWaze(Context context, LatLng location) {
		if (location.latitude != 0 && location.longitude != 0) {
			String uri = "waze://?ll=" + location.latitude + "," + location.longitude + "&navigate=yes";
			Log.i("Util/fnSubGotoWaze ", "uri waze: " + uri);
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((uri))));
		} else {
			Util.showToastCustomWithPosition(context, context.getString(R.string.mp_servicio_curso_coordenadas), Gravity.CENTER);
		}
	}

	/**
	 * The message defaults to the GPS-disabled text and is replaced for the known app values;
	 * accepting dismisses the sheet and opens the store page for that app's package.
	 */
	public static void ivShowConfirmDialogInstallApps(Context ioContext, Enums.PackageAplications packageName) {
		String ivMessageDialog = ioContext.getString(R.string.mp_util_gps_deshabilitado);
		if(packageName == Enums.PackageAplications.WAZE) ivMessageDialog = ioContext.getString(R.string.mp_util_no_aplication_waze);
		else if(packageName == Enums.PackageAplications.MAPS) ivMessageDialog = ioContext.getString(R.string.mp_util_no_aplication_maps);
		else if(packageName == Enums.PackageAplications.TEAMVIEWER) ivMessageDialog = ioContext.getString(R.string.mp_util_no_aplication_maps);
		SDDialogBottomSheet alertDialog = new SDDialogBottomSheet(ioContext,ivMessageDialog);
		alertDialog.setPositiveButton(ioContext.getString(R.string.dialog_aceptar), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				ivGoToPlayStoreApp(ioContext, packageName.getPackage());
			}
		});
		alertDialog.setNegativeButton(ioContext.getString(R.string.dialog_cancelar), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Returns "" for null and doubles every single quote, e.g. it's becomes it''s, the escaping
	 * used inside SQL string literals.
	 */
	public static String nullToBlack(String value){
		if (value == null) return "";
		else return value.replace("'", "''");
	}

	/**
	 * Returns false when the package has no launch intent or starting it throws; true only after
	 * startActivity returns.
	 */
	public static boolean openApp(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		try {
			Intent i = manager.getLaunchIntentForPackage(packageName);
			if (i == null) {
				return false;
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(i);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Appends one timestamped line per call to a per-day file named log_ plus the yyyyMMdd date,
	 * in an app-named log folder on external storage, creating the folders when needed. Write
	 * errors are only printed.
	 */
	public static void saveLog(Context context, StringBuilder stringBuilder) {
		final File path = Environment.getExternalStorageDirectory();
		String currentDate = DateFormat.getDateTimeInstance().format(new Date());
		final File dir = new File(path.getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/log");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		final File file = new File(dir, "log_" + dateFormat.format(Calendar.getInstance().getTime()) + ".txt");
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
			writer.append(currentDate + ":" + stringBuilder.toString());
			writer.newLine();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counterpart of hideDialog with the same cast requirement on context.
	 */
	public static void showDialog(Context context, String message, ConfiguracionLib.EnumTypeActivity typeActivity){
		switch (typeActivity) {
			case SD_COMPACT_ACTIVITY:
				((SDCompactActivity) context).showProgressDialog(message, -1);
				break;
			case SD_SERVICE:
				((SDService) context).showProgressDialog(message, -1);
				break;
		}
	}

	/**
	 * Only WHITE and BLACK change the text and background colors; the snackbar always uses
	 * LENGTH_LONG.
	 */
	public static void showSnackbar(View view, Context context, String message, SnackBarStyle snackBarStyle) {
		Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
		View snackbarView = snackbar.getView();
		TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
		if (snackBarStyle == SnackBarStyle.WHITE) {
			textView.setTextColor(Color.BLACK);
			snackbarView.setBackgroundColor(context.getResources()
													.getColor(R.color.background_white));
		} else if (snackBarStyle == SnackBarStyle.BLACK) {
			textView.setTextColor(Color.WHITE);
			snackbarView.setBackgroundColor(context.getResources()
													.getColor(R.color.background_black));
		}
		snackbar.show();
	}

	/**
	 * Cancelling the shared toast first keeps only one message on screen, shown centered for the
	 * long duration.
	 */
	public static void showToast(Context context, String message) {
		if (msgToast != null) {
			msgToast.cancel();
		}
		msgToast =
				Toast.makeText(context, message, Toast.LENGTH_LONG);
		msgToast.setGravity(Gravity.CENTER, 0, 0);
		msgToast.show();
	}

	/**
	 * Same replacement rule as showToast, but the toast uses the inflated custom layout, so the
	 * text is set on that layout's message view.
	 */
	public static void showToastCustom(Activity activity, Context context, String message) {
		View v = activity.getLayoutInflater()
						 .inflate(R.layout.toast_desing, null);

		TextView messageText = v.findViewById(R.id.toast_desing_message);
		messageText.setText(message);
		if (msgToast != null) {
			msgToast.cancel();
			msgToast =
					Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			msgToast =
					Toast.makeText(context, message, Toast.LENGTH_LONG);
		}
		msgToast.setGravity(Gravity.CENTER, 0, 0);
		msgToast.setView(v);
		msgToast.show();
	}

	/**
	 * Like showToastCustom but inflates from the context and takes the gravity as a parameter.
	 */
	@Deprecated
	public static void showToastCustomWithPosition(Context context, String message, int position) {
		View toastManagerProgressDialogView = LayoutInflater.from(context).inflate(R.layout.toast_desing, null);
		TextView messageText = toastManagerProgressDialogView.findViewById(R.id.toast_desing_message);
		messageText.setText(message);
		if (msgToast != null) {
			msgToast.cancel();
			msgToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			msgToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		}
		msgToast.setGravity(position, 0, 0);
		msgToast.setView(toastManagerProgressDialogView);
		msgToast.show();
	}

	/**
	 * Logout teardown, in this order: wipe local data and the stored conductor, send
	 * ReiniciarBroadcast, unsubscribe push and stop its service, clear the current conductor and
	 * stop the app, clear the observed push value and notifications, then kill background
	 * processes. An exception at any step skips all later steps and is only logged.
	 */
	public static void subBorrarYDetenerServicios() {
		try {
			Context _context = ApplicationClass.getContext();
			DaoMaestros _daoMaestros = new DaoMaestros(_context);
			_daoMaestros.fnBorrarDatosBD();
			_daoMaestros.fnBorrarConductor();
			_context.sendBroadcast(new Intent(ApplicationClass.getContext(), ReiniciarBroadcast.class));
			UtilPush.subDesuscribirPush(_context);
			UtilPush.subDetenerServicioPush(_context);
			ApplicationClass.getInstance()
					.setCurrentConductor(null);
			ApplicationClass.getInstance()
					.stopApp();
			ObservableApp.getInstance()
					.updatePushValue("");

			UtilNotification.clearAllNotification();

			String packageName = _context.getPackageName();
			ActivityManager activityManager = (ActivityManager) _context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.killBackgroundProcesses(packageName);
		}catch(Exception ex){
			Log.e(TAG,"ERROR <subBorrarYDetenerServiciosWhitFlag>: " + ex.getMessage());
		}
	}

	/**
	 * Records why the session ended before teardown: a withdrawal flag when esRetiro is true,
	 * otherwise an external-login flag.
	 */
	public static void subBorrarYDetenerServiciosWhitFlag(Context _context, boolean esRetiro){

		try{
			if(esRetiro){
				subGuardaPreferenciaConductorRetirado(_context);
			}else{
				subGuardaPreferenciaConductorInicioSesion();
			}

			// Handler() binds to the calling thread's looper, so this must run on a thread that
			// has one. Teardown starts 1500 ms later.
			Handler _handlerBorrar = new Handler();
			_handlerBorrar.postDelayed(new Runnable() {
				@Override
				public void run() {
					subBorrarYDetenerServicios();
				}
			}, 1500);
		}catch(Exception ex){
			Log.e(TAG,"ERROR <subBorrarYDetenerServiciosWhitFlag>: " + ex.getMessage());
		}
	}

	/**
	 * Hides the soft keyboard using the window token of the given field; the field must be
	 * attached to a window for this to have an effect.
	 */
	public static void subCerrarTecladoEditText(Context ioContext, EditText ioEditText) {
		InputMethodManager inputManager = (InputMethodManager) ioContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(ioEditText.getWindowToken(), 0);
	}

	private static void subGuardaPreferenciaConductorInicioSesion(){

		SDPreference.fnWrite(ApplicationClass.getContext(), "LoginConductor", "ConductorInicioSesionExterno");
		Log.e("utilX", "subGuardaPreferenciaConductorInicioSesion = " + "ConductorInicioSesionExterno");

	}

	private static void subGuardaPreferenciaConductorRetirado(Context _context){

		SDPreference.fnWrite(_context, "RetiroConductor", "ConductorRetirado");

	}

	/**
	 * When the one-second timer finishes, the text is queued ten times: the first call flushes
	 * anything pending and the next nine append. The speech therefore repeats ten times unless
	 * fnDetenerNotificacionSpeak stops it.
	 */
	private static void subIniciarSpeak(final String text) {
		countDownTimer = new CountDownTimer(1000, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
				textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
				textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
				textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
				textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
				textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
				textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
				textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
				textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
			}
		}.start();
	}

	/**
	 * Returns the stored instance name only when it is "CERTIFICACION" or "DESARROLLO"; every
	 * other value, production included, gives an empty string.
	 */
	public static String validarInstanciaProduccion(Context context){
		String instancia = SDPreference.fnRead(context,"PREF_KEY_INSTANCIA");

		if(!instancia.equals("CERTIFICACION") && !instancia.equals("DESARROLLO")) return "";
		return instancia;
	}

	/**
	 * Example: with "DESARROLLO" stored, a URL ending in "/ws_3_0_0/" becomes "/ws_desarrollo/".
	 * Any other instance value returns the input unchanged.
	 */
	public static String validarUrlInstancia(Context context, String urlString){

		String instancia = SDPreference.fnRead(context,"PREF_KEY_INSTANCIA");

		// En desarrollo o certificación, la versión del endpoint se sustituye por el nombre de la instancia
		if(instancia.equals("DESARROLLO") || instancia.equals("CERTIFICACION"))
			urlString = urlString.replace("2_2_2",instancia.toLowerCase())
					.replace("2_2_3",instancia.toLowerCase())
					.replace("3_0_0",instancia.toLowerCase())
					.replace("3_0_5",instancia.toLowerCase())
					.replace("4_0_0",instancia.toLowerCase());
		return urlString;
	}

	/**
	 * Shows the library's settings prompt when GPS is off and returns the check result; an
	 * exception returns false with no prompt.
	 */
	public static boolean verificaGPSActivo(Context ioContext) {
		try {
			boolean isActiveGPS = SDUtilGPS.checkGPSEnabled(ioContext);
			if (!isActiveGPS) {
				SDUtilGPS.showSettingsAlert(ioContext);
			}
			return isActiveGPS;
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * When GPS is off, it builds an alert message as JSON and opens ActAlerta with it under the
	 * "MensajeAlerta" extra. Neither of the two Client checks may match, or nothing is shown. The
	 * GPS state is returned in both cases, and an exception gives false.
	 */
	public static boolean verificaGPSActivoActivity(Context ioContext) {
		try {
			boolean isActiveGPS = SDUtilGPS.checkOnlyGPSEnabled(ioContext);
			if (!isActiveGPS) {
				BeanMensajePush _beanMensaje = new BeanMensajePush();
				_beanMensaje.setCuerpoMensaje(ioContext.getString(R.string.mp_util_active_gps));
				_beanMensaje.setTipoMensaje(1);
				_beanMensaje.setTituloMensaje(ioContext.getString(R.string.mp_util_gps_deshabilitado));
				String _mensaje = BeanMapper.toJson(_beanMensaje);
				if (!Client.isTaxiAlo45(ioContext) && !Client.isMiTaxi(ioContext)) {
					SDToast.showToastCustom(ioContext, "Util");
					Intent _intent = new Intent(ioContext, ActAlerta.class);
					_intent.putExtra("MensajeAlerta", _mensaje);
					ioContext.startActivity(_intent);
				}
			}
			return isActiveGPS;
		} catch (Exception ex) {
		}
		return false;
	}

	public static void programarAlarmaWakeUp(Context ioContext) {
	}

	public static void detenerAlarmaWakeup(Context ioContext) {
	}

	/**
	 * Returns false for any context.
	 */
	public static boolean fnIsUpdateImei(Context context){
		return false;
	}

	/**
	 * Color schemes read by showSnackbar: BLACK gives white text on the black background, WHITE
	 * gives black text on the white background.
	 */
	public enum SnackBarStyle {BLACK, WHITE}

}
