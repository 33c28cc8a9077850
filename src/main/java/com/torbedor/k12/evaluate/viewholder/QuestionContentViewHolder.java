/*
 * Binds one picture of question content. It builds the remote image URL and a local file path
 * under the exam directory, then hands both to CommonUtils.setCover to fill the item view.
 */
package com.torbedor.k12.evaluate.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.util.ExamJumper;
import com.torbedor.k12.evaluate.util.EvaluateManager;
import com.torbedor.k12.evaluate.model.EvaluateQContent;
import com.torbedor.k12.evaluate.ui.layout.AspectRatioImageView;

/**
 * The item view must be an AspectRatioImageView, because the constructor casts it directly.
 */
public final class QuestionContentViewHolder extends RecyclerView.ViewHolder {
    private AspectRatioImageView coverView;

    public QuestionContentViewHolder(View itemView) {
        super(itemView);
        coverView = (AspectRatioImageView) itemView;
    }

    public final void bindData(EvaluateQContent qContent) {
        // Without content or a loaded EvaluateManager model, nothing is bound and the view keeps
        // its previous picture.
        if (qContent == null || EvaluateManager.getInstance().model == null) {
            return;
        }
        // The URL is the image host, a slash, then qContent.content. The local path comes from the
        // model's moduleId and version plus that URL.
        String coverImgUrl = EvaluateManager.getInstance().getImageHost() + "/" + qContent.content;
        String coverImgPath = ExamJumper.generateExamPicPath(ExamJumper.generateExamDir(EvaluateManager.getInstance().model.moduleId, EvaluateManager.getInstance().model.version), coverImgUrl);
        CommonUtils.setCover(coverView, coverImgUrl, null, coverImgPath);
    }
}
