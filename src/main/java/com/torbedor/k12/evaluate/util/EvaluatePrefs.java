/*
 * Process-wide singleton around one private SharedPreferences file. The preferences and a single
 * shared editor are created lazily, either by init(Context) or from the plugin's application
 * context on first access. Every typed setter writes through that editor and commits
 * synchronously. Typed accessors lock the instance, while observer registration locks the observer
 * list.
 */
package com.torbedor.k12.evaluate.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.callback.EvaluationEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EvaluatePrefs {
    private static final EvaluatePrefs INSTANCE = new EvaluatePrefs();

    private Map<String, Object> cache;
    private SharedPreferences prefs;
    /**
     * Reused by every write. It is created together with prefs, so a non-null prefs always has an
     * editor.
     */
    private SharedPreferences.Editor editor;

    // 数据修改后的监听器 引入多线程 在修改时需要做同步处理
    private List<EvaluationEventListener> observers;

    public static EvaluatePrefs getInstance() {
        return INSTANCE;
    }

    private EvaluatePrefs() {
        cache = Collections.synchronizedMap(new HashMap<String, Object>());
        observers = new ArrayList<>();
    }

    public void init() {
        ensurePrefs();
    }

    /**
     * Only the first initialisation takes effect; once prefs exists, later calls with any context
     * are ignored.
     */
    public void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(
                    "com.torbedor.k12.evaluate.SharedPreferences",
                    Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void ensurePrefs() {
        if (prefs == null) {
            prefs = PluginRely.getAppContext().getSharedPreferences(
                    "com.torbedor.k12.evaluate.SharedPreferences",
                    Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    /**
     * Each accessor calls ensurePrefs first, so reads and writes work even if init was never
     * called.
     */
    public synchronized String getString(String key, String defValue) {
        ensurePrefs();
        return prefs.getString(key, defValue);
    }

    public synchronized void setString(String key, String value) {
        ensurePrefs();
        editor.putString(key, value);
        editor.commit();
    }

    public synchronized int getInt(String key, int defValue) {
        ensurePrefs();
        return prefs.getInt(key, defValue);
    }

    public synchronized void setInt(String key, int value) {
        ensurePrefs();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized long getLong(String key, long defValue) {
        ensurePrefs();
        return prefs.getLong(key, defValue);
    }

    public synchronized void setLong(String key, long value) {
        ensurePrefs();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized float getFloat(String key, float defValue) {
        ensurePrefs();
        return prefs.getFloat(key, defValue);
    }

    public synchronized void seFloat(String key, float value) {
        ensurePrefs();
        editor.putFloat(key, value);
        editor.commit();
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        ensurePrefs();
        return prefs.getBoolean(key, defValue);
    }

    public synchronized void setBoolean(String key, boolean value) {
        ensurePrefs();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 清除全部
     */
    public boolean clear() {
        cache.clear();
        ensurePrefs();

        return editor.clear().commit();
    }

    /**
     * 数据刷新后通知接口
     */
    public void registerDataPrefObserver(EvaluationEventListener observer) {
        synchronized (observers) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * 数据刷新后通知接口
     */
    public void unregisterDataPrefObserver(EvaluationEventListener observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * The removal is committed synchronously, like the typed setters.
     */
    public void removeKey(final String key) {
        ensurePrefs();

        editor.remove(key);
        editor.commit();
    }
}
