package com.fenlero.driver.bean.cupones;

import com.fenlero.driver.bean.BeanGeneric;

/**
 * Reply of api/Cupones/cancelarCupon. A BeanGeneric, as the screen reads a refusal as one.
 */
public class CancelarCuponResponse extends BeanGeneric {
}
