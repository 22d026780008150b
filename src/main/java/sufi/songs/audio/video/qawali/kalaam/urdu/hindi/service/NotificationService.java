package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.PlayerInterface;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;

/**
 * Plays one song at a time with MediaPlayer and shows a notification with the song's name and
 * bitmap; tapping it opens ActivitySongs. Start it with the song's name and url as extras.
 */
public class NotificationService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_URL = "url";
    private static final String CHANNEL_ID = "audio_player";
    private static final int NOTIFICATION_ID = 1;

    public static boolean isServiceRunning = false;
    // Large icon of the notification; the screens set it (setNotificationSetting).
    public static Bitmap bitmap;
    // The player fragment that started the current song; told when it ends or fails.
    public static PlayerInterface playerListener;

    static MediaPlayer mediaPlayer;
    static String currentUrl;
    static boolean isPrepared;
    // True from a play or resume request until pause, completion or error.
    static boolean playing;

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceRunning = true;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isServiceRunning = true;
        if (intent != null && intent.hasExtra(EXTRA_URL)) {
            String name = intent.getStringExtra(EXTRA_NAME);
            play(intent.getStringExtra(EXTRA_URL));
            showNotification(name);
        }
        return START_NOT_STICKY;
    }

    void play(String url) {
        mediaPlayer.reset();
        isPrepared = false;
        playing = true;
        currentUrl = url;
        try {
            // Spaces are escaped as the download code does.
            mediaPlayer.setDataSource(url.replace(" ", "%20"));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    void showNotification(String name) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // ActivitySongs opened without extras reads the values setNotificationSetting saved.
        Intent open = new Intent(this, ActivitySongs.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(name)
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        // A pause while preparing keeps the song paused.
        if (playing) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        if (playerListener != null) {
            playerListener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playing = false;
        isPrepared = false;
        currentUrl = null;
        mp.reset();
        if (playerListener != null) {
            playerListener.onError();
        }
        return true;
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && playing;
    }

    public static void pause() {
        playing = false;
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Continues the loaded song (from the start when it had ended). Returns false when no song is
     * loaded.
     */
    public static boolean resume() {
        if (mediaPlayer == null || currentUrl == null) {
            return false;
        }
        playing = true;
        if (isPrepared) {
            mediaPlayer.start();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentUrl = null;
        isPrepared = false;
        playing = false;
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        isServiceRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
