/*
 * Forwards materialPager page selections to EvaluationLayout.selectSubject, which moves
 * answerPager to that subject's first question; scroll and scroll-state events are ignored.
 */
package com.torbedor.k12.evaluate.ui.layout;

import android.support.v4.view.ViewPager;

final class MaterialPageChangeListener implements ViewPager.OnPageChangeListener {
    private EvaluationLayout layout;

    MaterialPageChangeListener(EvaluationLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageSelected(int position) {
        layout.selectSubject(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
