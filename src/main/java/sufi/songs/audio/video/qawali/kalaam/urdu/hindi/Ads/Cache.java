/*
 * Fetches text responses over HTTP with Apache HttpClient. Each request sends a user agent and
 * basic credentials built from the Helping2 ids that AdMob stores. getXmlFromUrl2 puts the DBCache
 * table in front of the request. A fresh cached row is returned without any network access, and a
 * 200 response replaces the cached row for that URL. A non-200 status or an exception falls back
 * to the newest cached row, whatever its age.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Cache {

    /**
     * A plain GET with no status check and no cache. It returns the body even for error statuses,
     * and null only when the request throws.
     */
    public String getPage(String url) {
        try {


            DefaultHttpClient vHttpClient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);


            vHttpClient.getParams().setParameter("http.useragent",
                    PopUpTask.Agent);

            // Any host and realm receive the same credentials, taken from the Helping2 fields.
            vHttpClient.getCredentialsProvider().setCredentials(AuthScope.ANY,
                    new UsernamePasswordCredentials(Helping2.admob_id, Helping2.start_app_id));


            final HttpResponse resp = vHttpClient.execute(httpget);

            String xml = EntityUtils.toString(resp.getEntity());
            return xml;

        } catch (Exception t)

        {
            t.printStackTrace();
        }
        return null;

    }

    /**
     * cacheRefreshTime is in minutes. Here the time column holds the fetch time, so a row counts
     * as fresh if it was stored less than cacheRefreshTime minutes ago. For example, with 10
     * minutes and now = 1,000,000 s, rows with time > 999,400 are returned.
     */
    public String getXmlFromUrl2(String resturl, Context con,
                                 int cacheRefreshTime) {
        DBCache db = new DBCache(con);
        db.open();
        String xml = "";

        Time today = new Time();
        today.setToNow();
        // Whole seconds since the epoch, the same unit that is stored in the time column.
        int now = (int) (today.toMillis(false) / 1000);

        Cursor result = db.getRecordsByTime(resturl, now - (cacheRefreshTime
                * 60));
        if (result.getCount() > 0) {
            result.moveToFirst();
            xml = result.getString(result.getColumnIndex(DBCache.KEY_RESULT));
            result.close();
            db.close();
            return xml;

        }
        result.close();

        HttpClient vHttpClient = null;
        try {
            HttpPost httppost = new HttpPost(resturl);

            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            vHttpClient = new DefaultHttpClient(httpParameters);
            // A stored agent overrides PopUpTask.Agent.
            String agent = SharedPreference.getAgent(con);
            if (agent == null)
                agent = PopUpTask.Agent;


            vHttpClient.getParams().setParameter("http.useragent",
                    agent);

            Log.d("TAG", "getXmlFromUrl2: " + PopUpTask.Agent);

            ((DefaultHttpClient) vHttpClient).getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(Helping2.admob_id, Helping2.start_app_id));

            final HttpResponse resp = vHttpClient.execute(httppost);
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                xml = EntityUtils.toString(resp.getEntity());
                // Deleting before inserting keeps one row per URL. insertRecords may also evict
                // the oldest row when the table is full.
                db.deleteRecordsByUrl(resturl);
                db.insertRecords(resturl, xml, now);

            } else {

                // Any non-200 status serves the newest stored copy, however old, since
                // getRecordsByUrl orders by id descending. It returns null when nothing is stored.
                result = db.getRecordsByUrl(resturl);
                if (result.getCount() > 0) {
                    result.moveToFirst();
                    xml = result.getString(result
                            .getColumnIndex(DBCache.KEY_RESULT));
                    result.close();
                    db.close();
                    return xml;

                } else {
                    result.close();
                    db.close();
                    return null;
                }
            }

        } catch (Exception t)

        {
            // Exceptions such as timeouts (30 s to connect and 30 s per read) get the same
            // stale-copy fallback as a non-200 status.
            result = db.getRecordsByUrl(resturl);
            if (result.getCount() > 0) {
                result.moveToFirst();
                xml = result.getString(result
                        .getColumnIndex(DBCache.KEY_RESULT));
                result.close();
                db.close();
                return xml;

            } else {
                result.close();
                db.close();
                return null;
            }
        }
        // Reached only after a 200 response; it returns the body that was just stored.
        db.close();
        return xml;
    }
}
