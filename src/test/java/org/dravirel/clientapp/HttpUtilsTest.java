/*
 * Tests HttpUtils against a real HTTP server on the loopback interface, which is started before
 * each test and stopped after it. The server's handler stores what the client sent in `received`:
 * the raw query for GET, or the UTF-8 body for any other method. It always answers "hello", with
 * status 200 for the path /ok and 404 for any other path. Each test can therefore check both the
 * encoded request and the value HttpUtils hands back.
 */
package org.dravirel.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private HttpServer server;
    private String base;
    /**
     * The server's handler thread writes this field and the test thread reads it, so volatile
     * makes the write visible to the assertions.
     */
    private volatile String received;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, and the real port is read back into `base` once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = "GET".equals(exchange.getRequestMethod())
                    ? exchange.getRequestURI().getRawQuery()
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            // The status depends only on the path, and "hello" is sent even with 404, so a null
            // result in otherStatusGivesNull comes from the status code and not from an empty
            // body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static HashMap<String, Object> params(String key, Object value) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        return params;
    }

    private static String read(InputStream in) throws Exception {
        // Closes the stream that HttpUtils returned, so each request's connection is released even
        // when decoding fails.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void connectUrlAppendsPairsOrLeavesUrl() {
        assertEquals("a?x=1&k=v", HttpUtils.connectUrl("a?x=1", params("k", "v")));
        // A null map returns the URL unchanged, with no trailing "&" or "?".
        assertEquals("a?x=1", HttpUtils.connectUrl("a?x=1", null));
    }

    @Test
    public void getSendsEncodedQueryAndReturnsBody() throws Exception {
        assertEquals("hello", read(HttpUtils.get(context, "act", base + "/ok", params("q", "a b"))));
        // The space is form-encoded as "+" rather than "%20".
        assertEquals("q=a+b", received);
    }

    @Test
    public void postSendsUtf8FormAndReturnsBody() throws Exception {
        assertEquals("hello", read(HttpUtils.postByHttpClient(context, "act", base + "/ok", params("name", "角色"))));
        // Each of the two characters is sent as three UTF-8 bytes, which gives six percent
        // escapes.
        assertEquals("name=%E8%A7%92%E8%89%B2", received);
    }

    @Test
    public void otherStatusGivesNull() throws Exception {
        assertNull(HttpUtils.get(context, "act", base + "/missing", params("q", "a")));
        assertNull(HttpUtils.postByHttpClient(context, "act", base + "/missing", params("q", "a")));
    }
}
