/*
 * Stands in for a network call: the pre-connect hook lets the connection go ahead, the connect
 * hook stores a fixed greeting ending in the log message as the response object and marks the
 * result OK_MSG with that message, and the post-connect hook does nothing.
 */
package com.fenlero.driver.activity.demo;

import android.content.Context;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;

public class HttpTest extends HttpConexion {

 String psMensajeLog;

 public HttpTest(Context context, String psMensajeLog, ConfiguracionLib.EnumTypeActivity psTypeActivity, int iiProcessKey) {
  super(context, psMensajeLog, psTypeActivity, iiProcessKey);
  this.psMensajeLog = psMensajeLog;
 }

 @Override
 public boolean OnPreConnect() {
  return true;
 }

 @Override
 public void OnConnect() {
  setHttpResponseObject("hola mundo :3 respuesta de " + psMensajeLog);
  subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_MSG, psMensajeLog);
  subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_MSG.getValue(), psMensajeLog);
 }

 @Override
 public void OnPostConnect() {

 }

}
