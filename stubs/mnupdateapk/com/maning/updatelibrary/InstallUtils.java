// Stand-in for MNUpdateAPK (com.maning.updatelibrary.InstallUtils): no registry serves it.
// Only the members the app calls: an OkHttp download with callbacks on the main thread, and a hand-off
// of the file to the system installer.
package com.maning.updatelibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class InstallUtils {

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancle();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    private static final OkHttpClient client = new OkHttpClient();

    private String apkUrl;
    private String apkPath;
    private DownloadCallBack callBack;

    private InstallUtils() {
    }

    public static InstallUtils with(Context context) {
        return new InstallUtils();
    }

    public InstallUtils setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public InstallUtils setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /** Downloads apkUrl to the file apkPath on OkHttp's thread; callbacks run on the main thread. */
    public void startDownload() {
        final DownloadCallBack cb = callBack;
        final String path = apkPath;
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) cb.onStart();
            }
        });
        final Request request;
        try {
            request = new Request.Builder().url(apkUrl).build();
        } catch (RuntimeException e) {
            fail(cb, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(cb, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = null;
                try {
                    if (path == null) throw new FileNotFoundException("no apk path");
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    file = new File(path);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("Cannot create " + dir);
                    }
                    ResponseBody body = response.body();
                    final long total = body.contentLength();
                    long current = 0;
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            // An unknown length (-1) gives no progress to report.
                            if (total > 0) {
                                final long done = current;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cb != null) cb.onLoading(total, done);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) cb.onComplete(path);
                        }
                    });
                } catch (Exception e) {
                    if (file != null) file.delete();
                    fail(cb, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Opens the system installer for the file at filePath. */
    public static void installAPK(Context context, String filePath, InstallCallBack callBack) {
        try {
            File file = new File(filePath);
            if (!file.isFile()) throw new FileNotFoundException(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (callBack != null) callBack.onFail(e);
            return;
        }
        if (callBack != null) callBack.onSuccess();
    }

    private static void fail(final DownloadCallBack cb, final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) cb.onFail(e);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
