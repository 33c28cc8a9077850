/*
 * Binds an image row by building the remote image URL and a matching local file path under the
 * current exam's directory, then handing both to CommonUtils.setCover to load into the
 * AspectRatioImageView.
 */
package com.torbedor.k12.evaluate.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torbedor.k12.evaluate.model.EvaluateQContent;
import com.torbedor.k12.evaluate.ui.layout.AspectRatioImageView;
import com.torbedor.k12.evaluate.util.CommonUtils;
import com.torbedor.k12.evaluate.util.EvaluateManager;
import com.torbedor.k12.evaluate.util.ExamJumper;

/**
 * 加载图片区域
 */

public final class ImageContentHolder extends RecyclerView.ViewHolder {

    private AspectRatioImageView imageView;

    public ImageContentHolder(View view) {
        super(view);
        imageView = (AspectRatioImageView)view;
    }

    public final void bindData(EvaluateQContent qContent) {
        if (qContent != null) {
            // The host and the item's relative path are joined with one slash; for example, host
            // "h" and content "a.png" give "h/a.png".
            String url = EvaluateManager.getInstance().getImageHost() + "/" + qContent.content;
            // The local directory depends on the current model's moduleId and version.
            String path = ExamJumper.generateExamDir(EvaluateManager.getInstance().model.moduleId, EvaluateManager.getInstance().model.version);
            String filePath = ExamJumper.generateExamPicPath(path, url);
            CommonUtils.setCover(imageView, url, null, filePath);
        }
    }
}
