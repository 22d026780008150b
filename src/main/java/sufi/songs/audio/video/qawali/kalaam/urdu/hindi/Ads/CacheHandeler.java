/*
 * Serves JSON for one DataHolder request, first from DBCache and then from the network, and hands
 * the result to data.response.getData. getData delivers an unexpired cached row. If there is none,
 * it shows a spinner (unless the request is for ads) and starts a WebService call with this object
 * as the callback. OnResponose stores a successful result with an expiry time and delivers it. A
 * null response or cancelProgress instead falls back to the newest cached row, ignoring expiry.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.format.Time;

import org.json.JSONException;
import org.json.JSONObject;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.ServiceResponse;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.DataHolder;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.webservice.WebService;

public class CacheHandeler implements ServiceResponse {

    DBCache db;
    DataHolder data;
    Context context;
    ProgressDialog progress;

    public CacheHandeler(DataHolder data, Context context) {
        this.context = context;
        db = new DBCache(this.context);
        this.data = data;
    }

    /**
     * get data from local if local does not have data or expired then call
     * service and if service return data then show other wise not
     **/
    public void getData() {
        // An empty string means there is no usable row, so the service is called instead.
        String result = GetFromDB(true);
        if (!Utility.isEmpty(result)) {

            try {
                data.response.getData(new JSONObject(result));
            } catch (JSONException e) {

                e.printStackTrace();
            }
        } else {
            CallService();
        }
    }

    /**
     * Rows here store an expiry time rather than a fetch time (see insertIntoDB), so check_time
     * keeps rows whose expiry is still in the future. Returns an empty string, not null, when
     * nothing matches or the read fails.
     */
    String GetFromDB(boolean check_time) {

        Cursor result = null;
        try {

            db.open();

            if (check_time) {
                Time today = new Time();
                today.setToNow();
                int now = (int) (today.toMillis(false) / 1000);
                result = db.getRecordsByTime(data.getUrl(), now);

            } else {
                result = db.getRecordsByUrl(data.getUrl());

            }

            if (result != null && result.getCount() > 0) {
                result.moveToFirst();
                String xml = result.getString(result
                        .getColumnIndex(DBCache.KEY_RESULT));
                result.close();
                db.close();
                return xml;

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (result != null)
            result.close();
        db.close();
        return "";
    }

    void insertIntoDB(JSONObject result) {

        db.open();
        try {

            // One row per URL: the old copy is removed before the new one is stored.
            db.deleteRecordsByUrl(data.getUrl());
            Time today = new Time();
            today.setToNow();
            int now = (int) (today.toMillis(false) / 1000);

            // For example, with cacheRefreshTime 15 and now = 1,000,000 s, the row expires at
            // 1,000,900.
            int expiry = now + (PopUpTask.cacheRefreshTime * 60);

            db.insertRecords(data.getUrl(), result.toString(), expiry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();

    }

    private void CallService() {
        // Ad requests load silently. Other requests block the UI with a spinner that cannot be
        // cancelled until OnResponose or cancelProgress dismisses it.
        if (!data.isAds()) {
            progress = new ProgressDialog(context, R.style.MyTheme);
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.show();
        }

        new WebService(context, this, data.map, data.getUrl()).getData();
    }

    @Override
    public void OnResponose(Object serviceRespose) {
        cancelprog();
        // A null response means the call failed. The stored copy is delivered if there is one;
        // otherwise the response listener is not called.
        if (serviceRespose == null) {
            getFromLocalWithoutTime();
        } else {
            // Assumes WebService passes a JSONObject when the response is non-null.
            JSONObject result = (JSONObject) serviceRespose;
            insertIntoDB(result);
            data.response.getData(result);
        }

    }

    @Override
    public void getImage(int position, Bitmap bmp) {

    }

    @Override
    public void cancelProgress() {
        // Cancellation is treated like a failure: any stored copy is delivered, whatever its age.
        getFromLocalWithoutTime();
        cancelprog();
    }

    void cancelprog() {
        if (progress != null)
            progress.dismiss();
    }

    void getFromLocalWithoutTime() {
        String result = GetFromDB(false);

        // Nothing is delivered when there is no row or the stored text is not valid JSON.
        if (!result.equals("")) {

            try {
                JSONObject jobj = new JSONObject(result);
                data.response.getData(jobj);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }
}
