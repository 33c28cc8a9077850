package com.torbedor.k12.evaluate.fragment;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.plugin.HostSettings;
import com.torbedor.k12.evaluate.PluginTestBase;
import com.torbedor.k12.evalute.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Welcome side: J1 welcome page, J2 start, J3 grade selection, J4 warm-up, J10 report link.
 */
public class WelcomeJobsTest extends PluginTestBase {

    @Test
    public void j1WelcomePageShowsServerTextsAndNickname() {
        HostSettings.set("user_name", "student01");
        final View root = open("EvaluteWelcomeFragment", new Bundle()).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.loading_progressBar).getVisibility());
        waitFor("content", () -> root.findViewById(R.id.welcome_content).getVisibility() == View.VISIBLE);
        String shown = texts(root);
        assertTrue(shown, shown.contains("语文学科能力测评"));
        assertTrue(shown, shown.contains("题目数量：7道题"));
        assertTrue(shown, shown.contains(HostSettings.get("nick_name")));
    }
}
