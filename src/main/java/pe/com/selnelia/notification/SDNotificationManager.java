package pe.com.selnelia.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import pe.com.selnelia.bean.BeanChannel;

/**
 * Notification channels (Android 8+) and notification builders for a channel.
 */
public class SDNotificationManager {

    private final Context context;

    public SDNotificationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Channel for the ongoing notification of a foreground service: low importance, no sound or
     * vibration.
     */
    public void creatNotificationChannelForeground(BeanChannel beanChannel) {
        subCrearCanal(beanChannel, NotificationManager.IMPORTANCE_LOW, false);
    }

    /** Channel for alerts to the driver: high importance, with sound, vibration and light. */
    public void creatNotificationChannel(BeanChannel beanChannel) {
        subCrearCanal(beanChannel, NotificationManager.IMPORTANCE_HIGH, true);
    }

    private void subCrearCanal(BeanChannel beanChannel, int importance, boolean alert) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        NotificationChannel channel = new NotificationChannel(beanChannel.getIdChannel(), beanChannel.getNameChannel(), importance);
        channel.setDescription(beanChannel.getDescriptionChannel());
        channel.enableVibration(alert);
        channel.enableLights(alert);
        if (!alert) channel.setSound(null, null);
        channel.setLockscreenVisibility(beanChannel.isSecret() ? Notification.VISIBILITY_SECRET : Notification.VISIBILITY_PUBLIC);
        manager.createNotificationChannel(channel);
    }

    /** Builder of a notification of the given channel (ignored on Android &lt; 8). */
    public NotificationCompat.Builder createNotificationCompatBuilder(String channelId) {
        return new NotificationCompat.Builder(context, channelId);
    }
}
