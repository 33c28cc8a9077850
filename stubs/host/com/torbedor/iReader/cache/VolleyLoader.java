/*
 * Stands in for the host reading app (a plain stand-in, not the real one): its picture loader. A picture comes
 * from the given local path when the file is there, else it is downloaded to that path first; decoded pictures
 * stay in a memory cache under the path. While paused, new loads wait for resume.
 */
package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class VolleyLoader {

    private static final VolleyLoader INSTANCE = new VolleyLoader();

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mHeld = new ArrayList<>();
    private boolean mPaused;

    private VolleyLoader() {
    }

    public static VolleyLoader getInstance() {
        return INSTANCE;
    }

    /** The picture of a drawable resource, drawn once and then kept in the cache. */
    public Bitmap get(Context context, int resId) {
        String key = "res:" + resId;
        Bitmap bitmap = mCache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) {
                Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
                bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                        Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.draw(new Canvas(bitmap));
            }
            mCache.put(key, bitmap);
        }
        return bitmap;
    }

    public Bitmap getCachedBitmap(String key) {
        return key == null ? null : mCache.get(key);
    }

    public synchronized void pauseLoadBitmap() {
        mPaused = true;
    }

    public void resumeLoadBitmap() {
        List<Runnable> held;
        synchronized (this) {
            mPaused = false;
            held = new ArrayList<>(mHeld);
            mHeld.clear();
        }
        for (Runnable load : held) {
            K12Rely.submitThreadPoolRun(load);
        }
    }

    /** Loads the picture of url kept at path; w and h above zero scale it. The listener answers on the main thread. */
    public void load(final ImageListener listener, final String url, final String path, final int w, final int h) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                if (new File(path).isFile()) {
                    answer(listener, path, w, h);
                    return;
                }
                PluginRely.getUrlFile(url, path, new PluginRely.IPluginHttpListener() {
                    @Override
                    public <T> void onHttpEvent(int type, Object result, Object... ext) {
                        answer(listener, path, w, h);
                    }
                });
            }
        };
        synchronized (this) {
            if (mPaused) {
                mHeld.add(load);
                return;
            }
        }
        K12Rely.submitThreadPoolRun(load);
    }

    private void answer(final ImageListener listener, final String path, int w, int h) {
        Bitmap decoded = new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        if (decoded != null && w > 0 && h > 0) {
            decoded = Bitmap.createScaledBitmap(decoded, w, h, true);
        }
        if (decoded != null) {
            mCache.put(path, decoded);
        }
        final Bitmap bitmap = decoded;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    listener.onErrorResponse(new ErrorVolley(path));
                } else {
                    listener.onResponse(new ImageContainer(bitmap, path), false);
                }
            }
        });
    }
}
