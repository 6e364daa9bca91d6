package com.fenlero.driver.bean;

/**
 * Photo (voucher, toll or signature) of a service, sent to api/Foto/saveImage.
 */
public class BeanFoto {

    private int idServicio;
    // JPEG image
    private byte[] photoVale;
    // Enums.ProcessFoto.getID()
    private int idTipoFoto;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setPhotoVale(byte[] photoVale) {
        this.photoVale = photoVale;
    }

    public void setIdTipoFoto(int idTipoFoto) {
        this.idTipoFoto = idTipoFoto;
    }
}
