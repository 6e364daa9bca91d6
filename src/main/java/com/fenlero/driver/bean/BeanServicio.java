package com.fenlero.driver.bean;

import java.util.List;

/**
 * Reply of the service calls (state change, assignment, pre-assigned list). resultado carries
 * the state code the screens switch on; lstDetBeanServ the pre-assigned services.
 */
public class BeanServicio extends HttpResponseBean {

    private List<BeanServicioDet> lstDetBeanServ;

    public List<BeanServicioDet> getLstDetBeanServ() {
        return lstDetBeanServ;
    }
}
