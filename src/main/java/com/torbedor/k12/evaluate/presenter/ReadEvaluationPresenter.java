/*
 * Keeps the ordered list of child fragments that the evaluation screen pages through. The evaluate
 * list is always added; the exam list is added once an EvaluationBody reports isHasExam. Each
 * child presenter gets the same roleType, and the evaluate list's presenter also gets this
 * presenter as its parent. Only roleType and hasExam are saved, so after recreation the exam tab
 * is rebuilt from hasExam without waiting for a new body.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Bundle;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.evaluate.fragment.EvaluateListFragment;
import com.torbedor.k12.evaluate.fragment.ExamListFragment;
import com.torbedor.k12.evaluate.fragment.ReadEvaluationFragment;
import com.torbedor.k12.evaluate.model.EvaluationBody;
import com.torbedor.k12.evalute.R;

import java.util.ArrayList;
import java.util.List;

public final class ReadEvaluationPresenter extends FragmentPresenter<ReadEvaluationFragment> {
    /**
     * Compared with ROLE_TYPE_TEACHER and ROLE_TYPE_STUDENT; any other value gives an empty title.
     */
    private int roleType;
    private boolean hasExam;
    private EvaluationBody evaluationBody;
    private EvaluateListFragment evaluateListFragment;
    private ExamListFragment examListFragment;
    /**
     * Page order follows add order: the evaluate list first, then the exam list.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    public ReadEvaluationPresenter(ReadEvaluationFragment view) {
        super(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.roleType = savedInstanceState.getInt("evaluation_roleType");
            this.hasExam = savedInstanceState.getBoolean("isHaveExam");
            this.getEvaluateListFragment().getPresenter().setRoleType(this.roleType);
            this.getEvaluateListFragment().getPresenter().setParentFragmentPresenter(this);
            addEvaluateFragment(false);
            if (hasExam) {
                this.getExamListFragment().getPresenter().setRoleType(this.roleType);
                addExamFragment(false);
            }
        } else {
            Bundle bundle = getView().getArguments();
            // On first creation only the evaluate list is added; the exam list waits for
            // setEvaluationBody.
            if (bundle != null) {
                this.roleType = bundle.getInt("evaluation_roleType");
                this.getEvaluateListFragment().getPresenter().setRoleType(this.roleType);
                this.getEvaluateListFragment().getPresenter().setParentFragmentPresenter(this);
                addEvaluateFragment(false);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("evaluation_roleType", roleType);
        outState.putBoolean("isHaveExam", hasExam);
    }

    public final String getTitle() {
        if (roleType == EvaluationBody.ROLE_TYPE_TEACHER) {
            return getView().getResources().getString(R.string.evaluation_fragment_teacher_title);
        } else if (roleType == EvaluationBody.ROLE_TYPE_STUDENT) {
            return getView().getResources().getString(R.string.evaluation_fragment_stu_title);
        }
        return "";
    }

    /**
     * Created lazily and then reused, so the contains checks below find the same instance.
     */
    public final EvaluateListFragment getEvaluateListFragment() {
        if (evaluateListFragment == null) {
            evaluateListFragment = new EvaluateListFragment();
        }
        return evaluateListFragment;
    }

    public final ExamListFragment getExamListFragment() {
        if (examListFragment == null) {
            examListFragment = new ExamListFragment();
        }
        return examListFragment;
    }

    private void addExamFragment(boolean isNotify) {
        // The contains check keeps repeated calls from adding the same fragment twice.
        if (!fragments.contains(getExamListFragment())) {
            fragments.add(getExamListFragment());
        }
        // Only the setEvaluationBody path asks the view to refresh; the restore in onCreate passes
        // false.
        if (isNotify) {
            getView().notifyDataSetChanged();
        }
    }

    private void addEvaluateFragment(boolean isNotify) {
        if (!fragments.contains(getEvaluateListFragment())) {
            fragments.add(getEvaluateListFragment());
        }
    }


    /**
     * Returns the list itself, not a copy, so the view sees later additions.
     */
    public final List<BaseFragment> getFragments() {
        return fragments;
    }


    /**
     * The body is stored even when the view is detached, but hasExam and the tabs change only
     * while it is attached. A null body, or one without exams, sets hasExam to false and updates
     * the view without the exam tab.
     */
    public final void setEvaluationBody(EvaluationBody body) {
        this.evaluationBody = body;
        if (isViewAttached()) {
            if (this.evaluationBody != null && this.evaluationBody.isHasExam) {
                this.hasExam = true;
                getView().updateView(true);
                this.getExamListFragment().getPresenter().setRoleType(this.roleType);
                addExamFragment(true);
            } else {
                this.hasExam = false;
                getView().updateView(false);
            }
        }
    }


}
