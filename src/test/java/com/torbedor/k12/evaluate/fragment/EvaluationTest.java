/*
 * Drives the evaluation plug-in end to end through the host activity. Tests open the welcome or
 * download page, move the main looper's clock with advance, step or frames, and act on pages
 * through their views with clicks, synthetic touch events and dialog buttons. Frames are paused
 * before every test, so layout and pager scrolling move only as the clock does. The helpers share
 * lastTap, which apartFromLastTap uses to keep taps at least 550 ms apart in wall time. Outcomes
 * are checked through page texts, the answers saved in EvaluateManager and what the server
 * returns.
 */
package com.torbedor.k12.evaluate.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.HostActivity;
import com.torbedor.iReader.plugin.HostSettings;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.WebPageFragment;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.evaluate.PluginTestBase;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.EvaluateModel;
import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateResult;
import com.torbedor.k12.evaluate.model.EvaluateSubject;
import com.torbedor.k12.evaluate.model.EvaluateSubjectGroup;
import com.torbedor.k12.evaluate.network.ExamDownloader;
import com.torbedor.k12.evaluate.ui.layout.AspectRatioImageView;
import com.torbedor.k12.evaluate.ui.layout.EvaluationLayout;
import com.torbedor.k12.evaluate.ui.layout.TextOptionItem;
import com.torbedor.k12.evaluate.ui.widget.EvaluateTimeDownDialog;
import com.torbedor.k12.evaluate.util.EvaluateManager;
import com.torbedor.k12.evaluate.util.EvaluatePrefs;
import com.torbedor.k12.evaluate.util.ExamJumper;
import com.torbedor.k12.evalute.R;
import com.torbedor.k12.server.EvaluationServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking an evaluation: download, group transit, answering, answer sheet and submit, resume,
 * with the rules they rest on. The server stand-in's grade 3 module (301, version 1) has group 3011 (240 s,
 * timeDown 40 s; subjects of 3 and 1 questions) and group 3012 (180 s, timeDown 30 s; 2 and 1 questions).
 */
public class EvaluationTest extends PluginTestBase {

    /**
     * Wall-clock time of the last tap sent through apartFromLastTap; it starts at zero in each
     * test instance, so the first tap never waits.
     */
    private long lastTap;

    @Before
    public void pauseFrames() {
        // Frames, and so layout passes and animations, then run only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void downloadUnpacksExamAndPicturesThenStartsFirstGroup() {
        // The LinkedHashSet keeps each distinct progress text once, in the order seen, so a size
        // above two means the download page showed at least three different texts.
        Set<String> progress = new LinkedHashSet<>();
        startFromWelcome("student02", 0, () -> {
            if (host.top() instanceof DownloadEvaluateFragment) {
                progress.add(((DownloadEvaluateFragment) host.top()).mProgressTv.getText().toString());
            }
        });
        assertTrue(progress.toString(), progress.size() > 2);
        String dir = ExamJumper.generateExamDir(301, "1");
        // The exam file is named from module 301 and version 1 inside the module's folder, and its
        // content is run through K12Rely.desDecryptData before the paperList key is looked for.
        String exam = FILE.read(ExamJumper.getExamFilePath(dir, ExamJumper.generateExamFileName(301, "1", "")));
        assertTrue(K12Rely.desDecryptData(exam).contains("\"paperList\""));
        for (String name : new String[] {"red.png", "blue.png", "green.png", "yellow.png"}) {
            assertTrue(name, new File(picture(name)).isFile());
        }
        // The download page hands RESULT_OK with evalType 1 to the welcome page, which closes on it.
        advance(Duration.ofMillis(700));
        // Only the transit page is left on the stack, so both the welcome page and the download
        // page have closed.
        assertEquals(1, host.pages().size());
        assertTrue(host.top() instanceof AnswerTransitFragment);
    }

    @Test
    public void failedDownloadShowsErrorAndATapDownloadsAgain() {
        HostSettings.set("user_name", "retry01");
        Bundle args = downloadArgs();
        // downloadArgs needs the server to answer, so the arguments are fetched before the server
        // is stopped; the page's own download then fails and shows the error view.
        EvaluationServer.stop();
        View page = open("DownloadEvaluateFragment", args).getView();
        ViewGroup error = (ViewGroup) page.findViewById(R.id.emptyView);
        step("error view", () -> texts(error).contains("信号跑到外太空了啊！点击召回它"));
        EvaluationServer.start();
        // The server is up again before the click on the error view's first child, which starts
        // the download over and this time reaches the first group.
        error.getChildAt(0).performClick();
        step("first group", () -> host.top() instanceof AnswerTransitFragment);
    }

    @Test
    public void backArrowCancelsTheDownload() {
        HostSettings.set("user_name", "back01");
        open("DownloadEvaluateFragment", downloadArgs());
        // The first child of the title bar is taken as its back arrow. The test waits for
        // yellow.png to be written, then checks that no page is left on the stack.
        navigation(host.top()).performClick();
        step("download", () -> new File(picture("yellow.png")).isFile());
        advance(Duration.ofSeconds(2));
        assertTrue(host.pages().isEmpty());
    }

    @Test
    public void downloaderReusesACachedExamAndFailsOnAMissingPicture() {
        HostSettings.set("user_name", "cache01");
        Bundle args = downloadArgs();
        List<Object> reports = new ArrayList<>();
        // Records each outcome in order, the model on success and the error type on failure, so
        // the size of reports counts the callbacks received.
        FetchCallback<EvaluateModel> callback = new FetchCallback<EvaluateModel>() {
            @Override
            public void onFetchSuccess(EvaluateModel data, boolean isFromCache) {
                reports.add(data);
            }

            @Override
            public void onFetchFail(int errorType, String msg) {
                reports.add(errorType);
            }
        };
        ExamDownloader downloader = new ExamDownloader(callback);
        downloader.download(301, args.getString("moduleUrl"), "1");
        step("download", () -> reports.size() == 1);
        // With the server stopped, the second download can only succeed from the exam already on
        // disk, and its model still holds two papers.
        EvaluationServer.stop();
        downloader.download(301, args.getString("moduleUrl"), "1");
        step("cached exam", () -> reports.size() == 2);
        assertEquals(2, ((EvaluateModel) reports.get(1)).paperList.size());
        // Once one picture is deleted, the third call reports error type -1 instead of handing
        // back the cached model.
        assertTrue(new File(picture("red.png")).delete());
        downloader.download(301, args.getString("moduleUrl"), "1");
        step("failure", () -> reports.size() == 3);
        assertEquals(-1, reports.get(2));
    }

    @Test
    public void transitShowsGroupThenOpensAnsweringAfterTwoSeconds() {
        startFromWelcome("transit01", 3, null);
        BaseFragment transit = host.top();
        String shown = texts(transit.getView());
        // texts joins the visible TextViews with newlines, so this checks that the group label,
        // the question count (3 + 1 from group 3011's subjects) and the tip appear in that order.
        assertTrue(shown, shown.contains("第一组\n共4题\n本次测评共二组，请认真作答"));
        // Back is pressed during the transit and has no effect: the same page is still on top 1800
        // ms later.
        host.onBackPressed();
        advance(Duration.ofMillis(1800));
        assertSame(transit, host.top());
        // Between 1.8 s and 2.1 s the answering page opens; the transit page leaves the stack only
        // after a further 700 ms.
        advance(Duration.ofMillis(300));
        assertTrue(host.top() instanceof EvaluateFragment);
        advance(Duration.ofMillis(700));
        assertFalse(host.pages().contains(transit));
    }

    @Test
    public void answeringShowsMaterialAndQuestionsWithPagersInStep() {
        EvaluateFragment page = answering("answer01", false);
        EvaluationLayout layout = page.mEvaluateLayout;
        ViewPager material = (ViewPager) layout.findViewById(R.id.material_view_pager);
        ViewPager questions = (ViewPager) layout.findViewById(R.id.answerViewPager);
        // The first-use guide covers the page until tapped; the countdown starts then.
        ViewGroup root = (ViewGroup) page.getView();
        // The guide is the root's last child and is drawn above the layout; once it is clicked it
        // is removed, and the layout becomes the last child again.
        View guide = root.getChildAt(root.getChildCount() - 1);
        assertFalse(guide instanceof EvaluationLayout);
        guide.performClick();
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof EvaluationLayout);
        advance(Duration.ofSeconds(1));
        // Group 3011 has 240 s, so one second after the guide goes the button reads 03:59.
        assertEquals("03:59", page.mRightBtn.getText().toString());

        assertTrue(texts(currentPage(material)).contains("小松鼠在秋天收集了很多松果"));
        assertTrue(texts(currentPage(questions)).contains("小松鼠把松果藏在哪里？"));
        // The order line counts questions inside the current subject, and the title counts
        // subjects in the group; flat index 3 is the only question of the second subject.
        assertOrderAndTitle(page, "（1）/共3小题", "1/共2题");
        questions.setCurrentItem(1);
        frames(page);
        assertOrderAndTitle(page, "（2）/共3小题", "1/共2题");
        questions.setCurrentItem(3);
        frames(page);
        // Moving the question pager into another subject also turns the material pager to that
        // subject's page.
        assertEquals(1, material.getCurrentItem());
        assertOrderAndTitle(page, "（1）/共1小题", "2/共2题");
        assertTrue(texts(currentPage(material)).contains("看图回答问题。"));
        // the material's picture comes from the exam folder
        View picture = find(currentPage(material), AspectRatioImageView.class);
        assertEquals(picture("red.png"), picture.getTag());
        step("picture", () -> VolleyLoader.getInstance().getCachedBitmap(picture("red.png")) != null);
        material.setCurrentItem(0);
        frames(page);
        // Turning the material pager back to subject 0 moves the questions to that subject's first
        // question, flat index 0.
        assertEquals(0, questions.getCurrentItem());

        View container = layout.findViewById(R.id.material_container);
        int height = container.getHeight();
        // Dragging the handle down by 60 px grows the material area by exactly 60 px.
        drag(layout.findViewById(R.id.handlerView), 60);
        assertEquals(height + 60, container.getHeight());
    }

    @Test
    public void optionRowsKeepOneChoiceOrToggleAsTheQuestionTypeSays() {
        EvaluateFragment page = answering("options01", true);
        ViewPager questions = (ViewPager) page.mEvaluateLayout.findViewById(R.id.answerViewPager);
        // Option 1 and then option 2 on a single-choice question keep only the later one, and a
        // second click on the checked row leaves it checked, so the answer is C.
        tapOption(page, 1);
        tapOption(page, 2);
        tapOption(page, 2);
        assertEquals("C", question(page, 0).getUserAnswer());
        assertFalse(((TextOptionItem) optionRow(page, 1)).isChecked());
        assertTrue(((TextOptionItem) optionRow(page, 2)).isChecked());
        questions.setCurrentItem(1);
        frames(page);
        // The second question toggles instead: clicking 0 sets it, 3 adds D, and clicking 0 again
        // clears it, which leaves D.
        tapOption(page, 0);
        tapOption(page, 3);
        tapOption(page, 0);
        assertEquals("D", question(page, 1).getUserAnswer());
        questions.setCurrentItem(2);
        frames(page);
        // The third question again keeps one choice, so clicking 0 and then 1 leaves B.
        tapOption(page, 0);
        tapOption(page, 1);
        assertEquals("B", question(page, 2).getUserAnswer());
    }

    @Test
    public void pagerIndexMappingCoversEachQuestionOnce() {
        // Three subjects of 3, 2 and 4 questions give 9 pager positions: 0 to 2, 3 to 4 and 5 to
        // 8.
        EvaluateSubjectGroup group = JSON.parseObject("{id:1,compoundQuestions:[{questions:[{},{},{}]},"
                + "{questions:[{},{}]},{questions:[{},{},{},{}]}]}", EvaluateSubjectGroup.class);
        EvaluationLayout layout = new EvaluationLayout(host);
        layout.initEvaluate(group);
        // Each flat index maps to a subject and an index inside that subject, and
        // getQuestionPosition maps the pair back to the same flat index.
        for (int index = 0; index < 9; index++) {
            int subject = layout.getSubjectIndexByQuestionIndex(index);
            assertEquals(index, layout.getQuestionPosition(subject, layout.getRealIndexByQuestionIndex(index)));
        }
        // Flat index 4 is the second question of subject 1; subject 2, question 1 is 5 + 1 = 6; an
        // index past the end or a negative index gives -1.
        assertEquals(1, layout.getSubjectIndexByQuestionIndex(4));
        assertEquals(1, layout.getRealIndexByQuestionIndex(4));
        assertEquals(6, layout.getQuestionPosition(2, 1));
        assertEquals(-1, layout.getSubjectIndexByQuestionIndex(9));
        assertEquals(-1, layout.getQuestionPosition(3, 0));
        assertEquals(-1, layout.getQuestionPosition(0, -1));
    }

    /** initEvaluate again: the pagers go back to the question shown, and the listener gets the new group's subject. */
    @Test
    public void reInitKeepsTheQuestionAndTakesTheNewGroup() {
        String json = "{id:1,compoundQuestions:[{questions:[{},{},{}]},{questions:[{},{}]}]}";
        EvaluationLayout layout = new EvaluationLayout(host);
        layout.initEvaluate(JSON.parseObject(json, EvaluateSubjectGroup.class));
        List<EvaluateSubject> subjects = new ArrayList<>();
        layout.setEvaluateListener(new EvaluationLayout.OnEvaluationListener() {
            @Override
            public void onEvaluateQuestionChange(EvaluateSubjectGroup group, EvaluateSubject subject,
                                                 EvaluateQuestion question, int subjectIndex, int questionIndex) {
                subjects.add(subject);
            }

            @Override
            public void onEvaluateGroupComplete(EvaluateSubjectGroup group) {
            }
        });
        // Jumps to subject 1, question 1, which is flat position 3 + 1 = 4; both pagers must still
        // show it after the re-init.
        layout.toPointQuestion(1, 1, false);
        EvaluateSubjectGroup next = JSON.parseObject(json, EvaluateSubjectGroup.class);
        layout.initEvaluate(next);
        assertEquals(1, ((ViewPager) layout.findViewById(R.id.material_view_pager)).getCurrentItem());
        assertEquals(4, ((ViewPager) layout.findViewById(R.id.answerViewPager)).getCurrentItem());
        // The listener's last call must carry the subject object from the new group, not the
        // equal-looking one from the group parsed earlier from the same JSON.
        assertSame(next.compoundQuestions.get(1), subjects.get(subjects.size() - 1));
    }

    @Test
    public void guideGoesAfterFiveSecondsThenCountdownTurnsTenseAndTimeUpMovesOn() {
        EvaluateFragment page = answering("timer01", false);
        ViewGroup root = (ViewGroup) page.getView();
        int withGuide = root.getChildCount();
        // At 4.8 s the guide is still up and the countdown has not started; by 5.1 s the guide is
        // gone.
        advance(Duration.ofMillis(4800));
        assertEquals(withGuide, root.getChildCount());
        assertEquals("04:00", page.mRightBtn.getText().toString());
        advance(Duration.ofMillis(300));
        assertEquals(withGuide - 1, root.getChildCount());
        // The answer B picked here is the one expected in the saved result once time runs out.
        tapOption(page, 1);
        advance(Duration.ofSeconds(1));
        assertEquals("03:59", page.mRightBtn.getText().toString());
        // After 1 + 178 s the button shows 01:01; one more second reaches 01:00, where the text
        // colour and the left drawable switch to the tense style.
        advance(Duration.ofSeconds(178));
        assertEquals("01:01", page.mRightBtn.getText().toString());
        int normal = page.mRightBtn.getCurrentTextColor();
        advance(Duration.ofSeconds(1));
        assertEquals(page.getResources().getColor(R.color.color_FF7652), page.mRightBtn.getCurrentTextColor());
        assertTrue(normal != page.mRightBtn.getCurrentTextColor());
        assertEquals(R.drawable.icon_evaluate_tense_time, shadowOf(page.mRightBtn.getCompoundDrawables()[0]).getCreatedFromResId());

        // The last 60 s run the group out: the time-down dialog shows while the group's answers
        // are saved, then after 2 s it closes and the transit for the second group, of 2 + 1
        // questions, is on top.
        advance(Duration.ofSeconds(60));
        assertTrue(ShadowDialog.getLatestDialog() instanceof EvaluateTimeDownDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("saved group", () -> savedAnswer(3011, 3010101) != null);
        assertEquals("B", savedAnswer(3011, 3010101));
        advance(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(host.top() instanceof AnswerTransitFragment);
        assertTrue(texts(host.top().getView()).contains("第二组\n共3题\n这是最后一组，答完即可提交查看报告"));
    }

    @Test
    public void answerSheetJumpsBackAsksBeforeSubmitThenStartsNextGroup() {
        EvaluateFragment page = answering("sheet01", true);
        ViewPager questions = (ViewPager) page.mEvaluateLayout.findViewById(R.id.answerViewPager);
        tapOption(page, 1);
        // Flat index 2 is the last question of the first subject but not of the group, so a left
        // swipe moves on to question 3 and the answering page stays on top.
        questions.setCurrentItem(2);
        frames(page);
        swipeLeft(questions);
        assertSame(page, host.top());
        BaseFragment sheet = toSheet(page);
        String shown = texts(sheet.getView());
        // Only the first question has an answer, so the sheet shows its number and 未答 for the
        // other three, grouped by subject.
        assertTrue(shown, shown.contains("第一组\n第1大题\n1\n未答\n未答\n第2大题\n未答"));
        // The tip for the last group stays invisible while the first group is shown.
        assertEquals(View.INVISIBLE, sheet.getView().findViewById(R.id.Id_submit_head_last_tips).getVisibility());

        // Cell 2 is the third question; clicking it returns to the answering page on that
        // question.
        cells(sheet).get(2).performClick();
        assertSame(page, host.top());
        frames(page);
        assertEquals(2, questions.getCurrentItem());
        assertOrderAndTitle(page, "（3）/共3小题", "1/共2题");

        // With questions unanswered, submit asks first. Confirming inside the group's 40 s
        // timeDown brings a second dialog about too little time, and confirming that keeps the
        // page open and saves no result.
        submit(toSheet(page));
        assertEquals("还有题目没有作答，确定提交吗？", dialogMessage());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        advance(Duration.ofMillis(100));
        assertTrue(dialogMessage(), dialogMessage().startsWith("答题时间不足"));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertSame(page, host.top());
        assertNull(EvaluateManager.getEvaluateResult(301, "1"));

        // After 40 s more the time rule is met; dragPastTheEnd checks that a drag past the last
        // page under the swipe slop also opens the sheet.
        advance(Duration.ofSeconds(40));
        questions.setCurrentItem(2, false);
        apartFromLastTap();
        dragPastTheEnd(questions);
        assertTrue(host.top() instanceof AnswerSubmitFragment);
        advance(Duration.ofMillis(200));
        submit(host.top());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Now only the unanswered-questions prompt appears; confirming it saves the group and
        // leaves the second group's transit as the only page.
        waitFor("saved group", () -> savedAnswer(3011, 3010101) != null);
        advance(Duration.ofMillis(700));
        assertEquals(1, host.pages().size());
        assertTrue(texts(host.top().getView()).contains("第二组"));
    }

    /** EvaluatePresenter's saved state: a recreated answering page keeps its answers and the group's time. */
    @Test
    public void recreatedAnsweringPageKeepsAnswersAndGroupTime() throws ReflectiveOperationException {
        EvaluateFragment page = answering("recreate01", true);
        tapOption(page, 1);
        advance(Duration.ofSeconds(50));
        // recreate saves the page through a parcel and puts a new instance in its place. The 50 s
        // already spent are kept, so the later submit needs only one confirm, and the answer B
        // survives.
        page = (EvaluateFragment) recreate(page);
        submit(toSheet(page));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor("saved group", () -> savedAnswer(3011, 3010101) != null);
        assertEquals("B", savedAnswer(3011, 3010101));
    }

    @Test
    public void lastGroupAfterTimeOutRefusesJumpsAndCommitsForTheReport() {
        // Both groups time out in turn; 182 s covers the second group's 180 s and the 2 s dialog,
        // after which the sheet opens by itself.
        EvaluateFragment page = nextGroup(answering("last01", true));
        tapOption(page, 1);
        advance(Duration.ofSeconds(182));
        BaseFragment sheet = host.top();
        assertTrue(sheet instanceof AnswerSubmitFragment);
        // the time-up opened the sheet through the plug-in's double-tap guard, as a tap would
        lastTap = System.currentTimeMillis();
        advance(Duration.ofMillis(700));
        assertEquals(1, host.pages().size());
        assertTrue(texts(sheet.getView()).contains("第二组\n这是最后一组，答完即可提交查看报告"));
        // After the time is up, clicking a cell is refused with a toast instead of going back to
        // the question.
        cells(sheet).get(0).performClick();
        assertEquals("答题时间已到，不能再返回作答", ShadowToast.getTextOfLatestToast());

        // A failed upload keeps the sheet open and shows a toast; the same submit works once the
        // server is back and opens the report page.
        EvaluationServer.stop();
        submit(sheet);
        step("failed upload", () -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        EvaluationServer.start();
        submit(sheet);
        step("report", () -> host.top() instanceof WebPageFragment);
        String report = ((WebPageFragment) host.top()).getUrl();
        assertTrue(report, report.startsWith(HostSettings.get("url_base") + "/report/"));
        // The local result is gone once committed, and the report URL's body shows the answers
        // committed for group 3012.
        assertNull(EvaluateManager.getEvaluateResult(301, "1"));
        String committed = read(report);
        assertTrue(committed, committed.contains("3012:{3020101:\"B\"}"));
    }

    @Test
    public void hotTestLeavesAtOnceAndEndsWithTheFinishDialog() {
        // Marks the guide as already shown, so no guide covers the warm-up's answering pages.
        EvaluatePrefs.getInstance().setBoolean("K_E_H_SHOW", true);
        HostSettings.set("user_name", "hot01");
        BaseFragment welcome = open("EvaluteWelcomeFragment", new Bundle());
        step("welcome", () -> welcome.getView().findViewById(R.id.welcome_content).getVisibility() == View.VISIBLE);
        welcome.getView().findViewById(R.id.welcome_pre_test).performClick();
        step("warm-up", () -> host.top() instanceof AnswerTransitFragment);
        // 2.7 s takes the warm-up past its transit; back then leaves at once, with no confirm
        // dialog, and returns to the welcome page.
        advance(Duration.ofMillis(2700));
        host.onBackPressed();
        assertSame(welcome, host.top());

        welcome.getView().findViewById(R.id.welcome_pre_test).performClick();
        // Each warm-up group takes a 2.1 s transit and 20 s of answering, then the sheet and one
        // confirm for the unanswered questions; no too-little-time dialog comes up even though 20
        // s is under the timeDown.
        for (int group = 0; group < 2; group++) {
            advance(Duration.ofMillis(2100));
            EvaluateFragment page = (EvaluateFragment) host.top();
            advance(Duration.ofSeconds(20));
            submit(toSheet(page));
            clickDialog(AlertDialog.BUTTON_POSITIVE);
        }
        advance(Duration.ofMillis(100));
        // After both groups the finish dialog appears, and confirming it leaves the welcome page
        // as the only page.
        assertEquals("体验结束，快去开始正式测评吧", dialogMessage());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertSame(welcome, host.top());
        assertEquals(1, host.pages().size());
    }

    @Test
    public void leavingAfterAGroupResumesAtTheNextWithSavedAnswersWithoutDownload() {
        EvaluateFragment first = answering("resume01", true);
        tapOption(first, 1);
        nextGroup(first);
        // Back on the second group asks before leaving, and confirming empties the stack.
        host.onBackPressed();
        assertEquals("测评还没有提交，确定退出吗？", dialogMessage());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(host.pages().isEmpty());

        // A fresh host activity for the same user must find the saved progress still there.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Set<Object> opened = new LinkedHashSet<>();
        startFromWelcome("resume01", 3, () -> opened.add(host.top().getClass()));
        // onStep records the class on top at each polling step: no download page is opened, the
        // transit shown is for the second group, and the first group's answer is loaded back.
        assertFalse(opened.contains(DownloadEvaluateFragment.class));
        assertTrue(texts(host.top().getView()).contains("第二组"));
        assertEquals("B", EvaluateManager.getInstance().result.questionMap.get(3011).get(3010101));
        // Saved results depend on the user name: under another name there is none.
        HostSettings.set("user_name", "resume02");
        assertNull(EvaluateManager.getEvaluateResult(301, "1"));
    }

    /** Moves the clock in steps, so that a layout pass waiting for its frame never holds back the tasks behind it. */
    @Override
    protected void advance(Duration time) {
        // A 250 ms advance runs as steps of 100, 100 and 50 ms.
        for (long left = time.toMillis(); left > 0; left -= 100) {
            super.advance(Duration.ofMillis(Math.min(100, left)));
        }
    }

    /** Opens the welcome page for the user (gradeId as its argument), taps 开始测评, returns at the transit. */
    private void startFromWelcome(String user, int gradeId, Runnable onStep) {
        // Returns once the transit page is on top; onStep runs at every polling step, so callers
        // can watch the pages in between.
        HostSettings.set("user_name", user);
        Bundle args = new Bundle();
        args.putInt("gradeId", gradeId);
        View welcome = open("EvaluteWelcomeFragment", args).getView();
        step("welcome", () -> welcome.findViewById(R.id.welcome_content).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.welcome_test_start).performClick();
        step("transit", () -> {
            if (onStep != null) {
                onStep.run();
            }
            return host.top() instanceof AnswerTransitFragment;
        });
    }

    /** Starts grade 3 for the user and returns the answering page as it opens after the transit. */
    private EvaluateFragment answering(String user, boolean guideShown) {
        // guideShown true marks the first-use guide as seen, so the answering page opens without
        // it.
        EvaluatePrefs.getInstance().setBoolean("K_E_H_SHOW", guideShown);
        startFromWelcome(user, 3, null);
        // 2.1 s covers the transit's 2 s before the answering page opens.
        advance(Duration.ofMillis(2100));
        return (EvaluateFragment) host.top();
    }

    /** Lets the page's group time out and returns the next group's answering page once its transit is gone. */
    private EvaluateFragment nextGroup(EvaluateFragment page) {
        // 240 s, the time-up dialog's 2 s, the transit's 2 s, and its closing
        advance(Duration.ofMillis(244700));
        // The old page must be gone and the new answering page alone on the stack.
        assertTrue(host.top() != page && host.pages().size() == 1);
        return (EvaluateFragment) host.top();
    }

    /** The download page's arguments for grade 3, as WelcomePresenter.gotoDownload makes them from the server's answer. */
    private static Bundle downloadArgs() {
        // Asks the server's download endpoint for type 1 and grade 3 as the current user, the way
        // the welcome page does.
        String answer = read(HostSettings.get("url_base") + "/zyuc/api/ability/download?type=1&grade=3&usr="
                + HostSettings.get("user_name"));
        JSONObject body = JSON.parseObject(answer).getJSONObject("body");
        Bundle args = new Bundle();
        args.putInt("moduleId", body.getIntValue("moduleId"));
        args.putString("moduleUrl", body.getString("moduleUrl"));
        args.putString("version", body.getString("version"));
        args.putInt("evalType", 1);
        return args;
    }

    /** Where the downloader keeps a picture of the grade 3 module. */
    private static String picture(String name) {
        // The local path is derived from the picture's full URL inside the module's folder, so it
        // matches the file the downloader wrote.
        return ExamJumper.generateExamPicPath(ExamJumper.generateExamDir(301, "1"), HostSettings.get("url_base") + "/img/" + name);
    }

    private static String read(String url) {
        try {
            return http(url, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves the clock on in 50 ms steps while the stand-ins answer, until the condition holds. */
    private void step(String what, BooleanSupplier condition) {
        // Each poll first moves the test clock 50 ms, so looper tasks fall due while waitFor
        // sleeps 20 ms of real time for the server's threads.
        waitFor(what, () -> {
            advance(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Lets the pagers' scroll animations run, as drawing frames would. */
    private void frames(EvaluateFragment page) {
        // 40 steps of 16 ms make 640 ms in all; computeScroll is called directly because no real
        // drawing pulls the pagers' scrollers forward.
        for (int i = 0; i < 40; i++) {
            advance(Duration.ofMillis(16));
            page.mEvaluateLayout.findViewById(R.id.material_view_pager).computeScroll();
            page.mEvaluateLayout.findViewById(R.id.answerViewPager).computeScroll();
        }
    }

    private static View navigation(BaseFragment page) {
        // The first child of the title bar is taken as its navigation button.
        return ((TitleBar) page.getView().findViewById(R.id.public_title)).getChildAt(0);
    }

    private static void assertOrderAndTitle(EvaluateFragment page, String order, String title) {
        assertEquals(order, ((TextView) page.getView().findViewById(R.id.tv_order_question)).getText().toString());
        assertEquals(title, ((TitleBar) page.getView().findViewById(R.id.public_title)).getTitleView().getText().toString());
    }

    private static EvaluateQuestion question(EvaluateFragment page, int index) {
        return page.mEvaluateLayout.subjectGroup.getAllQuestions().get(index);
    }

    private static String savedAnswer(int group, int question) {
        EvaluateResult result = EvaluateManager.getEvaluateResult(301, "1");
        // Null when no result is saved yet or when it has no map for the group.
        return result == null || result.questionMap.get(group) == null ? null : result.questionMap.get(group).get(question);
    }

    /** The page a pager shows now. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page shown is the child whose left edge matches the pager's scroll offset, which
            // holds only once a scroll has settled.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    private static View find(View view, Class<?> type) {
        // Depth-first: the loop runs only while the view itself is not of the type, and it returns
        // the first match found in child order.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    /** Scrolls to the row of an option of the question shown and taps it, as a finger would. */
    private void tapOption(EvaluateFragment page, int option) {
        optionRow(page, option).performClick();
        advance(Duration.ofMillis(50));
    }

    private View optionRow(EvaluateFragment page, int option) {
        EvaluationLayout layout = page.mEvaluateLayout;
        // A question's list puts its description rows first, so option n is at position descSize +
        // n; with two description rows, option 1 is row 3.
        int row = question(page, layout.getCurrentQuestionIndex()).questionDesc.size() + option;
        RecyclerView rows = (RecyclerView) currentPage((ViewPager) layout.findViewById(R.id.answerViewPager));
        // The row is scrolled into view and laid out before its holder is looked up, since
        // findViewHolderForAdapterPosition finds only rows that are laid out.
        rows.scrollToPosition(row);
        advance(Duration.ofMillis(50));
        return rows.findViewHolderForAdapterPosition(row).itemView;
    }

    /** A finger moving left across the view. */
    private static void swipeLeft(View view) {
        long now = SystemClock.uptimeMillis();
        // Starts at 80% of the width and moves left by a third of the width over 100 ms.
        float x = view.getWidth() * 0.8f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - view.getWidth() / 3f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x - view.getWidth() / 3f, y, 0));
    }

    /**
     * A finger that drags the pager from the page before the last to its end, then on by 10 dp, less than the
     * swipe's slop, in one move.
     */
    private static void dragPastTheEnd(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() * 0.9f;
        float y = view.getHeight() / 2f;
        // end lies 1.1 widths left of the start, one page plus a tenth.
        float end = x - view.getWidth() * 1.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, end, y, 0));
        // 10 dp converted to pixels with the screen density, so 20 px at density 2.
        end -= 10 * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_MOVE, end, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, end, y, 0));
    }

    /** A finger dragging the view down by dy pixels. */
    private void drag(View view, int dy) {
        long now = SystemClock.uptimeMillis();
        // Down at (10, 300), a single move of dy and an up at the same spot; the 50 ms advance
        // afterwards lets the resize be laid out.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
        advance(Duration.ofMillis(50));
    }

    /** Swipes past the last question of the page's group and returns the answer sheet once it is laid out. */
    private BaseFragment toSheet(EvaluateFragment page) {
        ViewPager questions = (ViewPager) page.mEvaluateLayout.findViewById(R.id.answerViewPager);
        // Starts at the group's last question, so the left swipe goes past the end, which opens
        // the sheet.
        questions.setCurrentItem(questions.getAdapter().getCount() - 1);
        frames(page);
        apartFromLastTap();
        swipeLeft(questions);
        assertTrue(host.top() instanceof AnswerSubmitFragment);
        // 200 ms lets the sheet lay out before the caller reads its views.
        advance(Duration.ofMillis(200));
        return host.top();
    }

    /**
     * The plug-in drops a tap that comes within 500 ms of the last one by the wall clock (not the test's
     * clock), as a double tap; a finger is that far apart.
     */
    private void apartFromLastTap() {
        // A tap 100 ms ago gives a 450 ms sleep; a tap 550 ms ago or earlier gives no wait.
        long wait = lastTap + 550 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        lastTap = System.currentTimeMillis();
    }

    private void submit(BaseFragment sheet) {
        apartFromLastTap();
        // The gap is kept before the click on the submit button, so it is not dropped as a double
        // tap.
        sheet.getView().findViewById(R.id.Id_answer_submit_btn).performClick();
        advance(Duration.ofMillis(100));
    }

    /** The answer sheet's question cells, subject after subject. */
    private static List<View> cells(BaseFragment sheet) {
        List<View> cells = new ArrayList<>();
        collectCells(sheet.getView(), cells);
        return cells;
    }

    private static void collectCells(View view, List<View> cells) {
        // The cells are the direct children of each answers RecyclerView, and other views are
        // searched in layout order, so the cells come subject after subject.
        if (view.getId() == R.id.Id_group_answers_rv) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells.add(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCells(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    private static String dialogMessage() {
        // Reads the message of the AlertDialog shown most recently.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // 100 ms lets the click's follow-up work run before the next check.
        advance(Duration.ofMillis(100));
    }
}
