package com.fenlero.driver.bean;

/**
 * Reply of the test call of ActTesting.
 */
public class BeanTest extends HttpResponseBean {
}
