/*
 * Works the singleton WebDAVClient against an empty folder served by LoopbackWebDav. It saves
 * twice to the same URL, reads the content back and then has a separate Sardine client try to PUT
 * and LOCK. Both attempts must fail with 423 until the WebDAVClient unlocks. The file does not
 * exist at first, so the first save creates it.
 */
package ag.leonardo.leonardo.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.github.sardine.impl.SardineException;
import com.github.sardine.impl.SardineImpl;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The WebDAV exchange of a case stored at a URL: the lock taken when the case opens stays across
 * saves, so the program saves again and again while any other client is refused (423).
 */
class WebDAVClientTest {

    @TempDir
    Path dir;

    @Test
    void lockHeldAcrossSavesRefusesOtherClients() throws Exception {
        Path folder = Files.createDirectories(dir.resolve("dav"));
        try (LoopbackWebDav server = new LoopbackWebDav(folder, Files.createDirectories(dir.resolve("work")))) {
            URL url = URI.create(server.url("fall.leon")).toURL();
            WebDAVClient client = WebDAVClient.getInstance();
            client.save(url, bytes("first"));
            // The second save goes through although the first left the lock held, so the client
            // writes under its own lock.
            client.save(url, bytes("second"));
            try (var in = client.getInputStream(url)) {
                assertEquals("second", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }

            SardineImpl other = new SardineImpl((String) null, (String) null);
            assertEquals(HttpCodes.LOCKED,
                    assertThrows(SardineException.class, () -> other.put(url.toString(), bytes("other"))).getStatusCode());
            // The other client cannot take a lock of its own either, not only not write.
            assertEquals(HttpCodes.LOCKED,
                    assertThrows(SardineException.class, () -> other.lock(url.toString())).getStatusCode());

            // After the unlock the other client's PUT succeeds, and the file is read straight from
            // the folder to confirm that it reached the disk.
            client.unlock(url);
            other.put(url.toString(), bytes("other"));
            assertEquals("other", Files.readString(folder.resolve("fall.leon")));
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
