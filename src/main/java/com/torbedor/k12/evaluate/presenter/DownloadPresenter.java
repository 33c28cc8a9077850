/*
 * Drives the download screen for one evaluation module. onCreate reads moduleId, moduleUrl,
 * version and evalType from the fragment arguments. onViewCreated wires an ExamDownloader to a
 * DownloadCallback and starts download(). While the download runs, progress is simulated.
 * DownloadCallback and ShowResultRunnable read this presenter's startTime, evalType and cancelled
 * to finish the flow.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.evaluate.fragment.DownloadEvaluateFragment;
import com.torbedor.k12.evaluate.network.ExamDownloader;

import java.util.Random;

public final class DownloadPresenter extends FragmentPresenter<DownloadEvaluateFragment> {

    private ExamDownloader downloader;

    private int moduleId;
    private String moduleUrl;
    private String version;

    int evalType;

    /**
     * Uptime mark that DownloadCallback measures its one-second minimum display time from.
     */
    long startTime;
    /**
     * Read by DownloadCallback and ShowResultRunnable. Once it is true, a late success no longer
     * starts the exam.
     */
    public boolean cancelled;

    public DownloadPresenter(DownloadEvaluateFragment view) {
        super(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getView() != null && getView().getArguments() != null) {
            moduleId = getView().getArguments().getInt("moduleId");
            moduleUrl = getView().getArguments().getString("moduleUrl", "");
            version = getView().getArguments().getString("version", "");
            // evalType defaults to 1 when absent. The value 2 selects the shorter 5-second
            // simulated progress.
            evalType = getView().getArguments().getInt("evalType", 1);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloader = new ExamDownloader(new DownloadCallback(this));
        download();
        // Set just after download() is called, so the measured time includes starting the request.
        startTime = SystemClock.uptimeMillis();
    }

    public final void download() {
        getView().bindView(0, "");
        // Resetting to 0 lets the next call animate from empty toward 95 + nextInt(5), which lands
        // in 95–99. That takes 5 s for evalType 2 and 10 s otherwise, leaving the jump to 100 to
        // DownloadCallback.
        getView().setProgress(0, 0);
        //下载期间模拟进度，先走到95%~99%
        getView().setProgress(95 + new Random().nextInt(5), evalType == 2 ? 5 * 1000 : 10 * 1000);
        downloader.download(moduleId, moduleUrl, version);
    }
}
