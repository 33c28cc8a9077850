/*
 * Static helpers for the evaluation screens: unit conversion, null-or-empty checks, a shared click
 * throttle, cover image loading, view visibility, duration and number formatting, gzip extraction
 * and screen-shape queries. The only mutable shared state is the last-click timestamp and one
 * `DecimalFormat`; both are static and used without locking. Cover loading first tries the Volley
 * bitmap cache under the given key and falls back to an asynchronous plugin request. Orientation
 * checks go through `K12Rely` when the host version is new enough and otherwise read the Android
 * `Configuration`.
 */
package com.torbedor.k12.evaluate.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.callback.EvaluationEventListener;
import com.torbedor.k12.evaluate.ui.widget.CoverView;
import com.torbedor.k12.evaluate.util.CoverImageListener;
import com.torbedor.k12.evaluate.util.MemoryLevel;
import com.torbedor.k12.evaluate.util.PauseOnScrollListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class CommonUtils
{

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param context  上下文
     * @param dipValue dip或dp的值
     * @return px值
     */
    public static int dipToPixel(Context context, int dipValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: at density
        // 1.5, 3dp gives 4.5 + 0.5 = 5.0, so 5px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dipToPixel(Context context, float dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dipToPixel(Resources resource, int dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resource.getDisplayMetrics()) + 0.5f);
    }

    /**
     * Multiplies by the display density itself instead of going through `TypedValue`, then rounds
     * the same way as the other overloads.
     */
    public static int dipToPixel2(Context context, int dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static boolean isRecycle(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only strings also count as empty.
        return s == null || s.trim().length() == 0;
    }

    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(Collection coll) {
        return coll == null || coll.size() == 0;
    }

    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(Map map) {
        return map == null || map.size() == 0;
    }

    /**
     * Time of the last `inQuickClick` call in milliseconds; -1 until the first call, so the first
     * call always yields false because the elapsed time is far above any delta.
     */
    private static long lastClickTime = -1;
    private static final long DEFAULT_QUICK_DELTA_MS = 500;

    public static boolean inQuickClick() {
        return inQuickClick(DEFAULT_QUICK_DELTA_MS);
    }

    public static boolean inQuickClick(long delta) {
        // The difference must be strictly positive, so two calls within the same millisecond are
        // not reported as quick.
        boolean rst = System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < delta;
        // Updated on every call, even a rejected one, so a steady stream of taps each under the
        // delta keeps returning true.
        lastClickTime = System.currentTimeMillis();
        return rst;
    }

    public static String makePageUrl(String url) {
        return "page://main/" + url;
    }

    public static String makePluginUrl(String url) {
        return "plugin://" + url;
    }

    public static void setCover(CoverView view, String url) {
        setCover(view, url, null);
    }

    public static void setCover(CoverView view, String url, EvaluationEventListener callback) {
        // The cache key is derived from the URL by `PluginRely`, so the same URL always maps to
        // the same cached bitmap.
        setCover(view, url, callback, PluginRely.getDownloadFullIconPathHashCode(url));
    }

    public static void setCover(CoverView view, String url, EvaluationEventListener callback, String key) {
        if (view == null) {
            return;
        }
        // Clears whatever cover the view showed before, so a recycled view never keeps an old
        // image while the new one loads.
        view.resetCover();
        if (!TextUtils.isEmpty(url)) {
            // The key becomes the view's tag before any loading starts; a missing URL leaves an
            // empty-string tag instead.
            view.setTag(key);
            Bitmap bmp = VolleyLoader.getInstance().getCachedBitmap(key);
            // A null or recycled cached bitmap is treated as a cache miss.
            if (isRecycle(bmp)) {
                // Loads asynchronously; `CoverImageListener` receives the result together with the
                // view and the caller's callback.
                PluginRely.volleyGetWh(new CoverImageListener(view, callback), url, key, 0, 0);
            } else {
                view.setImageBitmap(bmp, false);
                // On a cache hit the callback fires synchronously with a null argument.
                if (callback != null)
                    callback.onSuccess(null);
            }
        } else {
            view.setTag("");
            // With no URL the default cover is shown and the callback reports failure with a null
            // argument.
            view.setCoverDefault();
            if (callback != null)
                callback.onFail(null);
        }
    }


    /**
     * 为{@link RecyclerView}设置根据内存水平定制的{@link RecyclerView.OnScrollListener}
     *
     * @param view     {@link RecyclerView}
     * @param listener {@link RecyclerView.OnScrollListener} 监听
     */
    public static void setPauseOnScrollListener(RecyclerView view, RecyclerView.OnScrollListener listener) {
        if (view != null) {
            PauseOnScrollListener pauseOnScrollListener = null;
            // The memory level picks the two flags passed to `PauseOnScrollListener`: level 1
            // gives (true, true), level 2 (false, true), level 3 (false, false).
            switch (MemoryLevel.getAppMemeryLevel(PluginRely.getAppContext())) {
                case 1:
                    pauseOnScrollListener = new PauseOnScrollListener(true, true, listener);
                    break;
                case 2:
                    pauseOnScrollListener = new PauseOnScrollListener(false, true, listener);
                    break;
                case 3:
                    pauseOnScrollListener = new PauseOnScrollListener(false, false, listener);
                    break;
            }
            view.addOnScrollListener(pauseOnScrollListener);
        } else {
            // A null view is rejected with an exception instead of being ignored.
            throw new IllegalArgumentException("view 不能为空");
        }
    }


    /**
     * 一次隐藏多个View
     */
    public static void hideView(View... views) {
        // Null entries are skipped, so callers can pass views that may not have been inflated.
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 一次显示多个View
     */
    public static void showViews(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 将时间格式化为字符串
     *
     * @return 返回类似这样的格式 0 分钟/1分钟/25分钟/1小时/1.5小时
     */
    public static String getStrFormatTime(long second) {
        String time;
        // Under one second the result is "0分钟"; from 1 to 59 seconds it is given in seconds, for
        // example 45 gives "45秒", which the doc comment's examples omit.
        if (second < 1) {
            time = "0分钟";
        } else if (second > 0 && second < 60) {
            time = second + "秒";
        } else {
            // Rounds to whole minutes, so 89 seconds gives round(1.48) = 1 minute and 90 seconds
            // gives 2.
            int s = (int) Math.round(second / 60.0);
            // From 60 rounded minutes up, hours are shown with at most one decimal: 5400 s gives
            // 90 min, 1.5, "1.5小时"; 3570 s rounds to 60 min, 1.0, and "#.#" prints "1小时".
            if (s >= 60) {
                // The formatter is a shared static instance, so the rounding mode is set on it
                // before each use.
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                float f = s / 60.0f;
                time = decimalFormat.format(f) + "小时";
            } else {
                time = s + "分钟";
            }
        }
        return time;
    }


    /**
     * 将秒数转换成时间
     *
     * @return 返回类似这样的格式 00:32
     */
    public static String getFormatMinuteTimeCountDownStr(int second) {
        // The input is clamped to 0..3600 seconds, so the output never exceeds "60:00"; 125 gives
        // "02:05".
        if (second < 0) {
            second = 0;
        }

        if (second > 3600) {
            second = 3600;
        }

        int min = second / 60;
        int sec = second % 60;
        return String.format("%02d:%02d", min, sec);
    }

    /**
     * Pattern "#.#" keeps at most one fractional digit and drops a trailing ".0".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.#");

    /**
     * Index equals the digit value, so `convertGroup` looks up a character by `digit` directly.
     */
    private static String[] chineseDigits = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Position units within a four-digit group, indexed by the digit's distance from the right end
     * of the group.
     */
    private static String[] chineseUnits = new String[]{"", "十", "百", "千",};
    /**
     * Group units indexed by how many four-digit groups lie to the right: none, 10^4, 10^8.
     */
    private static String[] chineseBigUnits = new String[]{"", "万", "亿",};

    /**
     * 将数字转换为中文数字
     *
     * @param number 被转换的数
     * @return String
     */
    public static String numberToChinese(int number) {
        String chinese;
        // Zero is special-cased because the loop below would produce an empty string; a negative
        // number never enters the loop and does produce an empty string.
        if (number == 0) {
            chinese = chineseDigits[0];
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            int section = 0;
            int bigUnitIndex = 0;
            boolean lastSectionPrev = false;
            while (number > 0) {
                // Works on four-digit groups from the lowest upwards, prepending each group so the
                // final string reads from high to low.
                section = number % 10000;

                // A 零 goes between groups when the lower group was non-zero but under 1000: 10001
                // has low group 1, so the high group "一万" is followed by 零 and gives "一万零一".
                if (lastSectionPrev) {
                    stringBuilder.insert(0, chineseDigits[0]);
                }
                StringBuilder sectionBuilder = convertGroup(section);
                // An all-zero group gets no group unit; `convertGroup(0)` returns an empty
                // builder, so 100000 becomes "一十万" before the cleanup below.
                if (section != 0) {
                    sectionBuilder.append(chineseBigUnits[bigUnitIndex]);
                }
                stringBuilder.insert(0, sectionBuilder);
                lastSectionPrev = section < 1000 && section > 0;
                number = number / 10000;
                bigUnitIndex++;
            }

            chinese = stringBuilder.toString();
            // For two or three characters containing 一十 the leading 一 is dropped: "一十" becomes
            // "十", "一十五" becomes "十五" and "一十万" becomes "十万".
            if ((chinese.length() == 2 || chinese.length() == 3) && chinese.contains("一十")) {
                chinese = chinese.substring(1, stringBuilder.length());
            }
            // Longer results that start with 一十 also lose the leading 一; an inner 一十, as in
            // "一百一十五", is kept.
            if (chinese.indexOf("一十") == 0) {
                chinese = chinese.replaceFirst("一十", "十");
            }
        }

        return chinese;
    }

    private static StringBuilder convertGroup(int section) {
        // `String.valueOf` produces no leading zeros, so a group's length sets which position
        // units apply: "105" gives "一百", 零, "五" for "一百零五".
        String s = String.valueOf(section);
        char[] groupChars = s.toCharArray();
        int digit;
        StringBuilder sectionBuilder = new StringBuilder();
        for (int j = 0, groupLength = groupChars.length; j < groupLength; j++) {
            digit = groupChars[j] - '0';
            if (digit != 0) {
                sectionBuilder.append(chineseDigits[digit] + chineseUnits[groupLength - j - 1]);
            } else {
                // A zero emits 零 only when the next digit is non-zero and it is not the last
                // digit, so runs of zeros collapse to one 零 and trailing zeros are silent.
                if (j != groupLength - 1) {
                    int c = groupChars[j + 1] - '0';
                    if (c != 0) {
                        sectionBuilder.append(chineseDigits[digit]);
                    }
                }
            }
        }
        return sectionBuilder;
    }

    /**
     * Decompresses `gzFile` into the file at `target` and returns true only when the whole stream
     * was copied; the source file is deleted only after a successful flush, and every error is
     * swallowed and reported as false.
     */
    public static boolean unGzip(File gzFile, String target) {
        FileInputStream fin = null;
        GZIPInputStream gis = null;
        BufferedOutputStream bos = null;
        boolean result = false;
        byte[] buffer = new byte[8096];
        int n = 0;
        try {
            fin = new FileInputStream(gzFile);
            gis = new GZIPInputStream(fin);
            bos = new BufferedOutputStream(new FileOutputStream(target));
            while ((n = gis.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            bos.flush();
            gzFile.delete();
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing the gzip stream also closes the file stream beneath it, which is why only
            // one of the two is closed.
            if (gis != null) {
                try {
                    gis.close();
                } catch (Throwable e) {
                }
            } else if (fin != null) {
                // The gzip header could not be read, so only the file stream was opened.
                try {
                    fin.close();
                } catch (Throwable e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable e) {
                }
            }
        }
        return result;
    }

    /**
     * 判断屏幕是否超过2:1
     */
    public static boolean isAspectRadioBeyond2(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height divided by width, so this gives values of 1.9 or more only for a tall portrait
        // display: 1080×2160 gives 2.0, true; 1080×1920 gives about 1.78, false.
        float radio = dm.heightPixels / (float) dm.widthPixels;
        return radio >= 1.9;
    }

    public static boolean isTabletDevice() {
        Configuration configuration = PluginRely.getAppContext().getResources().getConfiguration();
        // True for the large and xlarge screen-size buckets of the application context.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        boolean isLandscape = true;
        // Newer hosts answer directly through `K12Rely`; older ones fall back to reading the
        // configuration here.
        if (K12Rely.getVersionCode() >= 14020553) {
            isLandscape = K12Rely.isLandscape();
        } else {
            Context ctx = context;
            // A null context falls back to the application context.
            if (ctx == null) {
                ctx = PluginRely.getAppContext();
            }
            Configuration cfg = ctx.getResources().getConfiguration();
            // orientation values 1, 7, 12 and 9 are treated as portrait
            isLandscape = cfg != null && (cfg.orientation != 1 && cfg.orientation != 7 && cfg.orientation != 12 && cfg.orientation != 9) && !PluginRely.isInMultiWindowMode();

        }
        return isLandscape;
    }

    public static boolean isLandscape(Configuration cfg) {
        // Same rule as the fallback branch above, without the host-version check; a null
        // configuration or multi-window mode counts as not landscape.
        return cfg != null && (cfg.orientation != 1 && cfg.orientation != 7 && cfg.orientation != 12 && cfg.orientation != 9) && !PluginRely.isInMultiWindowMode();
    }
}
