package com.quabenia.rmanager.http;

import java.io.IOException;

import okhttp3.Request;

/**
 * Answer of an OkHttpEngine call, delivered on the main thread.
 */
public interface ResultCallBack {
    /**
     * The request failed (no answer, or an HTTP status other than 200).
     */
    void onError(Request request, Exception e);

    /**
     * The server answered: the status code and the body (for a download, the saved file's path).
     */
    void onResponse(int code, String str) throws IOException;
}
