package com.torbedor.k12.evaluate.ui.layout;

import android.support.v4.view.ViewPager;

/**
 * When a question page is selected, selectQuestion updates the current indices and moves
 * materialPager if the subject changed.
 */
final class QuestionPageChangeListener implements ViewPager.OnPageChangeListener {
    private EvaluationLayout layout;

    QuestionPageChangeListener(EvaluationLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        layout.selectQuestion(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
