/*
 * Decides whether an evaluation paper can be opened from local storage or must be downloaded
 * first. gotoEvalute shows a progress dialog and requests the paper, with a private ExamJumper as
 * the fetch callback. On success that instance calls checkAndJump with type 1. checkAndJump reads
 * the stored paper from a path built from moduleId and version, decrypts and parses it, and checks
 * its pictures. When all are present it starts the evaluation through EvaluateManager; otherwise
 * showWifiAlert decides, from the network type, whether to run the download task, ask first, or
 * show a toast. Fetch results are dropped once the fragment has no activity.
 */
package com.torbedor.k12.evaluate.util;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.callback.ItemCallback;
import com.torbedor.k12.evaluate.fragment.EvaluteGradeSelectFragment;
import com.torbedor.k12.evaluate.model.EvaluateData;
import com.torbedor.k12.evaluate.model.EvaluateModel;
import com.torbedor.k12.evaluate.network.EvaluateRepository;
import com.torbedor.k12.evalute.R;

import java.io.File;
import java.util.List;

public class ExamJumper implements FetchCallback<EvaluateData> {

    /**
     * Set only by the private constructor. An instance made with the public constructor has no
     * fragment, so both fetch callbacks do nothing.
     */
    BaseFragment fragment;
    ItemCallback callback;

    public ExamJumper() {
    }

    /**
     * For example, moduleId 7 and version "2" give ".72"; the leading dot makes a hidden directory
     * name.
     */
    public static String generateExamDir(int moduleId, String version) {
        return "." + moduleId + version;
    }

    public static String generateExamFileName(int moduleId, String version, String moduleUrl) {
        return moduleId + version;
    }

    /**
     * Pictures share one ".abc" folder under the root and are named by the url's hashCode;
     * checkAndJump hashes imageHost, a separator and the image name to find them.
     */
    public static String generateExamPicPath(String dirPath, String url) {
        return getExamRootPath() + ".abc" + File.separator + (url == null ? "" : url.hashCode());
    }

    /**
     * Uses the external Downloads files directory when storage is mounted or not removable. If
     * that lookup throws, it falls back to a path built under SDCARD; otherwise it uses internal
     * files. The result always ends with ".zyex" and a separator.
     */
    public static String getExamRootPath() {
        String cache = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                cache = PluginRely.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            } catch (Throwable e) {
                cache = SDCARD.getStorageDir() + "Android/data/" + PluginRely.getPackageName() + "/files" + "/" + Environment.DIRECTORY_DOWNLOADS;
            }
        } else {
            cache = PluginRely.getAppContext().getFilesDir().getAbsolutePath();
        }
        return cache + File.separator + ".zyex" + File.separator;
    }

    public static String getExamFilePath(String dirPath, String url) {
        return getExamRootPath() + dirPath + File.separator + url;
    }


    /**
     * needDownload starts true and is cleared only when the paper file parses and every listed
     * picture exists; every other outcome ends in showWifiAlert with an ExamJumpTask.
     */
    public static void checkAndJump(BaseFragment fragment, EvaluateData data, int type, ItemCallback<EvaluateData> callback) {
        boolean needDownload = true;
        String dirPath = generateExamDir(data.moduleId, data.version);
        String path = getExamFilePath(dirPath,
                generateExamFileName(data.moduleId, data.version, data.moduleUrl));
        //0.检查测试绿文件路径是否存在,如果不存在,创建之
        File examDir = new File(path);
        if (!examDir.exists()) {
            // The parent directory is created so the paper file can later be written at path.
            File pFile = examDir.getParentFile();

            if (!pFile.exists()) {
                pFile.mkdirs();
            }
        } else {
            //1.已存在, 加载json, 检查json中的图片是否存在, 如果不存在则重新下载
            EvaluateModel evaluateModel = JSON.parseObject(K12Rely.desDecryptData(FILE.read(path)), EvaluateModel.class);
            if (evaluateModel != null) {
                List<String> imgList = evaluateModel.sourceList;
                boolean imageComplete = true;
                // A null list counts as complete, empty names are skipped, and the first missing
                // picture stops the scan.
                if (imgList != null) {
                    for (String imageUrl : imgList) {
                        if (TextUtils.isEmpty(imageUrl)) {
                            continue;
                        }
                        String fileUrl = generateExamPicPath(dirPath, evaluateModel.imageHost + File.separator + imageUrl);
                        if (!FILE.isExist(fileUrl)) {
                            imageComplete = false;
                            break;
                        }
                    }
                }
                if (imageComplete) {
                    needDownload = false;
                    // The manager receives the model and type before startEvaluate runs.
                    EvaluateManager.getInstance().init(evaluateModel, type);
                    EvaluateManager.getInstance().startEvaluate(fragment.getActivity());
                    // Type 1, the value onFetchSuccess passes, also closes the calling fragment: a
                    // grade-select fragment through finishWithResult, and any other fragment after
                    // a 650 ms delay.
                    if (type == 1) {
                        if (fragment instanceof EvaluteGradeSelectFragment) {
                            ((EvaluteGradeSelectFragment) fragment).finishWithResult();
                        } else {
                            finishAfterAnimation(fragment);
                        }
                    }
                }
            } else {
                examDir.delete();
            }
        }
        // 2.如果完整, 打开页面 如果不完整, 下载之
        if (needDownload) {
            showWifiAlert(fragment, new ExamJumpTask(callback, data, type));
        }
    }

    public static void showWifiAlert(BaseFragment fragment, Runnable runnable) {
        // Net type -1 shows a toast and runs nothing, and 3 runs the task at once. Any other value
        // first shows a dialog whose FooterClickListener runs the task on footer event 11.
        switch (PluginRely.getNetType()) {
            case -1:
                PluginRely.showToast(R.string.please_check_net);
                return;
            case 3:
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            default:
                showAlertDialog(fragment.getActivity(), new FooterClickListener(runnable), "当前无WIFI，下载测评试卷将消耗流量，是否使用流量下载", R.array.alert_welcome_no_wifi);
                return;
        }
    }

    public static void showAlertDialog(Activity activity, IDefaultFooterListener listener, String msg, int arrayId) {
        AlertDialogController dialog = new AlertDialogController();
        dialog.setListenerResult(listener);
        dialog.showDialog(activity, msg, "", arrayId);
    }

    public static void finishAfterAnimation(BaseFragment fragment) {
        // FragmentFinisher checks attachment again when it runs, so a fragment that lost its
        // activity during the delay is not finished.
        delayRun(new FragmentFinisher(fragment), 650);
    }

    public static void delayRun(Runnable runnable, long mill) {
        // Wrapping means a null task is skipped when the handler runs it, instead of throwing.
        K12Rely.getHandler().postDelayed(new RunnableWrapper(runnable), mill);
    }

    /**
     * A new ExamJumper holding this fragment and callback receives the result of the request.
     */
    public static void gotoEvalute(BaseFragment fragment, int id, ItemCallback<EvaluateData> callback) {
        EvaluateRepository repository = new EvaluateRepository(new ExamJumper(fragment, callback));
        PluginRely.showProgressDialog(fragment.getActivity(), "数据加载中..");
        repository.requestExam(1, id);
    }

    public static boolean isViewAttached(BaseFragment fragment) {
        return fragment != null && fragment.getActivity() != null;
    }

    private ExamJumper(BaseFragment fragment, ItemCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onFetchSuccess(EvaluateData data, boolean fromCache) {
        if (isViewAttached(fragment)) {
            PluginRely.hideProgressDialog();
            checkAndJump(fragment, data, 1, callback);
        }
    }

    @Override
    public void onFetchFail(int errCode, String errMsg) {
        if (isViewAttached(fragment)) {
            PluginRely.hideProgressDialog();
            // An empty message falls back to the generic network string.
            if (TextUtils.isEmpty(errMsg)) {
                PluginRely.showToast(fragment.getString(R.string.please_check_net));
            } else {
                PluginRely.showToast(errMsg);
            }
        }
    }
}
