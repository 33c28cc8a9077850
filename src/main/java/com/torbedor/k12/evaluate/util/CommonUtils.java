/*
 * Static helpers for the evaluation screens: click debouncing, dp-to-pixel rounding, null and
 * empty checks, cover loading, scroll-aware image pausing, time and Chinese-numeral text, gzip
 * extraction and screen-shape checks. The methods do not depend on one another in any set order.
 * The only shared state is lastClickTime, used by inQuickClick, and one DecimalFormat, used by
 * getStrFormatTime. setCover tries the VolleyLoader cache first and makes a network request only
 * when no usable bitmap is cached.
 */
package com.torbedor.k12.evaluate.util;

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
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.callback.EvaluationEventListener;
import com.torbedor.k12.evaluate.ui.widget.CoverView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class CommonUtils {

    /**
     * Shared by every caller of inQuickClick. Starting at -1 makes the first difference roughly
     * the whole current epoch time, so the first click is never quick.
     */
    private static long lastClickTime = -1;
    /**
     * Keeps at most one decimal and drops a trailing zero, so 1.0 prints as 1.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.#");

    /***************************************************
     * 判断是否快速点击
     ***************************************************/
    public static boolean inQuickClick() {
        return inQuickClick(500L);
    }

    /**
     * A click is quick when the time since the previous call is positive and below time. For
     * example, with 500 ms, calls at 1000 and 1300 differ by 300, so the second is quick. The time
     * is recorded on every call, quick or not, so a steady run of fast taps stays quick. Two calls
     * in the same millisecond give 0 and do not count as quick.
     */
    public static boolean inQuickClick(long time) {
        boolean quick = false;
        if ((System.currentTimeMillis() - lastClickTime) > 0
                && (System.currentTimeMillis() - lastClickTime) < time) {
            quick = true;
        }
        lastClickTime = System.currentTimeMillis();
        return quick;
    }

    /**
     * 长度单位转换
     */
    public static int dipToPixel(Context context, int value) {
        float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics());
        // Adding 0.5 before truncating rounds a non-negative result to the nearest pixel; for
        // example, 5 dp at density 1.5 is 7.5, which gives 8.
        return (int) (scale + 0.5f);
    }

    public static int dipToPixel(Context context, float size) {
        float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, context.getResources().getDisplayMetrics());
        return (int) (scale + 0.5f);
    }

    public static int dipToPixel(Resources resources, int value) {
        float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                resources.getDisplayMetrics());
        return (int) (scale + 0.5f);
    }


    /**
     * Gives the same result as dipToPixel, because a DIP value is scaled by density, but reads the
     * density directly.
     */
    public static int dipToPixel2(Context context, int value) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * 判断位图是否被回收
     */
    public static boolean isRecycle(Bitmap img) {
        return img == null ? true : img.isRecycled();
    }

    public static boolean isEmpty(String value) {
        // Whitespace-only strings count as empty here, unlike TextUtils.isEmpty, which setCover
        // uses.
        return value == null || value.trim().length() == 0;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.size() == 0;
    }

    public static String makePageUrl(String uri) {
        return "page://main/" + uri;
    }

    public static String makePluginUrl(String plugin) {
        return "plugin://" + plugin;
    }


    public static void setCover(CoverView in, String url) {
        setCover(in, url, null);
    }

    public static void setCover(CoverView in, String url, EvaluationEventListener listener) {
        setCover(in, url, listener, PluginRely.getDownloadFullIconPathHashCode(url));
    }

    /**
     * path serves as both the cache key and the view tag. A cached bitmap that has not been
     * recycled is shown at once and reported with onSuccess(null). Otherwise CoverImageListener
     * gets the result of an asynchronous request keyed by the same path. An empty url clears the
     * tag, shows the default cover and reports onFail(null).
     */
    public static void setCover(CoverView in, String url, EvaluationEventListener listener, String path) {
        if (in == null) {
            return;
        }
        in.resetCover();
        if (!TextUtils.isEmpty(url)) {
            in.setTag(path);
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(path);
            if (isRecycle(bitmap)) {
                PluginRely.volleyGetWh(new CoverImageListener(in, listener), url, path, 0, 0);
            } else {
                in.setImageBitmap(bitmap, false);
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        } else {
            in.setTag("");
            in.setCoverDefault();
            if (listener != null) {
                listener.onFail(null);
            }
        }
    }

    public static void setPauseOnScrollListener(RecyclerView view, RecyclerView.OnScrollListener customListener) {
        if (view == null) {
            throw new IllegalArgumentException("view 不能为空");
        }
        RecyclerView.OnScrollListener listener = null;
        // Memory level 1 pauses image loading on both drag and fling, level 2 only on fling, and
        // level 3 never; the caller's listener is wrapped and still receives every event.
        switch (MemoryLevel.getAppMemeryLevel(PluginRely.getAppContext())) {
            case 1: {
                listener = new PauseOnScrollListener(true, true, customListener);
                break;
            }
            case 2: {
                listener = new PauseOnScrollListener(false, true, customListener);
                break;
            }
            case 3: {
                listener = new PauseOnScrollListener(false, false, customListener);
                break;
            }
        }
        view.addOnScrollListener(listener);
    }

    public static void hideView(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Under one second gives "0分钟" and 1 to 59 seconds print as seconds. Longer values round to
     * whole minutes, and 60 minutes or more print as hours with one decimal. For example, 5400 s
     * is 90 min and prints as 1.5 hours, while 3570 s rounds 59.5 up to 60 min and prints as 1
     * hour.
     */
    public static String getStrFormatTime(long totalSeconds) {
        String str;
        if (totalSeconds < 1) {
            str = "0分钟";
        } else if (totalSeconds > 0 && totalSeconds < 60) {
            str = totalSeconds + "秒";
        } else {
            int min = (int) Math.round(totalSeconds / 60.0);
            if (min >= 60) {
                // HALF_UP rounds a tie upward, so 75 minutes, which is 1.25 hours, prints as 1.3
                // and not as 1.2 under the default half-even rounding.
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                str = decimalFormat.format((float) min / 60) + "小时";
            } else {
                str = min + "分钟";
            }
        }
        return str;
    }


    /**
     * 转换分钟到通用于"离开倒计时"的格式
     *
     * @param totalSeconds 倒计时长 秒为单位
     */
    public static String getFormatMinuteTimeCountDownStr(int totalSeconds) {
        // Input is clamped to 0..3600 seconds and printed as minutes and seconds; for example, 125
        // gives 02:05 and anything above an hour gives 60:00.
        int maxTimeCount = 60 * 60;
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }
        if (totalSeconds > maxTimeCount) {
            totalSeconds = maxTimeCount;
        }
        int hour = totalSeconds / 60;
        int second = totalSeconds - (hour * 60);
        return String.format("%02d:%02d", hour, second);
    }

    private static String[] chineseDigits = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"}; // 0-9的汉字値
    private static String[] chineseUnits = new String[]{"", "十", "百", "千"}; // 千以下的小单位
    /**
     * Indexed by the number of four-digit sections already handled; an int has at most three
     * sections, so index 2 is the highest ever reached.
     */
    private static String[] chineseLargeUnits = new String[]{"", "万", "亿"}; // 大单位

    /**
     * 转换
     *
     * @param number 传入需要转换的int
     */
    public static String numberToChinese(int number) {
        // Splits the number into four-digit sections starting from the lowest. Each section is
        // rendered by chineseGroup and followed by its large unit unless the section is zero.
        // Negative input never enters the loop and returns an empty string.
        if (number == 0) {
            return chineseDigits[0];
        }
        StringBuilder result = new StringBuilder();
        int unitPosition = 0;
        boolean needZero = false;
        while (number > 0) {
            int section = number % 10000;
            // The zero goes in front of the lower sections already built once a higher section
            // follows one under 1000. For 10005, section 5 sets the flag, then section 1 becomes
            // 一万 in front of 零五, giving 一万零五.
            if (needZero) {
                result.insert(0, chineseDigits[0]);
            }
            StringBuilder sectionTrans = chineseGroup(section);
            if (section != 0) {
                sectionTrans.append(chineseLargeUnits[unitPosition]);
            }
            result.insert(0, sectionTrans);
            needZero = (section < 1000 && section > 0); // 本节不足千位时，高一节之后需补零
            number = number / 10000;
            unitPosition++;
        }

        String china = result.toString();

        // A two- or three-character result containing 一十 loses its first character, so 10 gives 十
        // and 15 gives 十五. Longer results that start with 一十 are shortened by the next check, so
        // 100010 becomes 十万零一十.
        if ((china.length() == 2 || china.length() == 3) && china.contains("一十")) {
            china = china.substring(1, result.length());
        }
        if (china.indexOf("一十") == 0) {
            china = china.replaceFirst("一十", "十");
        }
        return china;
    }

    /**
     * Renders 0..9999 without a large unit. Each non-zero digit gets its place unit, and a zero is
     * written only when the next digit is non-zero, so runs of zeros collapse and trailing zeros
     * vanish. For example, 1005 gives 一千零五, and 0 gives an empty builder.
     */
    private static StringBuilder chineseGroup(int value) {
        StringBuilder sb = new StringBuilder();
        char[] numValueArr = String.valueOf(value).toCharArray();
        int len = numValueArr.length;
        for (int i = 0; i < len; i++) {
            int numValue = numValueArr[i] - '0';
            if (numValue != 0) {
                sb.append(chineseDigits[numValue] + chineseUnits[len - i - 1]);
            } else {
                if (i != len - 1 && (numValueArr[i + 1] - '0') != 0) {
                    sb.append(chineseDigits[numValue]);
                }
            }
        }
        return sb;
    }

    /**
     * Decompresses srcFile into outPath and deletes the source only after the output is flushed.
     * Any Throwable is printed, returns false and leaves the source in place. The result of delete
     * does not affect the return value.
     */
    public static boolean unGzip(File srcFile, String outPath) {
        boolean state = true;
        FileInputStream fin = null;
        GZIPInputStream gzin = null;
        BufferedOutputStream destout = null;
        try {
            fin = new FileInputStream(srcFile);
            gzin = new GZIPInputStream(fin);
            destout = new BufferedOutputStream(new FileOutputStream(outPath));

            int len = 0;
            byte[] buffer = new byte[8096];
            while ((len = gzin.read(buffer)) != -1) {
                destout.write(buffer, 0, len);
            }

            destout.flush();

            srcFile.delete();

        } catch (Throwable e) {
            e.printStackTrace();
            state = false;

        } finally {
            // Closing the gzip stream also closes the file stream beneath it, so fin is closed
            // directly only when gzin was never created.
            if (gzin != null) {
                try {
                    gzin.close();
                } catch (Throwable e) {
                }
            } else if (fin != null) {
                // The gzip header could not be read, so only the file stream was opened.
                try {
                    fin.close();
                } catch (Throwable e) {
                }
            }

            if (destout != null) {
                try {
                    destout.close();
                } catch (Throwable e) {
                }
            }
        }

        return state;
    }

    /**
     * True when height divided by width is at least 1.9; for example, 2160x1080 gives 2.0. In
     * landscape the ratio is below 1, so the result is false.
     */
    public static boolean isAspectRadioBeyond2(Context context) {
        boolean res = false;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float ratio = (float) dm.heightPixels / (float) dm.widthPixels;
        if (ratio >= 1.9) {
            res = true;
        }
        return res;
    }

    /**
     * 当前是否为平板
     */
    public static boolean isTabletDevice() {
        // Both the large and the xlarge size classes pass, since each is at or above
        // SCREENLAYOUT_SIZE_LARGE.
        return (PluginRely.getAppContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    /**
     * 横屏
     */
    public static boolean isLandscape(Context ac) {
        boolean isLandscape;
        // A null context falls back to the application context.
        if (ac != null) {
            isLandscape = ac.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            isLandscape = PluginRely.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return isLandscape;
    }


}
