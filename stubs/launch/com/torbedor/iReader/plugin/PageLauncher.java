/*
 * Stands in for the host reading app's start (a plain stand-in, not the real one): under Robolectric it starts
 * the host activity and the evaluation server stand-in, opens one of the plug-in's entry pages by its plug-in
 * URL as the host does, lets it load, prints the texts the page shows and saves a PNG of it.
 * Run as the README says: mvn test -Dtest=PageLauncher -Dpage=<Fragment> [-Dargs=key=value,...]
 */
package com.torbedor.iReader.plugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.k12.server.EvaluationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLauncher {

    @Test
    public void start() throws Exception {
        String page = System.getProperty("page", "EvaluteWelcomeFragment");
        Bundle args = new Bundle();
        for (String pair : System.getProperty("args", "").split(",")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('='));
                String value = pair.substring(pair.indexOf('=') + 1);
                if (value.equals("true") || value.equals("false")) {
                    args.putBoolean(key, Boolean.parseBoolean(value));
                } else {
                    args.putInt(key, Integer.parseInt(value));
                }
            }
        }
        EvaluationServer.start();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.open("plugin://pluginwebdiff_schevaluate/" + page, args);
        // Lets the page's requests come back and their answers reach the main thread.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Page " + page + " shows:\n" + texts);
        File png = new File("target/" + page + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        EvaluationServer.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
