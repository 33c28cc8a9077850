/*
 * Downloads an exam package and the pictures it lists, then delivers the parsed EvaluateModel to
 * the callback on the UI thread. download reuses a cached file when it parses; otherwise it
 * fetches the package to a temp path, and ExamFileDownloadListener unzips it. loadExamModel then
 * decrypts and parses the file and starts a PicDownloadListener for each missing picture. A shared
 * PicCounter tracks the pictures still outstanding, and checkPicsDone reports success when it
 * reaches zero. The notifiers clear pendingCallback after the first result, and download sets it
 * again.
 */
package com.torbedor.k12.evaluate.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.CacheMode;
import com.torbedor.k12.evaluate.model.EvaluateModel;
import com.torbedor.k12.evaluate.model.ExamListBody;
import com.torbedor.k12.evaluate.util.ExamJumper;
import com.torbedor.k12.evaluate.util.UrlConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExamDownloader {
    private FetchCallback<EvaluateModel> callback;

    public ExamDownloader(FetchCallback<EvaluateModel> callback) {
        downloadingPaths = new ArrayList<>();
        this.callback = callback;
        this.pendingCallback = callback;
    }

    public ExamDownloader() {}

    public final void download(int moduleId, String url, String version) {
        // Sets the one-shot callback again, because ModelSuccessNotifier or ModelFailNotifier
        // cleared it after the previous result.
        pendingCallback = callback;

        final String dictPath = ExamJumper.generateExamDir(moduleId, version);
        final String filepath = ExamJumper.getExamFilePath(dictPath, ExamJumper.generateExamFileName(moduleId, version, url));
        final File file = new File(filepath);
        if (file.exists()) {
            // reportError is false, so an unreadable cached file raises no failure; it is deleted
            // and downloaded again.
            boolean result = loadExamModel(dictPath, filepath, false);
            if (result) {
                return;
            } else {
                file.delete();
            }
        }
        File dirfile = file.getParentFile();
        if (!dirfile.exists()) {
            dirfile.mkdirs();
        }
        // The timestamp suffix keeps this download's temp file apart from the final file and from
        // other downloads.
        final String temppath = filepath + System.currentTimeMillis();
        PluginRely.getUrlFile(url, temppath, new ExamFileDownloadListener(this, temppath, filepath, dictPath));
    }

    /**
     * Returns true whenever the file parses to a model, even while pictures are still downloading.
     * False means nothing was started.
     */
    final boolean loadExamModel(String folderPath, String filepath, boolean reportError) {
        final String json = K12Rely.desDecryptData(FILE.read(filepath));
        EvaluateModel evaluateModel = JSON.parseObject(json, EvaluateModel.class);
        if (evaluateModel != null) {
            List<String> paths = evaluateModel.sourceList;
            // A model with no picture list is reported as success at once.
            if (paths != null && paths.size() > 0) {
                // Starts at the list size and goes down by one per picture, whether the picture is
                // skipped here or finished by its listener.
                final PicCounter counter = new PicCounter(this, paths.size());
                for (String path : paths) {
                    String url = evaluateModel.imageHost + File.separator + path;
                    if (TextUtils.isEmpty(url)) {
                        counter.minus();
                        continue;
                    }
                    String picpath = ExamJumper.generateExamPicPath(folderPath, url);
                    // 临时文件名格式
                    String temppath = picpath + ".tmp";
                    // Pictures already on disk, or whose temp path is already downloading, are
                    // counted as done right here.
                    if (!isDownloading(temppath) && !new File(picpath).exists()) {
                        markDownloading(temppath);
                        PluginRely.getUrlFile(url, temppath, new PicDownloadListener(this, counter, temppath, picpath, evaluateModel));
                    } else {
                        counter.minus();
                        continue;
                    }
                }

                // If every picture was skipped, the counter is already 0 and success is sent now.
                // For example, 3 paths with 2 pictures on disk leave 1, and that picture's
                // listener sends success.
                checkPicsDone(evaluateModel, counter);
            } else {
                notifySuccess(evaluateModel);
            }
            return true;
        } else {
            if (reportError) {
                notifyFail(-1, "");
            }
            return false;
        }
    }

    /**
     * Sends success when no pictures remain. Later calls after the first delivered result are
     * dropped, because pendingCallback has been cleared.
     */
    void checkPicsDone(EvaluateModel evaluateModel, PicCounter counter) {
        if (counter.remaining == 0) {
            notifySuccess(evaluateModel);
        }
    }

    /**
     * Temp paths of pictures being downloaded, shared with the picture listeners. Access goes
     * through the synchronized methods below.
     */
    private List<String> downloadingPaths;

    private synchronized void markDownloading(String path) {
        downloadingPaths.add(path);
    }

    final synchronized void unmarkDownloading(String path) {
        downloadingPaths.remove(path);
    }

    private synchronized boolean isDownloading(String path) {
        return downloadingPaths.contains(path);
    }

    private void notifySuccess(EvaluateModel evaluateModel) {
        PluginRely.runOnUiThread(new ModelSuccessNotifier(this, evaluateModel));
    }

    void notifyFail(int code, String message) {
        PluginRely.runOnUiThread(new ModelFailNotifier(this, code, message));
    }

    /**
     * One-shot target for the next result. The notifiers deliver to it and then set it to null, so
     * only the first success or failure after each download call reaches the caller.
     */
    FetchCallback<EvaluateModel> pendingCallback;

    /**
     * Counts the pictures not yet accounted for. One instance is shared by a model load and all of
     * its picture listeners.
     */
    public static class PicCounter {
        public int remaining = 0;

        public PicCounter(ExamDownloader examDownloader, int size) {
            this.remaining = size;
        }

        public final void minus() {
            --remaining;
        }

        public PicCounter() {}

        /**
         * 根据评测能力id加载评测题目列表
         *
         * @param moduleId 学科能力id
         * @param gradeId  学科能力学段id
         */
        public static void loadExamList(int moduleId, int gradeId, FetchCallback<ExamListBody> callback) {
            // moduleId and gradeId go to String.format in that order. ExamListHttpListener posts
            // the result to callback on the UI thread.
            String url = UrlConstants.abilityListExamUrl;
            url = String.format(url, moduleId, gradeId);
            url = PluginRely.appendURLParam(url);
            ExamListHttpListener httpListener = new ExamListHttpListener(callback);
            PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), url, httpListener, null);
        }
    }
}
