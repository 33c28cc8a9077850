/*
 * Wraps an AnswerItemView as a RecyclerView row and passes text into it, with a flag telling the
 * view whether the text carries HTML markup.
 */
package com.torbedor.k12.evaluate.holder;

import android.support.v7.widget.RecyclerView;

import com.torbedor.k12.evaluate.ui.widget.AnswerItemView;

/**
 * 加载文字区域
 */

public final class ContentTextHolder extends RecyclerView.ViewHolder {

    private AnswerItemView textView;

    public ContentTextHolder(AnswerItemView view) {
        super(view);
        textView = view;
    }

    public final void bindData(boolean hasHtml, String contentText) {
        if (textView != null) {
            textView.setText(contentText, hasHtml);
        }
    }
}
