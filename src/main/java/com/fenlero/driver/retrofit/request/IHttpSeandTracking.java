package com.fenlero.driver.retrofit.request;

import com.fenlero.driver.bean.BeanGeneric;

/**
 * Receives the server reply after HttpSendTracking has sent the pending tracking points.
 */
public interface IHttpSeandTracking {

    void onCompleteSendTracking(BeanGeneric beanGeneric);
}
