package com.fenlero.driver.bean;

import java.util.List;

/**
 * Reply of the company-configuration download (HttpGetParameters): lista holds the parameters,
 * each one read back as a GrParametro {codParametro, valor}.
 */
public class BeanRespuesta extends HttpResponseBean {

    private List<Object> lista;

    public List<Object> getLista() {
        return lista;
    }
}
