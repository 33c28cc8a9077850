/*
 * Shows a group of subjects as two linked pagers. materialPager has one page per subject;
 * answerPager has one page per question, with every subject's questions laid end to end. Page
 * selections on each pager go through MaterialPageChangeListener or QuestionPageChangeListener to
 * selectSubject or selectQuestion. These keep the current subject and question indices and move
 * the other pager. Question changes and swipes past either pager's last page are forwarded to the
 * OnEvaluationListener. The index helpers convert between flat adapter positions and
 * subject/question pairs by adding up each subject's question count.
 */
package com.torbedor.k12.evaluate.ui.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torbedor.k12.evaluate.adapter.QuestionPagerAdapter;
import com.torbedor.k12.evaluate.adapter.SubjectPagerAdapter;
import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateSubject;
import com.torbedor.k12.evaluate.model.EvaluateSubjectGroup;
import com.torbedor.k12.evaluate.ui.widget.ResizableLayout;
import com.torbedor.k12.evalute.R;

import java.util.List;

public class EvaluationLayout extends ResizableLayout implements
        EvaluateViewPager.OnEvaluateScrollEndListener {

    private SubjectPagerAdapter materialAdapter;
    private QuestionPagerAdapter answerAdapter;

    /**
     * Replaced on each successful initEvaluate. The index helpers read its compoundQuestions, so
     * they need initEvaluate to have run first.
     */
    public EvaluateSubjectGroup subjectGroup;
    private List<EvaluateQuestion> questions; // 所有小题（子题已拍平）

    private EvaluateViewPager materialPager;
    private EvaluateViewPager answerPager;

    private TextView orderQuestionText;
    private View orderQuestionContainer;
    private View bottomDivider;

    private OnEvaluationListener evaluateListener;

    // 当前大题和小题 Index
    private int currentSubjectIndex = -1;
    /**
     * Both stay -1 until the first selection, and initEvaluate relies on that to tell a first init
     * from a re-init. currentQuestionIndex is a flat answerPager position, not an index within the
     * subject.
     */
    private int currentQuestionIndex = -1;

    private EvaluateSubject currentSubject;
    private EvaluateQuestion currentQuestion;

    /**
     * The questionIndex passed to onEvaluateQuestionChange is the flat adapter position.
     */
    public interface OnEvaluationListener {
        void onEvaluateQuestionChange(EvaluateSubjectGroup subjectGroup, EvaluateSubject subject, EvaluateQuestion question, int subjectIndex, int questionIndex);
        void onEvaluateGroupComplete(EvaluateSubjectGroup subjectGroup);
    }

    public EvaluationLayout(Context context) {
        super(context);
    }

    public EvaluationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EvaluationLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected final void setupViews() {
        // resizeView, headerView and footerView are inherited fields, assigned here from the
        // inflated layout.
        inflate(getContext(), R.layout.layout_question_and_answer, this);

        resizeView = findViewById(R.id.material_container);
        headerView = findViewById(R.id.question_answer_container);
        footerView = findViewById(R.id.handlerView);

        materialPager = (EvaluateViewPager) findViewById(R.id.material_view_pager);
        // answerPager is looked up inside headerView rather than in the whole layout.
        answerPager = (EvaluateViewPager)headerView.findViewById(R.id.answerViewPager);

        initPartialViews();
    }

    /**
     * 初始化局部控件
     */
    private void initPartialViews() {
        bottomDivider = findViewById(R.id.divide_bottom_order_question);
        orderQuestionText = (TextView) findViewById(R.id.tv_order_question);
        orderQuestionContainer = findViewById(R.id.ll_order_question);

        orderQuestionContainer.setOnTouchListener(getHandlerTouchListener());
    }

    /**
     * 展示题号
     */
    public void showQuestionOrder(int questionOrder, int questionAmount) {
        bottomDivider.setVisibility(VISIBLE);
        orderQuestionText.setVisibility(VISIBLE);
        // Order 2 of 5 shows （2）/共5小题.
        orderQuestionText.setText("（" + questionOrder + "）" + "/" + "共" + questionAmount + "小题");
    }

    /**
     * 初始化题组
     */
    public void initEvaluate(EvaluateSubjectGroup subjectGroup) {
        // 缺失数据容错
        if (subjectGroup == null ||
                subjectGroup.compoundQuestions == null ||
                subjectGroup.compoundQuestions.size() == 0) {
            // A rejected group leaves the earlier group, adapters and indices as they were.
            return;
        }

        this.subjectGroup = subjectGroup;
        // Adapter positions on answerPager index into this flattened list.
        questions = this.subjectGroup.getAllQuestions();

        // The adapters are created once and then given new data on each re-init.
        if (materialAdapter == null) {
            materialAdapter = new SubjectPagerAdapter(getContext());
        }
        materialAdapter.setData(subjectGroup);

        if (answerAdapter == null) {
            answerAdapter = new QuestionPagerAdapter(getContext());
        }
        answerAdapter.setData(subjectGroup);

        // Swiping past the last page of either pager ends in onEvaluateScrollEnd.
        answerPager.setOnEvaluateScrollEndListener(this);
        materialPager.setOnEvaluateScrollEndListener(this);

        // 翻页时同步大题和小题
        materialPager.setOnPageChangeListener(new MaterialPageChangeListener(this));
        answerPager.setOnPageChangeListener(new QuestionPageChangeListener(this));

        materialPager.setAdapter(materialAdapter);
        answerPager.setAdapter(answerAdapter);

        // selectSubject does nothing when the index equals currentSubjectIndex. On re-init the
        // pagers, which setAdapter put back to page 0, return to the saved pages, and
        // selectQuestion restores the question.
        if (currentQuestionIndex == -1) {
            // selectSubject never notifies the listener itself, so the explicit selectQuestion(0)
            // is what reports the first question.
            selectSubject(0);
            selectQuestion(0);
        } else {
            // currentQuestionIndex is already a flat position, so it goes straight to the
            // adapter-index form without conversion.
            toPointQuestionWithAdapterIndex(currentSubjectIndex, currentQuestionIndex, false);
            selectSubject(currentSubjectIndex);
            selectQuestion(currentQuestionIndex);
        }
    }

    /**
     * 跳转到指定的题目
     */
    public void toPointQuestion(int subjectIndex, int questionIndex, boolean isAnimation) {
        // An out-of-range pair gives -1 here, and the call below then moves neither pager.
        int adapterIndex = getQuestionPosition(subjectIndex, questionIndex);
        toPointQuestionWithAdapterIndex(subjectIndex, adapterIndex, isAnimation);
    }

    /**
     * 跳转到指定的题目
     */
    public void toPointQuestionWithAdapterIndex(int subjectIndex, int adapterIndex, boolean isAnimation) {
        // Only -1 is rejected; any other position is handed to the pagers as it is.
        if (adapterIndex != -1) {
            materialPager.setCurrentItem(subjectIndex, isAnimation);
            answerPager.setCurrentItem(adapterIndex, isAnimation);
        }
    }

    /**
     * 选中指定小题，并同步所属大题
     */
    final void selectQuestion(int adapterIndex) {
        // Returns -1 for a position outside every subject, in which case no state changes and the
        // listener is not called.
        int subjectIndex = getSubjectIndexByQuestionIndex(adapterIndex);

        if (subjectIndex >= 0) {
            if (subjectIndex != currentSubjectIndex) {
                currentSubjectIndex = subjectIndex;
                // With question counts [3, 2, 4], position 3 maps to subject 1, so moving from
                // subject 0 scrolls materialPager to page 1.
                materialPager.setCurrentItem(currentSubjectIndex, true);
            }
            // Taken from the group each time, as a re-init may bring a new group.
            currentSubject = subjectGroup.compoundQuestions.get(currentSubjectIndex);

            currentQuestionIndex = adapterIndex;
            // The lookup relies on the flattened list following the same subject order and counts
            // as compoundQuestions.
            currentQuestion = questions.get(currentQuestionIndex);

            if (evaluateListener != null) {
                evaluateListener.onEvaluateQuestionChange(subjectGroup, currentSubject,
                        currentQuestion, currentSubjectIndex, currentQuestionIndex);
            }
        }
    }

    /**
     * 选择大题时跳到其第一个小题
     */
    final void selectSubject(int subjectIndex) {
        // As in selectQuestion, currentSubjectIndex is set before answerPager moves. The
        // selectQuestion callback then finds the subject unchanged and leaves materialPager alone.
        int adapterIndex = getQuestionPosition(subjectIndex, 0);

        // The current question is not changed here; that happens when the answerPager move reaches
        // selectQuestion through its page listener.
        if (adapterIndex >= 0 && subjectIndex != currentSubjectIndex) {
            currentSubjectIndex = subjectIndex;
            currentSubject = subjectGroup.compoundQuestions.get(currentSubjectIndex);
            answerPager.setCurrentItem(adapterIndex, false);
        }
    }

    /**
     * 通过AdapterIndex获得大题中小题的子ID
     */
    public int getRealIndexByQuestionIndex(int adapterIndex) {
        // A position equal to the list size passes this check but matches no subject in the loop,
        // so it gives -1.
        if (adapterIndex >= 0 && questions != null && questions.size() >= adapterIndex) {
            int counter = 0;
            for (int i = 0; i < subjectGroup.compoundQuestions.size(); i++) {
                int subjectQuestionCount = subjectGroup.compoundQuestions.get(i).getQuestionCount();
                // With counts [3, 2, 4], position 4 fails at i = 0 (range 0 to 2) and matches at i
                // = 1 (range 3 to 4), giving 4 - 3 = 1.
                if (adapterIndex < counter + subjectQuestionCount && adapterIndex >= counter) {
                    return adapterIndex - counter;
                }
                counter = counter + subjectQuestionCount;
            }
        }
        return -1;
    }

    /**
     * 通过AdapterIndex获得大题的ID
     */
    public int getSubjectIndexByQuestionIndex(int adapterIndex) {
        if (adapterIndex >= 0 && questions != null && questions.size() >= adapterIndex) {
            int counter = 0;
            for (int i = 0; i < subjectGroup.compoundQuestions.size(); i++) {
                int subjectQuestionCount = subjectGroup.compoundQuestions.get(i).getQuestionCount();
                // Same walk as getRealIndexByQuestionIndex, but it returns the subject: with
                // counts [3, 2, 4], position 4 gives 1 and position 9 gives -1.
                if (adapterIndex < counter + subjectQuestionCount && adapterIndex >= counter) {
                    return i;
                }
                counter = counter + subjectQuestionCount;
            }
        }
        return -1;
    }

    /**
     * 根据大题ID和小题ID获和其在Adapter中的位置
     */
    public int getQuestionPosition(int subjectIndex, int questionIndex) {
        // Requires subjectGroup to be set. With question counts [3, 2, 4], subject 2 and question 1
        // give 3 + 2 + 1 = 6. A negative or out-of-range subject, or a negative questionIndex, gives
        // -1.
        int result = 0;
        if (subjectIndex >= 0 && (subjectGroup.compoundQuestions != null) && subjectGroup.compoundQuestions.size() > subjectIndex) {
            EvaluateSubject subject = subjectGroup.compoundQuestions.get(subjectIndex);
            if (questionIndex >= 0 && subject.getQuestionCount() >= questionIndex) {
                for (int i = 0; i < subjectIndex; i++) {
                    result += subjectGroup.compoundQuestions.get(i).getQuestionCount();
                }
                result += questionIndex;
            } else {
                result = -1;
            }
        }
        else {
            result = -1;
        }

        return result;
    }

    @Override
    public void onEvaluateScrollEnd() {
        // The whole group is reported. This can happen several times during one swipe, because the
        // pager calls back on each qualifying move.
        if (evaluateListener != null) {
            evaluateListener.onEvaluateGroupComplete(subjectGroup);
        }
    }

    public void setEvaluateListener(OnEvaluationListener evaluateListener) {
        this.evaluateListener = evaluateListener;
    }

    public int getCurrentSubjectIndex() {
        return currentSubjectIndex;
    }

    /**
     * Flat adapter position, or -1 before any selection.
     */
    public int getCurrentQuestionIndex() {
        return currentQuestionIndex;
    }
}
