/*
 * Stands in for the host reading app (a plain stand-in, not the real one): the calls the host offers its
 * plug-ins. Pages open in HostActivity; HTTP calls go for real to URL_BASE_PHP (a setting) on worker threads;
 * toasts, the progress dialog and alert dialogs are Android's own.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Gives plug-ins the host's calls as static methods that share one app context, which must be set
 * before getPackageName, toasts or icon paths are used, plus a main-thread handler and a pool of
 * daemon worker threads. Page calls take the given activity if it is a HostActivity, else the
 * current one, and hand it a URL or a page. GET and POST both run on the pool, and the cacheMode
 * and useCache flags are ignored. The last body for each URL is kept in memory and passed to the
 * cache listener before the network call, and that listener's answer is ignored. The result is
 * event 5 with the body, 7 with the file path, or 0 after any failure, including a non-2xx answer.
 * It reaches the listener on the worker thread, not the main one. Only one progress dialog and one
 * alert are held at a time, and showing either dismisses the one before.
 */
public final class PluginRely {

    public static final String URL_BASE_PHP = HostSettings.get("url_base");

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "host-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Map<String, String> BODIES = new ConcurrentHashMap<>();

    static Context sAppContext;
    private static Dialog sProgressDialog;
    private static AlertDialog sDialog;
    private static boolean sEnableScrollToLeft = true;
    private static boolean sEnableScrollToRight = true;

    private PluginRely() {
    }

    /** Event 5 with the body when a request is done, 7 with the path when a file is written, 0 on any failure. */
    public interface IPluginHttpListener {
        <T> void onHttpEvent(int type, Object result, Object... ext);
    }

    public interface IPluginHttpCacheListener {
        boolean isCacheAvailable(String data, Object... msg);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static String getPackageName() {
        return sAppContext.getPackageName();
    }

    // Pages

    public static void startActivityOrFragment(Activity activity, String url, Bundle args) {
        host(activity).open(url, args);
    }

    public static void startActivityOrFragmentForResult(Activity activity, String url, Bundle args, int requestCode,
                                                        boolean withAnimation) {
        HostActivity host = host(activity);
        host.open(HostActivity.pageFor(url, args), host.top(), requestCode);
    }

    public static void startFragmentForResult(BaseFragment from, BaseFragment page, int requestCode) {
        host(from.getActivity()).open(page, from, requestCode);
    }

    public static void startWebFragment(BaseFragment from, String url) {
        host(from.getActivity()).open(WebPageFragment.newPage(url, null), null, -1);
    }

    private static HostActivity host(Activity activity) {
        return activity instanceof HostActivity ? (HostActivity) activity : HostActivity.current();
    }

    // HTTP

    public static String appendURLParam(String url) {
        String separator = url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?";
        try {
            return url + separator + "usr=" + URLEncoder.encode(getUserName(), "UTF-8") + "&ver=" + K12Rely.getVersionCode();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void getUrlString(int cacheMode, String url, IPluginHttpListener listener,
                                    IPluginHttpCacheListener cacheListener) {
        request(url, null, listener, cacheListener);
    }

    public static void postUrlString(boolean useCache, String url, IPluginHttpListener listener,
                                     IPluginHttpCacheListener cacheListener, String formBody) {
        request(url, formBody, listener, cacheListener);
    }

    private static void request(final String url, final String formBody, final IPluginHttpListener listener,
                                final IPluginHttpCacheListener cacheListener) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                String cached = BODIES.get(url);
                if (cacheListener != null && cached != null) {
                    cacheListener.isCacheAvailable(cached);
                }
                String body;
                try {
                    HttpURLConnection connection = connect(url, formBody);
                    try (InputStream in = connection.getInputStream()) {
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    LOG.e(e);
                    if (listener != null) {
                        listener.onHttpEvent(0, null);
                    }
                    return;
                }
                BODIES.put(url, body);
                if (listener != null) {
                    listener.onHttpEvent(5, body);
                }
            }
        });
    }

    public static void getUrlFile(final String url, final String path, final IPluginHttpListener listener) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                try {
                    HttpURLConnection connection = connect(url, null);
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        in.transferTo(out);
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    LOG.e(e);
                    file.delete();
                    if (listener != null) {
                        listener.onHttpEvent(0, null);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onHttpEvent(7, path);
                }
            }
        });
    }

    /** A connection that answered 2xx; a form body makes it a POST. */
    private static HttpURLConnection connect(String url, String formBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (formBody != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    public static void volleyGetWh(ImageListener listener, String url, String path, int w, int h) {
        VolleyLoader.getInstance().load(listener, url, path, w, h);
    }

    /** Where the picture of url is kept: a file in the app's cache folder named by the url's hash. */
    public static String getDownloadFullIconPathHashCode(String url) {
        return new File(sAppContext.getCacheDir(), "icon" + String.valueOf(url).hashCode()).getAbsolutePath();
    }

    // Settings

    public static String getUserName() {
        return HostSettings.get("user_name");
    }

    /** -1 offline, 3 Wi-Fi, any other value mobile data. */
    public static int getNetType() {
        return Integer.parseInt(HostSettings.get("net_type").trim());
    }

    public static boolean isInMultiWindowMode() {
        return false;
    }

    public static void setEnableScrollToLeft(boolean enable) {
        sEnableScrollToLeft = enable;
    }

    public static void setEnableScrollToRight(boolean enable) {
        sEnableScrollToRight = enable;
    }

    // Threads

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    // Toasts and dialogs

    public static void showToast(final String text) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sAppContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        showToast(sAppContext.getString(resId));
    }

    public static void showProgressDialog(String msg) {
        showProgressDialog(HostActivity.current(), msg);
    }

    /** One progress dialog at a time: a plain Dialog whose message is the TextView android.R.id.message. */
    public static void showProgressDialog(Activity activity, String msg) {
        hideProgressDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout box = new LinearLayout(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(activity));
        TextView message = new TextView(activity);
        message.setId(android.R.id.message);
        message.setPadding(padding, 0, 0, 0);
        message.setText(msg);
        box.addView(message);
        sProgressDialog = new Dialog(activity);
        sProgressDialog.setContentView(box);
        sProgressDialog.show();
    }

    public static void hideProgressDialog() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }

    public static void closeProgressDialog() {
        hideProgressDialog();
    }

    /** An alert on the current page: the array's items are its buttons, events 11, 12 and 13. */
    public static void showDialog(String title, String msg, int arrayId, IDefaultFooterListener listener, Object extra) {
        hideDialog();
        AlertDialogController controller = new AlertDialogController();
        controller.setListenerResult(listener);
        sDialog = controller.showDialog(HostActivity.current(), msg, title, arrayId);
    }

    public static void hideDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
