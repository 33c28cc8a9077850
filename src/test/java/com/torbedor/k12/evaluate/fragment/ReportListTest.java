/*
 * Robolectric tests that open the report entry page with a role type and a user name, then drive
 * the evaluation list and exam list fragments it hosts against the local evaluation server. Each
 * test sets the user through HostSettings and opens the page through openReports. It finds the
 * newest list fragment with last and waits for views to change state before checking texts, icons,
 * visibilities and the URL of the web page a tap opens. Rows are reached through row, which
 * scrolls and idles the main looper so a view holder is bound, and scrollToEnd reuses row to make
 * the list ask for its next page. Stopping and starting EvaluationServer mid-test makes later
 * requests fail or succeed.
 */
package com.torbedor.k12.evaluate.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.plugin.HostSettings;
import com.torbedor.iReader.plugin.WebPageFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.evaluate.PluginTestBase;
import com.torbedor.k12.evaluate.ui.widget.EmptyView;
import com.torbedor.k12.evaluate.ui.widget.EmptyViewGroup;
import com.torbedor.k12.evaluate.widget.SuperRecycleView;
import com.torbedor.k12.evalute.R;
import com.torbedor.k12.server.EvaluationServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report side: evaluation list and exam list, from the entry page ReadEvaluationFragment.
 */
public class ReportListTest extends PluginTestBase {

    /**
     * Read from HostSettings once, when the class is initialized, and used as the prefix of every
     * expected web page URL and of the commit URL.
     */
    private static final String BASE = HostSettings.get("url_base");

    @Test
    public void teacherListShowsReportsAndOpensThemInWebPages() {
        // The entry page's root holds the title bar and the tab strip, while the lists live in
        // child fragments that are found through last.
        View root = openReports(1, "teacher01").getView();
        final EvaluateListFragment list = last(EvaluateListFragment.class);
        // The fragment can exist before its request returns, so the wait needs both that it was
        // found and that its recycler view has turned visible.
        waitFor("list", () -> list != null && rows(list).getVisibility() == View.VISIBLE);
        assertEquals("班级测评报告", ((TitleBar) root.findViewById(R.id.public_title)).getTitleView().getText());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tab_view).getVisibility());
        assertTrue(texts(root.findViewById(R.id.tab_view)).contains("考试"));
        // Index 0 is the first report after the header, because row shifts positions by one when
        // the list has a head view.
        View first = row(rows(list), 0);
        assertEquals("三年级（1）班 语文能力报告\n共40人，已测评36人\n全班平均能力等级：B\n", texts(first));
        // Icons are compared by the drawable resource they were created from: the first report
        // carries the finished icon and the second carries the ongoing one.
        assertEquals(R.drawable.icon_evaluation_finished, icon(first, R.id.Id_teacher_tag_iv));
        assertEquals(R.drawable.icon_evaluation_ongoing, icon(row(rows(list), 1), R.id.Id_teacher_tag_iv));

        // assertWebPage checks only a URL prefix, so whatever follows ver= in the opened address
        // is not compared.
        row(rows(list), 1).performClick();
        assertWebPage(BASE + "/page/report/class/302?usr=teacher01&ver=");
        // Back pops the web page so the list is on top again before its header is tapped.
        host.onBackPressed();
        // The header row opens the guide page rather than a class report.
        rows(list).getHeadView().performClick();
        assertWebPage(BASE + "/page/guide?usr=teacher01&ver=");
    }

    @Test
    public void studentListShowsCommittedResultWithoutExamTab() throws IOException {
        // The result is committed before the page opens, so the first student row already counts
        // the two answers given for module 301.
        commit("student01", "{\"moduleId\":301,\"versionId\":\"1\",\"questionMap\":{\"3011\":{\"1\":\"A\",\"2\":\"B\"}}}");
        View root = openReports(2, "student01").getView();
        final EvaluateListFragment list = last(EvaluateListFragment.class);
        waitFor("list", () -> list != null && rows(list).getVisibility() == View.VISIBLE);
        // The adapter count includes the header row, hence the minus one: three reports.
        assertEquals(3, rows(list).getAdapter().getItemCount() - 1);
        assertTrue(texts(row(rows(list), 0)).contains("三年级语文能力测评：已作答2题"));
        assertTrue(texts(row(rows(list), 1)).contains("测评进行中，快去完成吧"));
        assertTrue(texts(root).contains("我的测评报告"));
        // For this role the tab strip is gone while the title shadow shows.
        assertEquals(View.GONE, root.findViewById(R.id.tab_view).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_title_shadow).getVisibility());

        // the list's view is rebuilt, as a pager does with a page it kept aside
        host.getFragmentManager().beginTransaction().detach(list).commitNow();
        host.getFragmentManager().beginTransaction().attach(list).commitNow();
        waitFor("list again", () -> rows(list).getVisibility() == View.VISIBLE);
        assertEquals(3, rows(list).getAdapter().getItemCount() - 1);
    }

    /** EvaluateListPresenter.onFetchSuccess: the teacher's states by the body's status. */
    @Test
    public void teacherStatesFollowTheListStatus() {
        // teacher02's answer leaves the list hidden and puts a tip in the empty view instead.
        openReports(1, "teacher02");
        EvaluateListFragment list = last(EvaluateListFragment.class);
        waitFor("tip", () -> texts(emptyView(list)).contains("你所在学段的能力测评暂未开放，敬请期待"));
        assertEquals(View.GONE, rows(list).getVisibility());
        // Calling showNetErrorView directly switches the same empty view to the network error
        // text.
        list.showNetErrorView();
        assertTrue(texts(emptyView(list)).contains("网络出错了，点击重试"));

        // Each openReports pushes a new entry page, so last picks the list of the newest page and
        // not an earlier one.
        openReports(1, "teacher03");
        EvaluateListFragment defaultTip = last(EvaluateListFragment.class);
        waitFor("default tip", () -> texts(emptyView(defaultTip)).contains("高中阶段的测评暂未开放，敬请期待"));

        // For teacher04 the create-class view shows and the empty view stays gone.
        openReports(1, "teacher04");
        final EvaluateListFragment noClass = last(EvaluateListFragment.class);
        final View createClass = noClass.getView().findViewById(R.id.Id_create_class_view);
        waitFor("create class", () -> createClass.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, emptyView(noClass).getVisibility());
        createClass.findViewById(R.id.teacher_create_class).performClick();
        assertWebPage("plugin://pluginwebdiff_k12bookstore2/TeacherSelectClassFragment");
    }

    @Test
    public void examListPagesToTheTotalAndOpensAnExam() {
        View root = openReports(1, "teacher01").getView();
        // The tab tap needs the exam list fragment, which only exists once the entry page has
        // built its pager.
        waitFor("exam tab", () -> last(ExamListFragment.class) != null);
        ((ViewGroup) root.findViewById(R.id.tab_view)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) root.findViewById(R.id.viewPager)).getCurrentItem());
        final SuperRecycleView exams = last(ExamListFragment.class).getRecycleView();
        // Pages come in tens: 10 rows, then 20, then 3 more for a total of 23.
        waitFor("page 1", () -> exams.getAdapter().getItemCount() == 10);
        assertTrue(texts(row(exams, 0)).contains("三年级（2）班 语文能力测评 第1次"));
        assertEquals(R.drawable.icon_school_exam_ongoing, icon(row(exams, 2), R.id.Id_teacher_tag_iv));

        scrollToEnd(exams);
        waitFor("page 2", () -> exams.getAdapter().getItemCount() == 20);
        scrollToEnd(exams);
        waitFor("page 3", () -> exams.getAdapter().getItemCount() == 23);
        // With the server stopped, a further page request would fail and toast; a toast count of
        // zero after the next scroll shows that no request is sent once the 23 rows reach the
        // total.
        EvaluationServer.stop();
        scrollToEnd(exams);
        settle();
        assertEquals("no request past page.total", 0, ShadowToast.shownToastCount());
        assertEquals(23, exams.getAdapter().getItemCount());

        // Row 22 is the 23rd exam, whose page opens with id 23.
        row(exams, 22).performClick();
        assertWebPage(BASE + "/page/exam/23?usr=teacher01&ver=");
    }

    /**
     * Error views and their retry taps, the loading state, the server's msg as the exam list's toast
     * (code 12) and the empty exam list. The user is switched right after a tap sent the evaluation list's
     * request, so the exam list that it opens asks as another user.
     */
    @Test
    public void failuresShowErrorViewsThatRetryOnTap() {
        openReports(1, "fail01");
        final EvaluateListFragment list = last(EvaluateListFragment.class);
        waitFor("list error", () -> list != null && texts(emptyView(list)).contains("网络出错了，点击重试"));

        // The list request goes out as teacher01 so the list loads and the exam list it opens is
        // built.
        HostSettings.set("user_name", "teacher01");
        retry(emptyView(list));
        // Child 2 of the empty view is checked at once after the tap, before any settling, as the
        // loading state.
        assertEquals(View.VISIBLE, emptyView(list).getChildAt(2).getVisibility());
        // Switched back before the list settles, so the exam list created once the list loads asks
        // as fail01 and fails.
        HostSettings.set("user_name", "fail01");
        waitFor("list", () -> rows(list).getVisibility() == View.VISIBLE && last(ExamListFragment.class) != null);
        final ExamListFragment exams = last(ExamListFragment.class);
        waitFor("exam error", () -> texts(emptyView(exams)).contains("网络出错了，点击重试"));
        // Besides its error view, the failed exam list toasts the server's message.
        assertEquals("服务器开小差了，请稍后再试", ShadowToast.getTextOfLatestToast());

        // reportStudent1 answers with no exams, so the retry ends in the empty-list text.
        HostSettings.set("user_name", "reportStudent1");
        retry(emptyView(exams));
        assertEquals(View.VISIBLE, emptyView(exams).getChildAt(2).getVisibility());
        waitFor("no exams", () -> texts(emptyView(exams)).contains("暂无考试记录！"));
        assertEquals(View.GONE, exams.getRecycleView().getVisibility());
    }

    /** EmptyView and EmptyViewGroup: a tap before any listener is set, and loading again once hidden. */
    @Test
    public void errorViewsTakeAnEarlyTapAndShowLoadingAgain() {
        // Built without a fragment, so nothing has set a retry listener when the error layout is
        // tapped; the tap must not throw and the error layout stays visible.
        EmptyView empty = new EmptyView(host);
        empty.loadError();
        retry(empty);
        assertEquals(View.VISIBLE, ((View) empty.findViewById(R.id.detail_fail_tip).getParent()).getVisibility());
        EmptyViewGroup group = new EmptyViewGroup(host);
        // The first call is the hiding state; the second, with state 3, must bring back both the
        // group and its loadingView.
        group.bindView(0, "");
        group.bindView(3, "");
        assertEquals(View.VISIBLE, group.getVisibility());
        assertEquals(View.VISIBLE, group.loadingView.getVisibility());
    }

    /** A failed next page (code 10) keeps the list, toasts the check-network text and is asked again. */
    @Test
    public void failedLoadMoreKeepsTheListAndToasts() {
        openReports(1, "teacher01");
        waitFor("exam tab", () -> last(ExamListFragment.class) != null);
        final SuperRecycleView exams = last(ExamListFragment.class).getRecycleView();
        waitFor("page 1", () -> exams.getAdapter().getItemCount() == 10);
        // Stopped only after page 1 has arrived, so the failure hits the next-page request.
        EvaluationServer.stop();
        scrollToEnd(exams);
        waitFor("toast", () -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        // The list stays visible, so a failed page does not swap the rows for an error view.
        assertEquals(View.VISIBLE, exams.getVisibility());
        // After restarting, the same scroll asks for page 2 again and this time it arrives.
        EvaluationServer.start();
        scrollToEnd(exams);
        waitFor("page 2", () -> exams.getAdapter().getItemCount() == 20);
    }

    /**
     * Sets the user, passes the role under evaluation_roleType and opens the entry page by name,
     * then settles so its child fragments are attached before callers look for them.
     */
    private BaseFragment openReports(int roleType, String user) {
        HostSettings.set("user_name", user);
        Bundle args = new Bundle();
        args.putInt("evaluation_roleType", roleType);
        BaseFragment page = open("ReadEvaluationFragment", args);
        settle();
        return page;
    }

    /** The newest page of this type that the host's fragment manager holds. */
    private <T extends Fragment> T last(Class<T> type) {
        // Overwritten on every match, so the last match in the fragment manager's list wins, and
        // null comes back when none match, which the callers' waits allow for.
        T found = null;
        for (Fragment fragment : host.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        return found;
    }

    private static SuperRecycleView rows(Fragment list) {
        return (SuperRecycleView) list.getView().findViewById(R.id.read_evaluation_recycle_view);
    }

    private static ViewGroup emptyView(Fragment list) {
        return (ViewGroup) list.getView().findViewById(R.id.empty_view);
    }

    /** Taps the error view (EmptyView's error layout). */
    private static void retry(ViewGroup emptyView) {
        ((View) emptyView.findViewById(R.id.detail_fail_tip).getParent()).performClick();
    }

    /** The row of the index-th item, after the header when the list has one. */
    private static View row(SuperRecycleView list, int index) {
        // Example: with a header, index 0 becomes adapter position 1; without one it stays 0.
        int position = index + (list.getHeadView() == null ? 0 : 1);
        // Scrolling and then idling the main looper runs the layout pass that binds a holder at
        // that position; without it the lookup can come back null for rows that were off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /** Scrolls the list away from its end and back to it, as a user reaching the end does. */
    private void scrollToEnd(SuperRecycleView list) {
        // Moving to the first row before the last makes the scroll to the end a real move, so the
        // list's end-of-list handling fires even if it already showed the end.
        row(list, 0);
        row(list, list.getAdapter().getItemCount() - 1);
    }

    private static int icon(View row, int id) {
        // The drawable's shadow gives the resource id it was created from, so callers compare
        // against R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertWebPage(String urlStart) {
        // Settles first so the tap's page change has run before the top page is read.
        settle();
        assertTrue(host.top() instanceof WebPageFragment);
        String url = ((WebPageFragment) host.top()).getUrl();
        // The real URL is the assertion message, so a failure shows the address that was opened.
        assertTrue(url, url.startsWith(urlStart));
    }

    /** Commits an evaluation result for the user, as the answering pages do. */
    private static void commit(String user, String result) throws IOException {
        // The result JSON is URL-encoded as UTF-8 and sent as the data field, with the user in the
        // query.
        http(BASE + "/zyuc/api/ability/commit?usr=" + user, "data=" + URLEncoder.encode(result, "UTF-8"));
    }
}
