package android.support.v4.e;

/** Stand-in for the support library's LruCache: the framework's own. */
public class e<K, V> extends android.util.LruCache<K, V> {
    public e(int maxSize) {
        super(maxSize);
    }
}
