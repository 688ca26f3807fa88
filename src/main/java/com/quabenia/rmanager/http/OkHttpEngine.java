/*
 * Builds OkHttp requests for form posts, multipart uploads and downloads, and sends each one
 * through send, which enqueues it on OkHttp's background threads. A reply with status 200 is read
 * as text, or streamed to a file for a download, and then passed to the callback. Network failures
 * and any other status go to onError. Both paths are posted through a main-looper Handler, so
 * callbacks run on the UI thread. One lazily created instance shares a single client and its
 * connection pool.
 */
package com.quabenia.rmanager.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's single HTTP client: form posts, multipart uploads and file downloads, each answered
 * on the main thread through a ResultCallBack.
 */
public class OkHttpEngine {
    private static OkHttpEngine instance;

    private final OkHttpClient client;
    /**
     * Bound to the main looper, so every callback posted here can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpEngine() {
        // The read timeout limits each single read, not the whole transfer, so a long download
        // still finishes as long as data keeps arriving.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpEngine();
        }
        return instance;
    }

    /**
     * Form POST of the params; the answer body comes back as text.
     */
    public void post(String url, Map<String, String> params, ResultCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as "", so its key still reaches the server.
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        send(new Request.Builder().url(url).post(body.build()).build(), null, callBack);
    }

    /**
     * Multipart POST: the params as text parts and the first file (if any) in the part "file".
     */
    public void upload(List<File> files, String url, Map<String, String> params, ResultCallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // Only files.get(0) is attached; a null or empty list sends the text parts alone.
        if (files != null && !files.isEmpty()) {
            File file = files.get(0);
            body.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        send(new Request.Builder().url(url).post(body.build()).build(), null, callBack);
    }

    /**
     * GET the url into destDir/fileName; onResponse then gets the file's path.
     */
    public void download(String url, String destDir, String fileName, ResultCallBack callBack) {
        // With no method set, the builder makes a GET.
        send(new Request.Builder().url(url).build(), new File(destDir, fileName), callBack);
    }

    private void send(final Request request, final File dest, final ResultCallBack callBack) {
        // enqueue runs the call off the main thread, so the results below have to be posted back
        // through the handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // OkHttp has already followed any redirects here; every other status, 204
                    // included, becomes an IOException and ends in onError.
                    if (response.code() != 200) {
                        throw new IOException("HTTP " + response.code() + " for " + request.url());
                    }
                    // The body is read on this background thread because reading it blocks, and it
                    // can be consumed only once.
                    String str = dest == null ? response.body().string() : save(response, dest);
                    deliver(response.code(), str, request, callBack);
                } catch (IOException e) {
                    error(request, e, callBack);
                } finally {
                    // The finally block closes the response on every path, which frees its
                    // connection even after an error during reading.
                    response.close();
                }
            }
        });
    }

    private static String save(Response response, File dest) throws IOException {
        // The body is copied to a sibling file ending in ".part", for example menu.zip.part, and
        // renamed to dest only after the full body has arrived, so dest never holds a partial
        // file.
        File tmp = new File(dest.getPath() + ".part");
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        if (!tmp.renameTo(dest)) {
            throw new IOException("cannot write " + dest);
        }
        return dest.getPath();
    }

    private void deliver(final int code, final String str, final Request request, final ResultCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException thrown by onResponse on the main thread, for example while
                    // parsing, is passed to onError of the same callback, so one request can reach
                    // both methods.
                    callBack.onResponse(code, str);
                } catch (IOException e) {
                    callBack.onError(request, e);
                }
            }
        });
    }

    private void error(final Request request, final Exception e, final ResultCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // e is either OkHttp's network IOException or the one built in send for a non-200
                // status or a failed save.
                callBack.onError(request, e);
            }
        });
    }
}
