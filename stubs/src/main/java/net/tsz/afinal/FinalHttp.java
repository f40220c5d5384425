// Stand-in for afinal's FinalHttp (net.tsz.afinal), which is not served: downloads a URL to a file
// over okhttp3 on a background thread, reporting progress and the result on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each download runs on a new thread over one static okhttp3 client, and all callbacks are posted
 * to the main looper. Unlike afinal's download, which returns an HttpHandler that can stop the
 * transfer, this one returns nothing. onLoading is posted only when the body length is known: at
 * most once a second, plus once when the last byte arrives. An unsuccessful status calls onFailure
 * with that code, an IOException calls it with 0 and deletes the target file, and success calls
 * onSuccess with the file.
 */
public class FinalHttp {
    private static final long PROGRESS_RATE_MS = 1000;
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                Response response = null;
                try {
                    response = client.newCall(new Request.Builder().url(url).build()).execute();
                    if (!response.isSuccessful()) {
                        final int code = response.code();
                        final String msg = "HTTP " + code + " " + response.message();
                        postFailure(callBack, new IOException(msg), code, msg);
                        return;
                    }
                    final long count = response.body().contentLength();
                    long current = 0;
                    long lastReport = 0;
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (count > 0 && (now - lastReport >= PROGRESS_RATE_MS || current == count)) {
                                lastReport = now;
                                postLoading(callBack, count, current);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    postFailure(callBack, e, 0, e.getMessage());
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }).start();
    }

    private void postLoading(final AjaxCallBack<File> callBack, final long count, final long current) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }

    private void postFailure(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo,
            final String strMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
