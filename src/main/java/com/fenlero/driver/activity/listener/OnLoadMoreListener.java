package com.fenlero.driver.activity.listener;

/**
 * Lo llama un adaptador con carga por paginas cuando el usuario llega al final de la lista.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
