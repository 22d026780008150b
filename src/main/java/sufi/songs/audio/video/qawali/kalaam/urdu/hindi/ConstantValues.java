/*
 * Holds a public static counter and a set of string getters declared native. Each native getter
 * needs its native library loaded before the first call, or Java throws UnsatisfiedLinkError.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

public class ConstantValues {

        /** Application constants, supplied by native code */

        public static int Count = 0;

        public static native String getSufiLinkk();

        public static native String getSingersPagee();

        public static native String getSongsPage();

        public static native String getFiled();

        public static native String getyKey();

        public static native String getNotifyUrl();

        public static native String getSearchUrl();

}
