/*
 * Wraps a Sardine WebDAV client behind a lazily created single instance that reads, writes and
 * locks resources by URL. Lock tokens this instance obtains are kept per URL string in locks. save
 * depends on that map: it releases the held lock, writes, then locks again.
 */
package ag.leonardo.leonardo.web;

import ag.leonardo.commons.config.ConfigLoader;

import com.github.sardine.Sardine;
import com.github.sardine.impl.SardineImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

public final class WebDAVClient {
    private static WebDAVClient instance;
    private static Sardine sardine;
    /**
     * Maps a URL string to the lock token this instance holds for it; a URL with no entry counts
     * as not locked by this client.
     */
    private final Map<String, String> locks = new TreeMap<>();

    private WebDAVClient() {
        initialize();
    }

    public static WebDAVClient getInstance() {
        if (instance == null) {
            instance = new WebDAVClient();
        }
        return instance;
    }

    private static void initialize() {
        String username = ConfigLoader.fetchLeonardoConfigInstance().findProperty("leonardo.webDAVusername").orElse(null);
        String password = ConfigLoader.fetchLeonardoConfigInstance().findProperty("leonardo.webDAVpassword").orElse(null);

        // A missing credential property becomes null.
        WebDAVClient.sardine = new SardineImpl(username, password);
    }

    public InputStream getInputStream(URL url) throws IOException {
        return sardine.get(url.toString());
    }

    public void save(URL url, byte[] content) throws IOException {
        // Releasing the held lock first lets the put through. If put throws, lock is skipped and
        // the URL stays unlocked.
        unlock(url);
        sardine.put(url.toString(), content);
        lock(url);
    }

    public void lock(URL url) throws IOException {
        // A URL already in the map is not locked a second time.
        if (!locks.containsKey(url.toString())) {
            String lock = sardine.lock(url.toString());
            locks.put(url.toString(), lock);
        }
    }

    public void unlock(URL url) throws IOException {
        String token = locks.remove(url.toString());
        // A URL with no stored token is left alone.
        if (token != null) {
            sardine.unlock(url.toString(), token);
        }
    }
}
