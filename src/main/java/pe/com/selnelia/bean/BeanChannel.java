/*
 * Carries the id, name, description and lock-screen secrecy flag of one notification channel as
 * plain mutable fields with getters and setters and no checks, so the strings stay null until set.
 */
package pe.com.selnelia.bean;

/**
 * Data of a notification channel (Android 8+), see SDNotificationManager.
 */
public class BeanChannel {

    private String idChannel;
    private String nameChannel;
    private String descriptionChannel;
    /** true: the content is not shown on the lock screen. */
    private boolean secret;

    public String getIdChannel() {
        return idChannel;
    }

    public void setIdChannel(String idChannel) {
        this.idChannel = idChannel;
    }

    public String getNameChannel() {
        return nameChannel;
    }

    public void setNameChannel(String nameChannel) {
        this.nameChannel = nameChannel;
    }

    public String getDescriptionChannel() {
        return descriptionChannel;
    }

    public void setDescriptionChannel(String descriptionChannel) {
        this.descriptionChannel = descriptionChannel;
    }

    /**
     * A bean that never calls setSecret reports false here, because the field keeps its default.
     */
    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }
}
