/*
 * Loads ad identifiers when constructed. A native call returns a Base64 string, which is decoded
 * and split on colons. Three of its parts are each passed through Helping2.convert, decoded again,
 * and stored in static Helping2 fields that other classes read. gets and getE wrap Base64 decoding
 * and encoding as UTF-8 strings.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import android.util.Base64;

public class AdMob {

    public native String admob();

    public AdMob() {
        try {
            // Needs at least four colon-separated parts, since split[3] is read first. Fewer
            // parts, or a null from gets, throws into the catch, and any field not yet assigned
            // keeps its earlier value. A missing native library raises UnsatisfiedLinkError, which
            // is ignored.
            String admob = gets(admob());
            String[] split = admob.split(":");
            Helping2.developer_id = split[3];
            String de = gets(Helping2.convert(split[0]));
            Helping2.developer_id = split[0];
            Helping2.admob_id = gets(Helping2.convert(split[1]));
            Helping2.developer_id = split[1];
            Helping2.start_app_id = gets(Helping2.convert(split[2]));
            Helping2.developer_id = de;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError ule) {

        }
    }

    /**
     * Returns null instead of throwing when the input is null or not valid Base64.
     */
    public String gets(String de) {
        String decoded = null;
        try {

            byte[] data = Base64.decode(de, Base64.DEFAULT);
            decoded = new String(data, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decoded;
    }

    /**
     * Base64.DEFAULT ends the output with a line break. Returns null if de is null.
     */
    public String getE(String de) {
        String base64 = null;
        try {
            byte[] data = de.getBytes("UTF-8");

            base64 = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {

        }

        return base64;
    }
}
