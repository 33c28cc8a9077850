/*
 * Click handler for one adapter row that forwards the bound position and bean to the adapter's
 * current item listener, and does nothing while no listener is set.
 */
package com.torbedor.k12.evaluate.adapter;

import android.view.View;

import com.torbedor.k12.evaluate.model.EvaluationBean;

final class ItemClickDispatcher implements View.OnClickListener {
    private EvaluationAdapter adapter;
    private int position;
    private EvaluationBean bean;

    ItemClickDispatcher(EvaluationAdapter adapter, int position, EvaluationBean bean) {
        this.adapter = adapter;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(position, bean);
        }
    }
}
