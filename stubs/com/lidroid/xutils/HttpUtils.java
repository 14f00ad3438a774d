// Stand-in for xUtils 2 HttpUtils: HttpURLConnection on a worker thread, callbacks on the main thread. No HTTP cache.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private String charset = "UTF-8";

    /**
     * Does nothing in this stub, because nothing is cached; in xUtils this sets how long GET
     * responses stay in its HTTP cache.
     */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public void configDefaultHttpCacheExpiry(long expiry) {
    }

    /**
     * Ignored here, since requests run on an unbounded cached pool; in xUtils this sizes the pool
     * that runs requests.
     */
    public void configRequestThreadPoolSize(int size) {
    }

    public void configHttpCacheSize(int size) {
    }

    public void configResponseTextCharset(String charset) {
        this.charset = charset;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing here, while xUtils returns an HttpHandler that can cancel the request.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        start(callBack);
        POOL.execute(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                try {
                    HttpURLConnection c = open(url, method.name());
                    // Params go out only as a form body on POST or PUT and are dropped otherwise,
                    // while xUtils also appends query string parameters to the URL.
                    if (params != null && (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT)) {
                        byte[] body = params.toFormBody().getBytes("UTF-8");
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        c.setFixedLengthStreamingMode(body.length);
                        OutputStream out = c.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    check(c, c.getResponseCode());
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) != -1; )
                        buf.write(b, 0, n);
                    in.close();
                    success(callBack, (T) buf.toString(charset));
                } catch (Exception e) {
                    failure(callBack, e);
                }
            }
        });
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, false, callBack);
    }

    /** autoResume continues a partly downloaded target with a Range request; autoRename is not supported. */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        start(callBack);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(target);
                    long have = autoResume && file.exists() ? file.length() : 0;
                    HttpURLConnection c = open(url, "GET");
                    if (have > 0)
                        c.setRequestProperty("Range", "bytes=" + have + "-");
                    int code = c.getResponseCode();
                    if (code == 416 && have > 0) {
                        success(callBack, file);
                        return;
                    }
                    check(c, code);
                    boolean append = code == 206;
                    long current = append ? have : 0;
                    long total = c.getContentLength() + current;
                    File dir = file.getParentFile();
                    if (dir != null)
                        dir.mkdirs();
                    InputStream in = c.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    byte[] b = new byte[8192];
                    long last = 0;
                    for (int n; (n = in.read(b)) != -1; ) {
                        out.write(b, 0, n);
                        current += n;
                        // Progress goes out at most once a second, whatever rate the callback
                        // sets, while xUtils takes this interval from the callback.
                        if (SystemClock.uptimeMillis() - last >= 1000) {
                            last = SystemClock.uptimeMillis();
                            loading(callBack, total, current);
                        }
                    }
                    out.close();
                    in.close();
                    loading(callBack, total, current);
                    success(callBack, file);
                } catch (Exception e) {
                    failure(callBack, e);
                }
            }
        });
    }

    private static HttpURLConnection open(String url, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        c.setUseCaches(false);
        return c;
    }

    private static void check(HttpURLConnection c, int code) throws Exception {
        // Only the reason phrase goes into the exception here; xUtils also passes the status code,
        // which callers read back with getExceptionCode.
        if (code < 200 || code >= 300)
            throw new HttpException(c.getResponseMessage());
    }

    private static void start(final RequestCallBack<?> callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    private static void loading(final RequestCallBack<?> callBack, final long total, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private static <T> void success(final RequestCallBack<T> callBack, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void failure(final RequestCallBack<?> callBack, Exception e) {
        final HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(he, he.getMessage());
            }
        });
    }
}
