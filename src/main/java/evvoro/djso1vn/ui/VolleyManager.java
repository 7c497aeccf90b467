/*
 * Singleton that holds one Volley RequestQueue and one ImageLoader backed by an in-memory bitmap
 * cache. getInstance creates the manager on first call. The queue is built from
 * AppApplication.instance when the manager is constructed.
 */
package evvoro.djso1vn.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import evvoro.djso1vn.AppApplication;

public class VolleyManager {

    private static  VolleyManager instance=null;
    /**
     * The field initializer calls getRequestQueue, so the queue already exists once the
     * constructor finishes. This happens before the ImageLoader below is created with it.
     */
    private RequestQueue requestQueue = getRequestQueue();
    private ImageLoader imageLoader = new ImageLoader(requestQueue,new ImageLoader.ImageCache() {
        // With LruCache's default sizeOf each entry counts as 1, so at most 20 bitmaps are kept,
        // keyed by URL.
        private final LruCache<String,Bitmap> cache = new LruCache<String, Bitmap>(20);

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    });

    private VolleyManager() {
    }

    /**
     * Synchronized, so concurrent first calls create only one manager.
     */
    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Created on first use from AppApplication.instance.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppApplication.instance);
        }
        return requestQueue;
    }

}
