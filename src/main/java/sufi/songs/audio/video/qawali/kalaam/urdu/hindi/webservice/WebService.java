/*
 * Sends one HTTP request through the app-wide Volley queue and reports the outcome to a
 * ServiceResponse callback. A constructor fixes the callback, the URL, optional form parameters
 * and the response mode. getData then checks connectivity, builds a StringRequest whose method and
 * parsing depend on responseType, and queues it. A successful reply delivers either a parsed
 * JSONObject or the raw string. Network errors and unparseable JSON both deliver null, so callers
 * must treat null as failure.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.ServiceResponse;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Constants;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.VolleySigltone;

public class WebService {


    ServiceResponse response;
    Context context;
    RequestQueue requestQueue;
    String path;
    Map<String, String> map;
    /**
     * Stays 0 unless the four-argument constructor sets it, so the other two constructors always
     * produce a POST whose reply is parsed as JSON.
     */
    int responseType = 0;

    public WebService(Context context, ServiceResponse response, String path) {
        this.response = response;
        this.context = context;
        this.path = path;
        requestQueue = VolleySigltone.getInstance(context).getRequestQueue();
        requestQueue.cancelAll(this);
    }

    public WebService(Context context, ServiceResponse response, String path, int responseType) {
        this.response = response;
        this.context = context;
        this.path = path;
        requestQueue = VolleySigltone.getInstance(context).getRequestQueue();
        requestQueue.cancelAll(this);
        this.responseType = responseType;
    }

    public WebService(Context context, ServiceResponse response, Map<String, String> map, String path) {
        this.response = response;
        this.context = context;
        this.map = map;
        this.path = path;
        requestQueue = VolleySigltone.getInstance(context).getRequestQueue();
        requestQueue.cancelAll(this);
    }


    public void getData() {
        if (!Constants.isConnectingToInternet(context)) {
            // The toast is posted to the main thread, as callers such as the token service run
            // on a worker thread without a Looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Internet connection error", Toast.LENGTH_LONG).show();
                }
            });
            // Offline, OnResponose is never called; only cancelProgress runs, so the caller learns
            // of the failure only through that method.
            response.cancelProgress();
            return;
        }


        // responseType 0 posts and expects JSON; any other value gets a plain string
        StringRequest stringRequest = new StringRequest(responseType == 0 ? Request.Method.POST : Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (responseType == 0) {
                        JSONObject json = new JSONObject(response);
                        WebService.this.response.OnResponose(json);
                    } else {
                        WebService.this.response.OnResponose(response);
                    }
                } catch (Exception e) {
                    // Catches a JSONException when the body is not valid JSON, but also anything
                    // thrown by the callback itself, in which case OnResponose runs a second time
                    // with null.
                    WebService.this.response.OnResponose(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                WebService.this.response.OnResponose(null);

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is only set by the map constructor; otherwise this is null and Volley
                // sends no form body.
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Replaces Volley's default headers, so User-agent is the only header sent.
                params.put("User-agent", PopUpTask.Agent);
                return params;
            }
        };


        // Volley delivers both listeners on the main thread, so callback implementations may touch
        // the UI directly.
        requestQueue.add(stringRequest);
    }


}
