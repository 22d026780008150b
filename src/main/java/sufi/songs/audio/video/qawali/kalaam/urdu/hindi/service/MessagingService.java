/*
 * Turns a Firebase data message into a custom notification. onMessageReceived passes the payload
 * map to showNotification, which reads optional keys and downloads the image if one is named. It
 * then picks where a tap leads: a url, an installed app, that app's store page, or this app's
 * Splash screen. Last, it fills RemoteViews layouts with title, detail and colors and posts the
 * notification under a fixed id.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.Splash;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.NotificationUtils;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = MessagingService.class.getSimpleName();

    private NotificationUtils notificationUtils;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // check whether notification comes or not
        if (remoteMessage == null)
            return;

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Any exception while building the notification, such as a color string that
            // Color.parseColor rejects, is swallowed, and that message shows no notification.
            try {
                Map<String, String> params = remoteMessage.getData();
                showNotification(params);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Acts only when the app is in the foreground: the message goes out as a local
     * "pushNotification" broadcast and the notification sound plays. In the background nothing
     * happens.
     */
    private void handleNotification(String message) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }


    private void handleDataMessage(Map<String, String> json) {
    }

    private void showNotificationMessage(Context context, Map<String, String> params, Intent intent) {
        notificationUtils = new NotificationUtils(context);
    }


    /**
     * Downloads and decodes the image on the calling thread; onMessageReceived runs off the main
     * thread, where this blocking call is allowed. An IOException gives null, and so does data
     * that BitmapFactory cannot decode.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showNotification(Map<String, String> params) {
        // Each optional key defaults to an empty string, but title is read without that check, so
        // an absent title stays null.
        String detail = "";
        String title = params.get("title");
        if (params.containsKey("detail")) {
            detail = params.get("detail");
        }
        String image = "";
        if (params.containsKey("image")) {
            image = params.get("image");
        }
        String color = "";
        if (params.containsKey("color")) {
            color = params.get("color");
        }
        String dcolor = "";
        if (params.containsKey("dcolor")) {
            dcolor = params.get("dcolor");
        }
        String tcolor = "";
        if (params.containsKey("tcolor")) {
            tcolor = params.get("tcolor");
        }
        String type = "";
        if (params.containsKey("type")) {
            type = params.get("type");
        }
        String packages = "";
        if (params.containsKey("package")) {
            packages = params.get("package");
        }
        String url = "";
        if (params.containsKey("url")) {
            url = params.get("url");
        }
        // The bitmap stays null when there is no image key or the download fails, and that null
        // later selects the text-only layout.
        Bitmap bitmap = null;
        if (!Utility.isEmpty(image)) {
            bitmap = getBitmapFromURL(image);
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        Intent intent = null;
        // type_ becomes 1 only in the app-launch case, where it selects the app icon as the small
        // icon instead of the notification drawable.
        int type_ = 0;

        // A url opens in the browser, a package opens that app or its store page, otherwise the app itself
        if (!Utility.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        } else if (Utility.isEmpty(packages)) {
            type_ = 1;
            intent = new Intent(this, Splash.class);
        } else {
            // An installed package is launched directly; otherwise the store page for that package
            // id opens.
            if (isPackageExisted(packages)) {
                PackageManager pm = getPackageManager();
                intent = pm.getLaunchIntentForPackage(packages);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packages));
            }

        }
        intent.putExtra("notification", "notification");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0, every notification uses the same PendingIntent slot;
        // FLAG_CANCEL_CURRENT cancels the previous one so the new intent and its extras take
        // effect.
        int flag = PendingIntent.FLAG_CANCEL_CURRENT;
        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, flag));
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setTicker(title);
        mBuilder.setSmallIcon((type_ != 0) ? R.mipmap.icon : R.drawable.notification);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(soundUri);
        // Built before the custom views exist, so contentView and bigContentView are set directly
        // on the Notification and replace the builder's standard layout.
        Notification notification = mBuilder.build();
        String paket = getPackageName();
        RemoteViews remoteViews = null;
        // With an image, the image layout is used, otherwise the text-only layout; the image view
        // is filled only when a bitmap exists.
        if (bitmap != null)
            remoteViews = new RemoteViews(paket, R.layout.custom_notification);
        else
            remoteViews = new RemoteViews(paket, R.layout.custom_text_notification);
        // Colors are strings that Color.parseColor accepts, such as "#1A2B3C"; an empty string
        // keeps the layout's own color.
        if (!Utility.isEmpty(color))
            remoteViews.setInt(R.id.llMain, "setBackgroundColor", Color.parseColor(color));
        if (!Utility.isEmpty(tcolor))
            remoteViews.setInt(R.id.title, "setTextColor", Color.parseColor(tcolor));

        if (!Utility.isEmpty(dcolor))
            remoteViews.setInt(R.id.text_videos, "setTextColor", Color.parseColor(dcolor));
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.text_videos, detail);
        if (bitmap != null)
            remoteViews.setImageViewBitmap(R.id.imagenetwork, bitmap);
        notification.contentView = remoteViews;
        // The expanded view always uses the image layout, even when no bitmap was fetched; only
        // the background color, title, detail and any bitmap are set on it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.custom_notification);
            if (!Utility.isEmpty(color))
                expandedView.setInt(R.id.layout, "setBackgroundColor", Color.parseColor(color));
            expandedView.setTextViewText(R.id.title, title);
            expandedView.setTextViewText(R.id.text_videos, detail);
            if (bitmap != null)
                expandedView.setImageViewBitmap(R.id.imagenetwork, bitmap);
            notification.bigContentView = expandedView;
        }
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 100, each new push replaces the notification already shown
        // instead of adding another.
        mNotificationManager.notify(100, notification);


    }

    /**
     * Scans every installed application for an exact package-name match; an empty list returns
     * false.
     */
    public boolean isPackageExisted(String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;

        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }
}
