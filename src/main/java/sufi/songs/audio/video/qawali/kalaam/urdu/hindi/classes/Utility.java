package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;

/**
 * Shared helpers: which screens are gone (the Destroy flags), the app's default preferences, an
 * empty-text test and a rounded copy of a bitmap.
 */
public class Utility {
    public static boolean MainDestroy;
    public static boolean ArtestDestroy;
    public static boolean SongDestroy;

    /**
     * 0 when the key was never saved.
     */
    public static int getIntFromPreferences(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(key, 0);
    }

    public static void saveInPreferences(String key, int value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(key, value).apply();
    }

    public static void saveInPreferences(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(key, value).apply();
    }

    /**
     * "" when the key was never saved.
     */
    public static String getFromPreferences(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, "");
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * A copy of bitmap with its corners rounded by radius pixels, drawn margin pixels in from each
     * edge (the margin stays transparent). Null gives null.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius, int margin) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
        canvas.drawRoundRect(new RectF(dst), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}
