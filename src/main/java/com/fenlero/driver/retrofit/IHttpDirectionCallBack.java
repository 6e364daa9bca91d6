package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.direction.DirectionResult;

/**
 * Result of a route request made by HttpDirectionPoints, delivered on the main thread.
 */
public interface IHttpDirectionCallBack {

    /**
     * The directions server answered with status "OK".
     */
    void onCompleteRequestDirectionPoints(DirectionResult result);

    /**
     * Any other status: the server's status, "code - message" for a bad HTTP reply, or
     * "Error : ..." for a failed connection.
     */
    void onErrorRequestDirectionPoints(String status);
}
