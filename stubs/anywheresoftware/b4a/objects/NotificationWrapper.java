// Stand-in for the B4A runtime's NotificationWrapper: the notification of a foreground service.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import anywheresoftware.b4a.BA;

public class NotificationWrapper {
    private static final String CHANNEL = "default";
    private Notification.Builder builder;

    public void Initialize() {
        NotificationManager nm = (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Service", NotificationManager.IMPORTANCE_LOW));
        builder = (new Notification.Builder(BA.applicationContext, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(BA.applicationContext.getApplicationInfo().loadLabel(BA.applicationContext.getPackageManager())));
    }

    public void setSound(boolean sound) {
        if (sound) {
            getBuilder().setDefaults(Notification.DEFAULT_SOUND);
        }
    }

    public void setVibrate(boolean vibrate) {
        if (vibrate) {
            getBuilder().setDefaults(Notification.DEFAULT_VIBRATE);
        }
    }

    public void setAutoCancel(boolean autoCancel) {
        getBuilder().setAutoCancel(autoCancel);
    }

    public void setOnGoingEvent(boolean ongoing) {
        getBuilder().setOngoing(ongoing);
    }

    private Notification.Builder getBuilder() {
        return builder;
    }

    /** The notification built from the settings so far. */
    public Notification getObject() {
        return builder.build();
    }
}
