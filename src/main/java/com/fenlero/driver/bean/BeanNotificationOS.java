package com.fenlero.driver.bean;

/**
 * Data of a OneSignal push (OSDataReceiver); type is the kind of notification.
 */
public class BeanNotificationOS {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
