package evvoro.djso1vn.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.a.a.a.h;
import com.a.a.l;
import com.a.a.m;

import evvoro.djso1vn.AppApplication;

public class VolleyManager {

    private static  VolleyManager instance=null;
    /**
     * Fields initialise in order, so requestQueue is set before imageLoader receives it.
     */
    private m requestQueue = getRequestQueue();
    private h imageLoader = new h(requestQueue,new h.a_2() {
        private final LruCache<String,Bitmap> cache = new LruCache<String, Bitmap>(20);

        @Override
        public Bitmap a(String url) {
            return cache.get(url);
        }

        @Override
        public void a(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    });

    private VolleyManager() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    public <T> void addToRequestQueue(l<T> req) {
        getRequestQueue().a(req);
    }

    /**
     * Created on first use from AppApplication.instance.
     */
    public m getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = com.a.a.a.l.a(AppApplication.instance);
        }
        return requestQueue;
    }

}
