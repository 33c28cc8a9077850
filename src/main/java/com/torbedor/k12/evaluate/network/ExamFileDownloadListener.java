/*
 * Handles the exam package download. On event 7 it unzips the temp file to the exam file path and
 * has the owner load it. On event 0, or when the unzip fails, it reports failure to the owner and
 * removes the temp file.
 */
package com.torbedor.k12.evaluate.network;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.k12.evaluate.util.CommonUtils;

import java.io.File;

final class ExamFileDownloadListener implements PluginRely.IPluginHttpListener {
    private ExamDownloader owner;
    private String tempPath;
    private String examFilePath;
    private String examDir;

    ExamFileDownloadListener(ExamDownloader owner,
                             String temppath, String filepath, String dictPath) {
        this.owner = owner;
        this.tempPath = temppath;
        this.examFilePath = filepath;
        this.examDir = dictPath;
    }

    public final <T> void onHttpEvent(int postId, Object objResult, Object... objExt) {
        switch (postId) {
            case 7: {
                File file = new File(tempPath);
                // A missing temp file counts as failure, and unGzip is not called in that case.
                boolean result = file.exists() && CommonUtils.unGzip(file, examFilePath);
                if (result) {
                    // reportError is true here, so a file that does not parse is reported as
                    // failure.
                    owner.loadExamModel(examDir, examFilePath, true);
                } else {
                    file.delete();
                    owner.notifyFail(-1, "");
                }
                break;
            }
            case 0: {
                owner.notifyFail(-1, "");
                FILE.delete(tempPath);
                break;
            }
            default:
                break;
        }
    }
}
