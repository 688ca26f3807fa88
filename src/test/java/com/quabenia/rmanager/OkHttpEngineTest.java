/*
 * Runs OkHttpEngine against a JDK HttpServer on a free local port: each test sends a request, an
 * Answer callback records what comes back, and await idles Robolectric's main looper until it
 * does. The server is created before each test and stopped after it, with fixed handlers for an
 * echoed form, a 4-byte file, a 404 and a 201. The checks cover the decoded form body, that
 * non-200 codes arrive as errors, that a download writes the file and answers with its path, and
 * that each answer checked arrives on the main looper.
 */
package com.quabenia.rmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quabenia.rmanager.http.OkHttpEngine;
import com.quabenia.rmanager.http.ResultCallBack;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * OkHttpEngine against a local HTTP server: form posts, downloads and failures, answered on the
 * main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpEngineTest {
    private HttpServer server;
    private String base;

    /** What a call answered: "code:body", "error:message", and whether it came on the main thread. */
    private static class Answer implements ResultCallBack {
        /**
         * Written by whichever callback runs; stays null until then.
         */
        String result;
        boolean onMain;

        @Override
        public void onError(Request request, Exception e) {
            // Compared with the main looper to tell whether the engine delivered the answer on the
            // main thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            result = "error:" + e.getMessage();
        }

        @Override
        public void onResponse(int code, String str) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            result = code + ":" + str;
        }

        /**
         * Robolectric runs posted main-thread work only when the looper is idled, so await idles
         * it between 10 ms sleeps, up to 500 times (about 5 seconds), and returns null if nothing
         * arrived.
         */
        String await() throws InterruptedException {
            for (int i = 0; i < 500 && result == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            return result;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The echo handler URL-decodes the whole form body and returns it after "form ", so
            // the test sees the fields as they were sent.
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(exchange, 200, ("form " + URLDecoder.decode(form, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/data.db", exchange -> reply(exchange, 200, new byte[]{1, 2, 3, 4}));
        server.createContext("/missing", exchange -> reply(exchange, 404, "no".getBytes()));
        server.createContext("/created", exchange -> reply(exchange, 201, "{}".getBytes()));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The length is sent with the headers before the body; closing the response stream ends the
     * exchange.
     */
    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void postSendsTheFormAndAnswersOnTheMainThread() throws Exception {
        OkHttpEngine engine = OkHttpEngine.getInstance(RuntimeEnvironment.getApplication());
        // LinkedHashMap keeps insertion order, which the expected echo string depends on.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("User", "anna maria");
        // The space, quotes and ampersand must survive the form encoding and come back decoded.
        params.put("Json", "{\"a\":\"x&y\"}");
        Answer answer = new Answer();
        engine.post(base + "/echo", params, answer);
        assertEquals("200:form User=anna maria&Json={\"a\":\"x&y\"}", answer.await());
        assertTrue(answer.onMain);

        Answer missing = new Answer();
        engine.post(base + "/missing", params, missing);
        assertTrue(missing.await(), missing.result.startsWith("error:HTTP 404"));
        assertTrue(missing.onMain);

        // Apis reads only a 200 answer: any other status is a failure, or its callers would hear nothing
        Answer created = new Answer();
        engine.post(base + "/created", params, created);
        assertTrue(created.await(), created.result.startsWith("error:HTTP 201"));
    }

    @Test
    public void downloadWritesTheFileAndAnswersItsPath() throws Exception {
        // A new temporary directory keeps the downloaded user.db apart from other runs.
        File dir = Files.createTempDirectory("dl").toFile();
        Answer answer = new Answer();
        OkHttpEngine.getInstance(RuntimeEnvironment.getApplication())
                .download(base + "/data.db", dir.getPath(), "user.db", answer);
        File file = new File(dir, "user.db");
        assertEquals("200:" + file.getPath(), answer.await());
        assertTrue(answer.onMain);
        // The file must hold the 4 bytes the server sent.
        assertEquals(4, Files.readAllBytes(file.toPath()).length);
    }
}
