/*
 * Routes log messages to Android's Log, to a daily text file on external storage, or to both, and
 * drops messages more verbose than the configured level. The short methods d, e, i, w and v and
 * the log overloads all feed the synchronized println. println first notifies the optional
 * listener, then dispatches to logMessage and/or writeMessage. initialize must run first to set
 * the folder path, the mode and the level; until then writeMode is MODE_NONE and every logging
 * call does nothing. One writer is shared across calls, replaced by open when the dated file is
 * missing, and released by close.
 */
package com.fenlero.driver._push.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoggerPush {
	/**
	 * SimpleDateFormat is not thread-safe, but these shared formatters are only used from
	 * writeMessage, which runs only inside the synchronized println. "kk" counts hours 1 to 24, so
	 * five past midnight prints as 24:05.
	 */
	private static final SimpleDateFormat FORMATO_HHMMSS = new SimpleDateFormat( "kk:mm:ss" );
	private static final SimpleDateFormat FORMATO_YYYYMMDD = new SimpleDateFormat( "yyyyMMdd" );
	/**
	 * Write modes pick the destinations in println's switch; any other value passes the level
	 * check and notifies the listener, but writes nowhere.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_NATIVE = 1;
	public static final int MODE_SDCARD = 2;
	public static final int MODE_BOTH = 3;
	/**
	 * Levels grow with verbosity and a message passes when level >= its own level; with level 2
	 * (information), levels 0, 1 and 2 pass and debug (3) is dropped.
	 */
	public static final int LEVEL_ERROR = 0;
	public static final int LEVEL_WARNING = 1;
	public static final int LEVEL_INFORMATION = 2;
	public static final int LEVEL_DEBUG = 3;
	public static final int LEVEL_VERBOSE = 4;
	/**
	 * Default tag for the overloads that take no tag; initialize never assigns it, so those
	 * messages keep this tag whatever folder name is passed.
	 */
	private static String folderName = "AloApp";
	private static int level = LEVEL_ERROR;
	/**
	 * Relative to the external storage root; mkdir appends the folder name to it.
	 */
	private static String rootPath = "SieLog/";
	/**
	 * Null until the first file write calls open.
	 */
	private static Writer logWriter;
	private static String absolutePath;
	private static String fullPath;
	private static int writeMode = MODE_NONE;
	private static LoggerListenerPush logListener;

	/**
	 * The writer exists only after a file write has gone through open, so calling this earlier
	 * dereferences a null writer.
	 */
	public static void close() throws Exception {
		logWriter.close();
	}

	public static void d( final String message ) {
		println( message, folderName, LEVEL_DEBUG );
	}

	public static void d( final String tag, final String message ) {
		println( message, tag, LEVEL_DEBUG );
	}

	/**
	 * Throwable overloads log the full stack trace text as the message.
	 */
	public static void d( final Throwable th ) {
		println( Log.getStackTraceString( th ), folderName, LEVEL_DEBUG );
	}

	public static void d( final String tag, final Throwable th ) {
		println( Log.getStackTraceString( th ), tag, LEVEL_DEBUG );
	}

	public static void e( final String message ) {
		println( message, folderName, LEVEL_ERROR );
	}

	public static void e( final String tag, final String message ) {
		println( message, tag, LEVEL_ERROR );
	}

	public static void e( final Throwable th ) {
		println( Log.getStackTraceString( th ), folderName, LEVEL_ERROR );
	}

	public static void e( final String tag, final Throwable th ) {
		println( Log.getStackTraceString( th ), tag, LEVEL_ERROR );
	}

	public static LoggerListenerPush getListener() {
		return logListener;
	}

	public static void setListener( LoggerListenerPush logListener ) {
		LoggerPush.logListener = logListener;
	}

	public static String getPath() {
		return fullPath;
	}

	public static void i( final String message ) {
		println( message, folderName, LEVEL_INFORMATION );
	}

	public static void i( final String tag, final String message ) {
		println( message, tag, LEVEL_INFORMATION );
	}

	public static void i( final Throwable th ) {
		println( Log.getStackTraceString( th ), folderName, LEVEL_INFORMATION );
	}

	public static void i( final String tag, final Throwable th ) {
		println( Log.getStackTraceString( th ), tag, LEVEL_INFORMATION );
	}

	/**
	 * Each setting is applied separately: if mkdir fails, absolutePath keeps its previous value
	 * (null on the first call), yet the mode and level are still set.
	 */
	public static void initialize( final String folderNameParam, final int writeModeParam, final int logLevelParam ) {
		final String tag = folderNameParam;
		Log.v( tag, "Inicializando logger." );
		try {
			absolutePath = mkdir( folderNameParam );
			Log.v( tag, "Absolute path: " + absolutePath );
		} catch ( final Exception ex ) {
			Log.e( tag, "Logger.initialize(): folderName incorrecto.", ex );
		}
		try {
			writeMode = writeModeParam;
		} catch ( final Exception ex ) {
			Log.e( tag, "Logger.initialize(): writeMode incorrecto.", ex );
		}
		try {
			level = logLevelParam;
		} catch ( final Exception ex ) {
			Log.e( tag, "Logger.initialize(): logLevel incorrecto.", ex );
		}
	}

	/**
	 * Both numbers are parsed before anything is applied, so a non-numeric string throws
	 * NumberFormatException and leaves all settings unchanged.
	 */
	public static void initialize( final String param1, final String param2, final String param3 ) {
		final int writeMode = Integer.parseInt( param2 );
		final int logLevel = Integer.parseInt( param3 );
		initialize( param1, writeMode, logLevel );
	}

	public static void log( final String message ) {
		println( message, folderName, LEVEL_VERBOSE );
	}

	public static void log( final String message, final int logLevel ) {
		println( message, folderName, logLevel );
	}

	public static void log( final String message, final String tag, final int logLevel ) {
		println( message, tag, logLevel );
	}

	public static void log( final String message, final String tag ) {
		println( message, folderName, LEVEL_VERBOSE );
	}

	/**
	 * Throwable overloads without a level default to LEVEL_ERROR, while the message overloads
	 * without one default to LEVEL_VERBOSE.
	 */
	public static void log( final Throwable th ) {
		println( Log.getStackTraceString( th ), folderName, LEVEL_ERROR );
	}

	public static void log( final Throwable th, final String tag ) {
		println( Log.getStackTraceString( th ), tag, LEVEL_ERROR );
	}

	public static void log( final Throwable th, final String tag, final int logLevel ) {
		println( Log.getStackTraceString( th ), tag, logLevel );
	}

	public static void log( final Throwable th, final int logLevel ) {
		println( Log.getStackTraceString( th ), folderName, logLevel );
	}

	/**
	 * Maps a level to the matching Log priority; values outside 0 to 4 are logged as verbose.
	 */
	private static void logMessage( final String message, final String tag, final int logLevel ) {
		switch ( logLevel ) {
			case LEVEL_ERROR:
				Log.e( tag, message );
				break;
			case LEVEL_WARNING:
				Log.w( tag, message );
				break;
			case LEVEL_INFORMATION:
				Log.i( tag, message );
				break;
			case LEVEL_DEBUG:
				Log.d( tag, message );
				break;
			case LEVEL_VERBOSE:
				Log.v( tag, message );
				break;
			default:
				Log.v( tag, message );
				break;
		}
	}

	/**
	 * Builds <external storage>/SieLog/<name>/ and returns its absolute path. The empty .nomedia
	 * marker, which tells the media scanner to skip the folder, is created only when the folder is
	 * new. An IOException from createNewFile propagates to initialize.
	 */
	protected static String mkdir( final String name ) throws Exception {
		final File root = Environment.getExternalStorageDirectory();
		final File folder = new File( root, rootPath + name + "/" );
		if ( !folder.exists() ) {
			folder.mkdirs();
			new File( folder, ".nomedia" ).createNewFile();
		}
		return folder.getAbsolutePath();
	}

	/**
	 * A new writer is made only when there is none yet, or when the file does not exist. That
	 * happens when the date changes the file name, or when the file was removed. FileWriter
	 * creates the file, or appends to it when it already exists.
	 */
	protected static void open( final String filePath ) throws Exception {
		final File log = new File( filePath );
		if ( !log.exists() || ( logWriter == null ) ) {
			fullPath = log.getAbsolutePath();
			logWriter = new PrintWriter( new FileWriter( fullPath, true ) );
		}
	}

	/**
	 * Synchronized so that concurrent callers do not interleave on the shared writer and
	 * formatters. The listener sees the message before any destination is tried, even if writing
	 * then fails.
	 */
	private static synchronized void println( final String message, final String tag, final int logLevel ) {
		if ( writeMode != MODE_NONE ) {
			if ( level >= logLevel ) {
				if ( logListener != null ) {
					logListener.notifyMessage( message );
				}
				try {
					switch ( writeMode ) {
						case MODE_NATIVE:
							logMessage( message, tag, logLevel );
							break;
						case MODE_SDCARD:
							writeMessage( message, tag, logLevel );
							break;
						case MODE_BOTH:
							logMessage( message, tag, logLevel );
							writeMessage( message, tag, logLevel );
							break;
					}
				} catch ( final Exception ex ) {
					// Any write failure is reduced to this fixed line and the message itself is
					// lost.
					Log.e( folderName, "Error al acceder a la tarjeta SD." );
				}
			}
		}
	}

	public static void v( final String message ) {
		println( message, folderName, LEVEL_VERBOSE );
	}

	public static void v( final String tag, final String message ) {
		println( message, tag, LEVEL_VERBOSE );
	}

	public static void v( final Throwable th ) {
		println( Log.getStackTraceString( th ), folderName, LEVEL_VERBOSE );
	}

	public static void v( final String tag, final Throwable th ) {
		println( Log.getStackTraceString( th ), tag, LEVEL_VERBOSE );
	}

	public static void w( final String message ) {
		println( message, folderName, LEVEL_WARNING );
	}

	public static void w( final String tag, final String message ) {
		println( message, tag, LEVEL_WARNING );
	}

	public static void w( final Throwable th ) {
		println( Log.getStackTraceString( th ), folderName, LEVEL_WARNING );
	}

	public static void w( final String tag, final Throwable th ) {
		println( Log.getStackTraceString( th ), tag, LEVEL_WARNING );
	}

	/**
	 * Does nothing unless external storage is mounted. The file is named yyyyMMdd followed by
	 * "Log.txt" in absolutePath. Each line reads time|letter|tag|message, e.g.
	 * "14:03:07|E|Net|timeout". The flush after each line puts the line in the file before the
	 * next call.
	 */
	private static void writeMessage( final String message, final String tag, final int level ) throws Exception {
		if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
			final String filename = absolutePath + "/" + FORMATO_YYYYMMDD.format( new Date() ) + "Log.txt";
			open( filename );
			logWriter.write( FORMATO_HHMMSS.format( new Date() ) );
			logWriter.write( "|" );
			switch ( level ) {
				case LEVEL_ERROR:
					logWriter.write( "E" );
					break;
				case LEVEL_WARNING:
					logWriter.write( "W" );
					break;
				case LEVEL_INFORMATION:
					logWriter.write( "I" );
					break;
				case LEVEL_DEBUG:
					logWriter.write( "D" );
					break;
				case LEVEL_VERBOSE:
					logWriter.write( "V" );
					break;
				default:
					logWriter.write( "V" );
					break;
			}
			logWriter.write( "|" );
			logWriter.write( tag );
			logWriter.write( "|" );
			logWriter.write( message );
			logWriter.write( '\n' );
			logWriter.flush();
		}
	}
}
