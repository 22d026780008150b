/*
 * Generic callback that delivers a typed response, a bitmap for a list position, and a signal to
 * cancel a progress display.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces;

import android.graphics.Bitmap;

public interface ServiceResponse<T> {
    public void OnResponose(T response);
    public void getImage(int position, Bitmap bitmap);
    public void  cancelProgress();
}
