/*
 * Stand-in for xUtils 2 (not served by any registry): HTTP requests and downloads over HttpURLConnection,
 * run off the main thread, with their callbacks posted to the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int connTimeout;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    /**
     * Unlike xUtils, this send never calls onStart, returns no handler for cancelling the request,
     * and always delivers the response body as a UTF-8 String whatever T is.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    if (method == HttpRequest.HttpMethod.POST) {
                        writeBody(conn, params);
                    }
                    @SuppressWarnings("unchecked")
                    T text = (T) new String(readAll(check(conn)), "UTF-8");
                    post(callBack, new ResponseInfo<T>(text));
                } catch (IOException e) {
                    fail(callBack, e);
                }
            }
        });
    }

    /**
     * Unlike xUtils, this download returns no HttpHandler, so the transfer cannot be stopped once
     * started.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    HttpURLConnection conn = open(url);
                    InputStream in = check(conn);
                    final long length = conn.getContentLength();
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int n;
                    try {
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            final long done = current;
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(length < 0 ? done : length, done, false);
                                }
                            });
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    post(callBack, new ResponseInfo<File>(file));
                } catch (IOException e) {
                    fail(callBack, e);
                }
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(connTimeout * 3);
        return conn;
    }

    private static InputStream check(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        if (status >= 300) {
            throw new IOException("HTTP " + status + " " + conn.getURL());
        }
        return conn.getInputStream();
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        conn.setDoOutput(true);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (params.getFiles().isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder form = new StringBuilder();
            for (String[] pair : params.getTexts()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair[0], "UTF-8")).append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
            }
            body.write(form.toString().getBytes("UTF-8"));
        } else {
            String boundary = "----xutils" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (String[] pair : params.getTexts()) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
                        + "\"\r\n\r\n" + pair[1] + "\r\n").getBytes("UTF-8"));
            }
            for (Object[] pair : params.getFiles()) {
                File file = (File) pair[1];
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
                        + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    body.write(readAll(in));
                } finally {
                    in.close();
                }
                body.write("\r\n".getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        OutputStream out = conn.getOutputStream();
        out.write(body.toByteArray());
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static <T> void post(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final IOException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
            }
        });
    }
}
