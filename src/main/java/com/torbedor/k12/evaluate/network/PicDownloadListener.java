/*
 * Handles one picture download for ExamDownloader. It moves the finished temp file into place,
 * updates the shared counter and frees the temp path. It then lets the owner check whether all
 * pictures are done.
 */
package com.torbedor.k12.evaluate.network;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.k12.evaluate.model.EvaluateModel;

final class PicDownloadListener implements PluginRely.IPluginHttpListener {
    private ExamDownloader owner;
    private ExamDownloader.PicCounter counter;
    private String tempPath;
    private String picPath;
    private EvaluateModel model;

    PicDownloadListener(ExamDownloader owner,
                        ExamDownloader.PicCounter counter, String temppath, String picPath, EvaluateModel evaluateModel) {
        this.owner = owner;
        this.counter = counter;
        this.tempPath = temppath;
        this.picPath = picPath;
        this.model = evaluateModel;
    }

    public final <T> void onHttpEvent(int postId, Object objResult, Object... objExt) {
        switch (postId) {
            case 0:
                // Reporting failure clears the owner's pendingCallback, so a later success for the
                // same model is dropped.
                owner.notifyFail(-1, "");
                counter.minus();
                FILE.delete(tempPath);
                owner.unmarkDownloading(tempPath);
                break;
            case 7: {
                if (FILE.isExist(tempPath)) {
                    // Only finished files are renamed to the final path. loadExamModel checks that
                    // path to skip pictures that were already downloaded.
                    FILE.rename(tempPath, picPath);
                }
                counter.minus();
                owner.unmarkDownloading(tempPath);

                owner.checkPicsDone(model, counter);
                break;
            }
            default:
                break;
        }
    }
}
