/*
 * Holds a row whose root view is itself a TextView, and fills it with the item's content parsed as
 * HTML.
 */
package com.torbedor.k12.evaluate.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torbedor.k12.evaluate.model.EvaluateQContent;

/**
 * 显示 HTML 文本内容
 */

public final class HtmlContentHolder extends RecyclerView.ViewHolder {

    private TextView contentText;

    public HtmlContentHolder(View view) {
        super(view);
        contentText = (TextView) view;
    }

    public final void bindData(EvaluateQContent qContent) {
        // A null item leaves the earlier text in place, so a recycled row keeps showing what it
        // last displayed.
        if (qContent != null) {
            contentText.setText(Html.fromHtml((qContent.content)));
        }
    }

}
