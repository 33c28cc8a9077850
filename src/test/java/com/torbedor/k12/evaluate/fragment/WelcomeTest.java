/*
 * Robolectric tests that open the evaluation welcome page as different users and follow what its
 * start, warm-up and report entries do against the local evaluation server. Most tests open the
 * page through welcome, which sets the user and waits for content, then tap a view and call
 * waitForPage, which advances the clock in 50 ms steps until a page of the wanted kind is in
 * host.pages(). The network type, the user name and whether the server is up are switched between
 * steps to steer which branch the page takes. closeAll finishes every page and runs the clock on,
 * so the next part of a test starts from an empty host.
 */
package com.torbedor.k12.evaluate.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.plugin.HostSettings;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.WebPageFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.k12.evaluate.PluginTestBase;
import com.torbedor.k12.evaluate.util.EvaluateManager;
import com.torbedor.k12.evalute.R;
import com.torbedor.k12.server.EvaluationServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Welcome side: welcome page, start, grade selection, warm-up, report link.
 */
public class WelcomeTest extends PluginTestBase {

    @Test
    public void welcomePageShowsServerTextsAndNickname() {
        HostSettings.set("user_name", "student01");
        final View root = open("EvaluteWelcomeFragment", new Bundle()).getView();
        // Checked right after opening, before any wait, while the welcome request is still out.
        assertEquals(View.VISIBLE, root.findViewById(R.id.loading_progressBar).getVisibility());
        waitFor("content", () -> root.findViewById(R.id.welcome_content).getVisibility() == View.VISIBLE);
        String shown = texts(root);
        assertTrue(shown, shown.contains("语文学科能力测评"));
        assertTrue(shown, shown.contains("题目数量：7道题"));
        // The nickname comes from the host settings and not from the server's answer.
        assertTrue(shown, shown.contains(HostSettings.get("nick_name")));
    }

    @Test
    public void failureViewLoadsAgainOnTap() {
        // fail01's welcome request fails, so the failure layout shows instead of the content.
        HostSettings.set("user_name", "fail01");
        final View root = open("EvaluteWelcomeFragment", new Bundle()).getView();
        waitFor("failure view", () -> root.findViewById(R.id.detail_fail_layout).getVisibility() == View.VISIBLE);
        // Switched before the tap so the reload asks as a user whose request succeeds.
        HostSettings.set("user_name", "student01");
        root.findViewById(R.id.detail_fail_layout).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.loading_progressBar).getVisibility());
        waitFor("content", () -> root.findViewById(R.id.welcome_content).getVisibility() == View.VISIBLE);
        // After a successful reload the failure layout is hidden again.
        assertEquals(View.GONE, root.findViewById(R.id.detail_fail_layout).getVisibility());
    }

    @Test
    public void startDownloadsOnWifiThenStartsCompleteExamAtOnce() {
        // student02 has no exam stored yet, so the first start goes through the download page for
        // module 301.
        EvaluteWelcomeFragment welcome = welcome("student02", new Bundle());
        tap(welcome, R.id.welcome_test_start);
        DownloadEvaluateFragment download = waitForPage(DownloadEvaluateFragment.class);
        assertEquals(301, download.getArguments().getInt("moduleId"));
        waitForPage(AnswerTransitFragment.class);
        // 700 ms of clock lets the welcome page close itself after the answer page has opened.
        advance(Duration.ofMillis(700));
        assertFalse(host.pages().contains(welcome));
        closeAll();

        // The second start for the same user finds the downloaded exam, so the answer page opens
        // with no download page and the welcome page only leaves after the delay.
        welcome = welcome("student02", new Bundle());
        tap(welcome, R.id.welcome_test_start);
        waitFor("evaluation", () -> host.top() instanceof AnswerTransitFragment);
        assertTrue(host.pages().contains(welcome));
        advance(Duration.ofMillis(700));
        assertFalse(host.pages().contains(welcome));
        assertNull(page(DownloadEvaluateFragment.class));
    }

    @Test
    public void withoutWifiMobileDataAsksFirstAndOfflineOnlyToasts() {
        EvaluteWelcomeFragment welcome = welcome("student02", new Bundle());
        // With net_type -1 the start only toasts the check-network text: no alert is shown and the
        // welcome page stays on top.
        HostSettings.set("net_type", "-1");
        tap(welcome, R.id.welcome_test_start);
        waitFor("toast", () -> PluginRely.getAppContext().getString(R.string.please_check_net)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(welcome, host.top());

        // With net_type 1 the start asks first in an alert instead of downloading.
        HostSettings.set("net_type", "1");
        tap(welcome, R.id.welcome_test_start);
        waitFor("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button drops the start and leaves the welcome page on top.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(welcome, host.top());
        tap(welcome, R.id.welcome_test_start);
        // The first alert stays the latest one until another is shown, so the wait looks for a
        // different dialog object.
        waitFor("second alert", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // The positive button goes on to the download page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForPage(DownloadEvaluateFragment.class);
    }

    /**
     * preEvalute: a status other than 0 and 100 shows statusMsg; a gradeId argument goes before the status,
     * also once the page is recreated.
     */
    @Test
    public void startFollowsGradeArgumentThenStatus() throws ReflectiveOperationException {
        // student04's status blocks the start: an alert carries the server's statusMsg and no page
        // opens.
        EvaluteWelcomeFragment welcome = welcome("student04", new Bundle());
        tap(welcome, R.id.welcome_test_start);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你已经完成了本学期的测评，下学期再来吧", shadowOf(alert).getMessage().toString());
        assertEquals(welcome, host.top());
        closeAll();

        Bundle args = new Bundle();
        // With gradeId 4 the same user, whose status blocked the start above, is sent to download
        // module 401 instead, also on the recreated page.
        args.putInt("gradeId", 4);
        BaseFragment recreated = recreate(welcome("student04", args));
        tap(recreated, R.id.welcome_test_start);
        assertEquals(401, waitForPage(DownloadEvaluateFragment.class).getArguments().getInt("moduleId"));
    }

    @Test
    public void gradeSelectionTellsServerAndDownloadsThenClosesBoth() throws IOException {
        // student01 must pick a grade before the start can go on.
        EvaluteWelcomeFragment welcome = welcome("student01", new Bundle());
        tap(welcome, R.id.welcome_test_start);
        EvaluteGradeSelectFragment select = waitForPage(EvaluteGradeSelectFragment.class);
        View root = select.getView();
        assertEquals(PluginRely.getAppContext().getString(R.string.tip_text_select_grade),
                ((TextView) root.findViewById(R.id.desc_grade_select)).getText().toString());
        View commit = root.findViewById(R.id.stub_home_teacher_create_class);
        // The commit button stays disabled until a grade is chosen.
        assertFalse(commit.isEnabled());
        // This user is offered only some grades; the test below shows all grades, fifth grade
        // included, for a user with one joined grade.
        assertNull(withText(root, "五年级"));
        withText(root, "三年级").performClick();
        assertTrue(commit.isEnabled());
        commit.performClick();
        assertEquals(301, waitForPage(DownloadEvaluateFragment.class).getArguments().getInt("moduleId"));
        // Reading the welcome answer again shows the server stored the choice as evaluationLevel
        // 3.
        assertTrue(http(HostSettings.get("url_base") + "/zybk/api/read/welcome?usr=student01", null).contains("\"evaluationLevel\":3"));
        waitForPage(AnswerTransitFragment.class);
        advance(Duration.ofMillis(700));
        // After the delay, both the selection page and the welcome page are closed.
        assertFalse(host.pages().contains(select));
        assertFalse(host.pages().contains(welcome));
        closeAll();

        // the grade's exam is in the folder now: it starts at once, grade selection answers gradeSelect
        welcome = welcome("student03", new Bundle());
        tap(welcome, R.id.welcome_test_start);
        select = waitForPage(EvaluteGradeSelectFragment.class);
        withText(select.getView(), "三年级").performClick();
        // This time the answer page opens directly, and the selection page hands back its choice
        // under gradeSelect.
        tap(select, R.id.stub_home_teacher_create_class);
        waitFor("evaluation", () -> host.top() instanceof AnswerTransitFragment);
        assertNull(page(DownloadEvaluateFragment.class));
        advance(Duration.ofMillis(700));
        // getIntExtra defaults to 0, so a missing extra would fail against 3.
        assertEquals(3, select.getResultData().getIntExtra("gradeSelect", 0));
        assertFalse(host.pages().contains(welcome));
    }

    /** showSelectGrades: one joined grade offers all grades; back returns RESULT_CANCELED. */
    @Test
    public void gradeSelectionOffersAllGradesWithOneJoinedAndBackCancels() {
        EvaluteWelcomeFragment welcome = welcome("student03", new Bundle());
        tap(welcome, R.id.welcome_test_start);
        EvaluteGradeSelectFragment select = waitForPage(EvaluteGradeSelectFragment.class);
        View root = select.getView();
        // This user sees the other description text from the one shown to student01 above.
        assertEquals(PluginRely.getAppContext().getString(R.string.tip_desc_select_grade),
                ((TextView) root.findViewById(R.id.desc_grade_select)).getText().toString());
        assertTrue(withText(root, "三年级") != null && withText(root, "五年级") != null);
        ((ViewGroup) root.findViewById(R.id.public_title)).getChildAt(0).performClick();
        assertEquals(welcome, host.top());
        assertEquals(Activity.RESULT_CANCELED, select.getResultCode());
    }

    @Test
    public void warmUpLoadedWithThePageRunsAsHotTest() {
        EvaluteWelcomeFragment welcome = welcome("student01", new Bundle());
        // Settling lets the warm-up request that the page sent while loading finish, so the tap
        // opens the download page at once and page finds it with no wait.
        settle();
        tap(welcome, R.id.welcome_pre_test);
        DownloadEvaluateFragment download = page(DownloadEvaluateFragment.class);
        // evalType 2 with module 990 marks the warm-up run, which the manager then reports as a
        // hot test.
        assertEquals(2, download.getArguments().getInt("evalType"));
        assertEquals(990, download.getArguments().getInt("moduleId"));
        waitForPage(AnswerTransitFragment.class);
        assertTrue(EvaluateManager.getInstance().isHotTestEvaluate());
    }

    /** gotoWarmUp / WarmUpCallback: a tap before the warm-up arrives waits behind the progress dialog. */
    @Test
    public void warmUpTappedWhilePendingWaitsThenJumps() {
        HostSettings.set("user_name", "student01");
        // Tapped straight after opening, before the warm-up answer has arrived.
        tap(open("EvaluteWelcomeFragment", new Bundle()), R.id.welcome_pre_test);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // While the warm-up is still pending, no download page exists yet.
        assertNull(page(DownloadEvaluateFragment.class));
        waitForPage(DownloadEvaluateFragment.class);
        // The progress dialog closes once the download page opens.
        assertFalse(progress.isShowing());
    }

    /** WarmUpCallback: a failed warm-up toasts the server's msg only to a user who is waiting. */
    @Test
    public void failedWarmUpToastsOnlyWhenWaiting() {
        HostSettings.set("user_name", "fail01");
        final View root = open("EvaluteWelcomeFragment", new Bundle()).getView();
        waitFor("failure view", () -> root.findViewById(R.id.detail_fail_layout).getVisibility() == View.VISIBLE);
        // Settling lets the failed warm-up answer arrive; with nobody waiting it must not toast.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Tapping now finds no warm-up to use, so the page shows the progress dialog while it
        // waits.
        root.findViewById(R.id.welcome_pre_test).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("toast", () -> "服务器开小差了，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }

    /** gotoWarmUp on a recreated page whose warm-up had failed asks for it again. */
    @Test
    public void warmUpOnARecreatedPageIsAskedForAgain() throws ReflectiveOperationException {
        // With the server down, the first load fails, and the warm-up fails along with it.
        EvaluationServer.stop();
        HostSettings.set("user_name", "student01");
        final View root = open("EvaluteWelcomeFragment", new Bundle()).getView();
        waitFor("failure view", () -> root.findViewById(R.id.detail_fail_layout).getVisibility() == View.VISIBLE);
        settle();
        EvaluationServer.start();
        // The reload after restarting brings the content back, but the recreated page below must
        // still ask for the warm-up itself.
        root.findViewById(R.id.detail_fail_layout).performClick();
        waitFor("content", () -> root.findViewById(R.id.welcome_content).getVisibility() == View.VISIBLE);
        // recreate rebuilds the top page; its warm-up tap must lead to a download page with
        // evalType 2.
        tap(recreate(host.top()), R.id.welcome_pre_test);
        assertEquals(2, waitForPage(DownloadEvaluateFragment.class).getArguments().getInt("evalType"));
    }

    @Test
    public void reportEntryOpensReportUrlWithCommonParameters() throws IOException, ReflectiveOperationException {
        // Committing first gives the user a reportUrl, which the welcome answer then carries.
        String reportUrl = commit("student02");
        // The report entry must show on the recreated page too.
        EvaluteWelcomeFragment welcome = (EvaluteWelcomeFragment) recreate(welcome("student02", new Bundle()));
        assertEquals(View.VISIBLE, welcome.mLookReport.getVisibility());
        assertEquals("查看报告", welcome.mLookReport.getText().toString());
        welcome.mLookReport.performClick();
        WebPageFragment web = waitForPage(WebPageFragment.class);
        // Only the prefix is checked: the report URL, then the user and the ver parameter.
        assertTrue(web.getUrl(), web.getUrl().startsWith(reportUrl + "?usr=student02&ver="));
    }

    /** updateView: the report entry needs a reportUrl and no isHide. */
    @Test
    public void reportEntryOnlyWithReportUrlAndNotHidden() throws IOException {
        // With no committed result there is no reportUrl, so the entry stays gone.
        assertEquals(View.GONE, welcome("student02", new Bundle()).mLookReport.getVisibility());
        closeAll();
        commit("student02");
        Bundle args = new Bundle();
        args.putBoolean("isHide", true);
        // With isHide set, a reportUrl alone does not bring the entry back.
        assertEquals(View.GONE, welcome("student02", args).mLookReport.getVisibility());
    }

    private EvaluteWelcomeFragment welcome(String user, Bundle args) {
        HostSettings.set("user_name", user);
        final EvaluteWelcomeFragment page = (EvaluteWelcomeFragment) open("EvaluteWelcomeFragment", args);
        // Callers tap views inside the content, so the page is handed back only once that content
        // shows.
        waitFor("content", () -> page.getView().findViewById(R.id.welcome_content).getVisibility() == View.VISIBLE);
        return page;
    }

    private static void tap(BaseFragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    /** Runs the main thread and its clock on until a page of that kind is open; that page. */
    private <T> T waitForPage(final Class<T> kind) {
        // Each check first runs the clock on 50 ms, so delayed posts and timed steps can open the
        // page; the wait then looks in host.pages().
        waitFor(kind.getSimpleName(), () -> {
            advance(Duration.ofMillis(50));
            return page(kind) != null;
        });
        return page(kind);
    }

    private <T> T page(Class<T> kind) {
        // The first match in host.pages() order is returned, or null when none match.
        for (BaseFragment page : host.pages()) {
            if (kind.isInstance(page)) {
                return kind.cast(page);
            }
        }
        return null;
    }

    private void closeAll() {
        // Each page is finished and then 3 seconds of clock are run, so the finishes and any
        // delayed work complete before the next step.
        for (BaseFragment page : host.pages()) {
            page.finish();
        }
        advance(Duration.ofSeconds(3));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; null when
     * no view matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the loop condition skips children for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Commits a result for the user at the server's commit endpoint; the reportUrl it answers. */
    private static String commit(String user) throws IOException {
        // A single answer to module 301 is enough for the server to give the user a report.
        String result = "{\"moduleId\":301,\"versionId\":\"1\",\"questionMap\":{\"3011\":{\"1\":\"A\"}}}";
        String body = http(HostSettings.get("url_base") + "/zyuc/api/ability/commit?usr=" + user, "data=" + URLEncoder.encode(result, "UTF-8"));
        // The answer is parsed with fastjson, and reportUrl is read from its body object.
        return com.alibaba.fastjson.JSON.parseObject(body).getJSONObject("body").getString("reportUrl");
    }
}
