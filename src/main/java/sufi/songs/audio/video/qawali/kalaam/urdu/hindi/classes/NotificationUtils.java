/*
 * NotificationUtils has two independent helpers. The static check scans the running processes for
 * this package at foreground importance. The instance method plays the device's default
 * notification ringtone using the Context given to the constructor.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

import android.app.ActivityManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.List;

/**
 * Push message helpers: whether the app is in the background, and the default notification sound.
 */
public class NotificationUtils {
    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * False when one of this app's processes runs in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list returns true, as if the app were in the background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only processes at IMPORTANCE_FOREGROUND count, and each one's package list is
                // matched against this app's package name.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public void playNotificationSound() {
        try {
            // A failure looking up or playing the ringtone is caught and printed, and no sound
            // plays.
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
            // getRingtone can return null, in which case nothing plays.
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
