package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the AndroidVideoCache library: no caching proxy runs, so getProxyUrl hands back the
 * URL unchanged and the player reads the source directly.
 */
public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
