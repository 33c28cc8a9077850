/*
 * Parses the welcome-page reply through EvaluateRepository.parseWelcome and posts a
 * WelcomeSuccessNotifier or a WelcomeFailNotifier to the UI thread.
 */
package com.torbedor.k12.evaluate.network;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.EvaluteWelcomeBean;

import org.json.JSONObject;

final class WelcomeHttpListener implements PluginRely.IPluginHttpListener {
    private FetchCallback callback;

    WelcomeHttpListener(FetchCallback callback) {
        this.callback = callback;
    }

    public final <T> void onHttpEvent(int postId, Object objResult, Object... objExt) {
        switch (postId) {
            case 5: {
                try {
                    JSONObject result = new JSONObject(String.valueOf(objResult));
                    int code = result.optInt("code");
                    // optInt gives 0 for a missing code, so such a reply goes on to parsing as a
                    // success.
                    if (code == 0) {
                        JSONObject resultBody = result.optJSONObject("body");
                        EvaluteWelcomeBean welcomebean = EvaluateRepository.parseWelcome(resultBody);
                        // parseWelcome returns null when fastjson fails, and that is reported as
                        // -1.
                        if (welcomebean == null) {
                            PluginRely.runOnUiThread(new WelcomeFailNotifier(callback, -1));
                        } else {
                            PluginRely.runOnUiThread(new WelcomeSuccessNotifier(callback, welcomebean));
                        }
                    } else {
                        // The server's nonzero code is passed through as the failure code.
                        PluginRely.runOnUiThread(new WelcomeFailNotifier(callback, code));
                    }
                    break;
                } catch (Throwable e) {
                    LOG.e(e);
                }
                // a parse error is reported as a failure below
            }
            // Also reached by fall-through after a caught exception in event 5, which reports -1.
            case 0: {
                PluginRely.runOnUiThread(new WelcomeFailNotifier(callback, -1));
                break;
            }
            default:
                break;
        }

    }
}
