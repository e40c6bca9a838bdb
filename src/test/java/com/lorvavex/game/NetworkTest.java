/*
 * Checks Network's JSON calls against a loopback HTTP server started before each test on a free
 * port. The server records the method and body of the last request in received and answers
 * according to the path. Listener callbacks set result, and report runs TimerManager.update until
 * a result appears, so the listeners are reached while the engine's timers run on the test thread.
 */
package com.lorvavex.game;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.lorvavex.game.listeners.OnGetJsonListener;
import com.lorvavex.game.listeners.OnPostJsonListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String received;
    private String result;

    private final OnGetJsonListener onGet = new OnGetJsonListener() {
        // optString turns the number 42 into "42".
        public void onJsonReady(JSONObject response) { result = response.optString("score"); }
        public void onError() { result = "error"; }
    };
    private final OnPostJsonListener onPost = new OnPostJsonListener() {
        public void onComplete() { result = "complete"; }
        public void onError() { result = "error"; }
    };

    /** "/bad" answers with no JSON, "/missing" with 404, any other path with {"score":42}. */
    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and url reads the real port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The one context "/" matches every path.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A GET has an empty body, which is why the expected text is "GET " with a trailing
            // space.
            received = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            byte[] body = (path.equals("/bad") ? "no json" : "{\"score\":42}").getBytes(UTF_8);
            // The content length is the exact body size, so the client reads the whole body.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the game's timers until a listener reports, and hands over its report. */
    private String report() {
        // Gives up after 5 s of wall-clock time and then returns null. result is cleared so the
        // next call waits for a fresh report.
        long end = System.currentTimeMillis() + 5000;
        while (result == null && System.currentTimeMillis() < end) {
            TimerManager.update(0.01f);
        }
        String report = result;
        result = null;
        return report;
    }

    @Test
    public void getJsonHandsOverTheParsedBodyOfAnOkResponseOnly() {
        Network.getJson(url("/score"), onGet);
        assertEquals("42", report());
        assertEquals("GET ", received);
        Network.getJson(url("/missing"), onGet);
        // A 404 reports an error. "/bad" answers 200 but its body is not JSON, which also reports
        // an error.
        assertEquals("error", report());
        Network.getJson(url("/bad"), onGet);
        assertEquals("error", report());
    }

    @Test
    public void postJsonSendsTheJsonAndCompletesWhateverTheStatus() throws Exception {
        // Posting to a 404 path still completes. The non-ASCII name checks that the body goes out
        // as UTF-8, because the server decodes it as UTF-8 before comparing.
        Network.postJson(url("/missing"), new JSONObject().put("name", "Zoë"), onPost);
        assertEquals("complete", report());
        assertEquals("POST {\"name\":\"Zoë\"}", received);
        String unreachable = url("/score");
        // With the server stopped the connection fails, and that reports an error.
        server.stop(0);
        Network.postJson(unreachable, new JSONObject(), onPost);
        assertEquals("error", report());
    }
}
