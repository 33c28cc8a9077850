package com.torbedor.k12.evaluate;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.plugin.HostActivity;
import com.torbedor.iReader.plugin.HostSettings;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.k12.server.EvaluationServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the plug-in's pages in the host app stand-in against the evaluation server stand-in, as the
 * host joins them: pages are opened by their plug-in URL and driven through their own views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

    protected HostActivity host;

    @Before
    public void startHost() {
        EvaluationServer.start();
        HostSettings.set("net_type", "3");
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        EvaluationServer.stop();
    }

    /** Calls the server stand-in at the URL, posting the form if there is one; returns the body. */
    protected static String http(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens one of the plug-in's pages by its plug-in URL, as the host does. */
    protected BaseFragment open(String page, Bundle args) {
        host.open("plugin://pluginwebdiff_schevaluate/" + page, args);
        return host.top();
    }

    /**
     * The page as the host brings it back after the system dropped it: its saved state goes through a parcel
     * into a new instance with the same arguments, which takes the old page's place.
     */
    protected BaseFragment recreate(BaseFragment page) throws ReflectiveOperationException {
        Parcel parcel = Parcel.obtain();
        host.getFragmentManager().saveFragmentInstanceState(page).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BaseFragment again = page.getClass().getDeclaredConstructor().newInstance();
        again.setArguments(page.getArguments());
        again.setInitialSavedState(Fragment.SavedState.CREATOR.createFromParcel(parcel, getClass().getClassLoader()));
        parcel.recycle();
        PluginRely.startFragmentForResult(page, again, -1);
        page.finish();
        return again;
    }

    /** Runs the main thread until the condition holds, while the stand-ins answer on their threads. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Moves the main thread's clock on, running what falls due on the way. */
    protected void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Lets pending requests come back when a test expects nothing in particular to happen. */
    protected void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** The texts of a view tree's shown TextViews, one per line. */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
