/*
 * Reports a tap on an answer-card number to the presenter, with the adapter's current subject
 * position and the captured question index, passing false as the third argument.
 */
package com.torbedor.k12.evaluate.adapter;

import android.view.View;

final class QuestionNumberClickListener implements View.OnClickListener {
    private QuestionNumberAdapter adapter;
    private int position;

    QuestionNumberClickListener(QuestionNumberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.answerListener.onAnswerItemClick(this.adapter.subjectPosition, this.position, false);
    }
}
