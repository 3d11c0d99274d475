/*
 * Stand-in for Fast Android Networking's request and its POST builder
 * (com.androidnetworking.common.ANRequest), because Maven Central does not serve that library.
 * Written from this app's callers: a POST with a content type and a byte body, sent over OkHttp 3
 * on a background thread, the reply handed to a StringRequestListener on the Android main looper.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    /** Client for requests that do not bring their own. */
    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();

    /** Daemon threads, so that a pending request never keeps the process alive. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ANRequest");
            t.setDaemon(true);
            return t;
        }
    });

    private final PostRequestBuilder builder;

    private ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    /** The OkHttp request; built on the worker thread, so that a bad URL reaches onError. */
    private Request toOkHttpRequest() {
        MediaType mediaType = builder.contentType != null ? MediaType.parse(builder.contentType) : null;
        byte[] body = builder.body != null ? builder.body : new byte[0];
        Request.Builder rb = new Request.Builder()
                .url(builder.url)
                .post(RequestBody.create(mediaType, body));
        if (builder.tag != null) {
            rb.tag(builder.tag);
        }
        return rb.build();
    }

    /**
     * Sends the request on a background thread. The listener is called once, on the main
     * looper: onResponse with the body text for a 2xx reply, onError otherwise.
     */
    public void getAsString(final StringRequestListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                ANError error = null;
                OkHttpClient client = builder.okHttpClient != null ? builder.okHttpClient : DEFAULT_CLIENT;
                try (Response response = client.newCall(toOkHttpRequest()).execute()) {
                    ResponseBody body = response.body();
                    String bodyText = body != null ? body.string() : "";
                    if (response.isSuccessful()) {
                        text = bodyText;
                    } else {
                        error = new ANError(response.code(), bodyText);
                    }
                } catch (IOException | RuntimeException e) {
                    error = new ANError(e);
                }
                final String result = text;
                final ANError failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onError(failure);
                        } else {
                            listener.onResponse(result);
                        }
                    }
                });
            }
        });
    }

    /** Builder returned by AndroidNetworking.post(url). */
    public static class PostRequestBuilder {

        private final String url;
        private String contentType;
        private byte[] body;
        private Object tag;
        private OkHttpClient okHttpClient;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] body) {
            this.body = body;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** All requests share one priority (see Priority), so this does not reorder them. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        /** Sends this request with the given client (its own timeouts) instead of the shared one. */
        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
