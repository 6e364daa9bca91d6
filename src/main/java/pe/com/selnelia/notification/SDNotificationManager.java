package pe.com.selnelia.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import pe.com.selnelia.bean.BeanChannel;

/**
 * Canales de notificacion (Android 8+) y builders de notificaciones para un canal.
 */
public class SDNotificationManager {

    private final Context context;

    public SDNotificationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Canal para la notificacion fija de un servicio en primer plano: importancia baja, sin sonido
     * ni vibracion.
     */
    public void creatNotificationChannelForeground(BeanChannel beanChannel) {
        subCrearCanal(beanChannel, NotificationManager.IMPORTANCE_LOW, false);
    }

    /** Canal para avisos al conductor: importancia alta, con sonido, vibracion y luz. */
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

    /** Builder de una notificacion del canal dado (en Android &lt; 8 el canal se ignora). */
    public NotificationCompat.Builder createNotificationCompatBuilder(String channelId) {
        return new NotificationCompat.Builder(context, channelId);
    }
}
