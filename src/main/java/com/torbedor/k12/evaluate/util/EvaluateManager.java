/*
 * Process-wide holder of the evaluation in progress: the paper model, the answers recorded so far
 * and the evaluation type. init reuses answers stored in EvaluatePrefs as fastjson text, or starts
 * an empty result. The group methods then find where to resume, and submitted groups are saved in
 * the background by SaveResultTask. exitEvaluate drops the instance, so the next getInstance
 * starts empty.
 */
package com.torbedor.k12.evaluate.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.evaluate.fragment.AnswerTransitFragment;
import com.torbedor.k12.evaluate.model.EvaluateModel;
import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateResult;
import com.torbedor.k12.evaluate.model.EvaluateSubjectGroup;

import java.util.HashMap;

public class EvaluateManager {
    public EvaluateModel model;
    public EvaluateResult result;
    private int evaluateType;
    private static EvaluateManager instance;

    private EvaluateManager() {
    }

    /**
     * The lock is only taken while no instance exists; the second check inside it keeps two
     * threads from each creating one.
     */
    public static EvaluateManager getInstance() {
        if (instance == null) {
            synchronized (EvaluateManager.class) {
                if (instance == null) {
                    instance = new EvaluateManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null model is ignored and leaves the earlier state in place. A stored result is reused, so
     * answers from an interrupted run carry over. Otherwise a fresh result with an empty
     * questionMap is tagged with the model's module id and version.
     */
    public void init(EvaluateModel model, int evaluateType) {
        if (model != null) {
            this.model = model;
            this.evaluateType = evaluateType;
            this.result = getEvaluateResult(this.model.moduleId, this.model.version);
            if (result == null) {
                this.result = new EvaluateResult();
                this.result.moduleId = this.model.moduleId;
                this.result.versionId = this.model.version;
                this.result.questionMap = new HashMap<>();
            }
        }
    }

    /**
     * Opens the transit page for the first group still to answer. It passes whether that group is
     * last, the size of its question list, and its one-based position, so the third group gets
     * currentGroupNum 3. Returns false and opens nothing when the activity is null or no group is
     * left.
     */
    public boolean startEvaluate(Activity activity) {
        boolean result = false;
        EvaluateSubjectGroup group = getFirstUnCompleteEvaluateGroup();
        if (activity != null && group != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLastGroup", EvaluateManager.getInstance().isLastEvaluateGroup(group));
            bundle.putInt("totalGroupNums", group.getAllQuestions().size());
            bundle.putInt("currentGroupNum", EvaluateManager.getInstance().getIndexForGroup(group) + 1);
            PluginRely.startActivityOrFragmentForResult(activity, CommonUtils.makePluginUrl("pluginwebdiff_schevaluate") + "/" + AnswerTransitFragment.class.getSimpleName(), bundle, 0, false);
            result = true;
        }
        return result;
    }

    /**
     * A group counts as done if it is flagged complete or questionMap has an entry for its id.
     * Each group up to and including the one returned gets its mIndex stamped, which
     * getIndexForGroup reads instead of searching. result must already be set, as init does.
     */
    public EvaluateSubjectGroup getFirstUnCompleteEvaluateGroup() {
        EvaluateSubjectGroup group = null;
        int index = 0;
        if (hasPapers()) {
            for (EvaluateSubjectGroup evaluateGroup : model.paperList) {
                int id = evaluateGroup.id;
                evaluateGroup.mIndex = index;
                if (!evaluateGroup.isComplete && (result.questionMap.get(id) == null)) {
                    group = evaluateGroup;
                    break;
                }
                index++;
            }
        }
        return group;
    }

    /**
     * Marks the group complete at once and queues the save on the thread pool, so the method
     * returns before the answers reach storage. Returns false and changes nothing when group or
     * model is null.
     */
    public boolean submitEvaluateLocal(EvaluateSubjectGroup group) {
        boolean result = true;
        if (group != null && model != null) {
            group.isComplete = true;
            // 在线程池中把结果保存到本地
            if (group != null && model != null) {
                K12Rely.submitThreadPoolRun(new SaveResultTask(this, group));
            }
        } else {
            result = false;
        }
        return result;
    }

    public int getEvaGroupCount() {
        if (model != null && model.paperList != null) {
            return model.paperList.size();
        }
        return 0;
    }

    /**
     * Prefers the cached mIndex and otherwise searches by id; returns -1 when no group matches.
     */
    public int getIndexForGroup(EvaluateSubjectGroup g) {
        int index = -1;
        if (hasPapers() || g != null) {
            if (g.mIndex != -1) {
                index = g.mIndex;
            } else {
                for (int i = 0; i < model.paperList.size(); i++) {
                    EvaluateSubjectGroup group = model.paperList.get(i);
                    if (group != null && group.id == g.id) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    public boolean isHotTestEvaluate() {
        return evaluateType == 2;
    }

    public boolean isLastEvaluateGroup(EvaluateSubjectGroup g) {
        boolean result = false;
        if (hasPapers()) {
            EvaluateSubjectGroup lastGroup = model.paperList.get(model.paperList.size() - 1);
            if (lastGroup != null && g != null && lastGroup.id == g.id) {
                result = true;
            }
        }
        return result;
    }

    private boolean hasPapers() {
        return (model != null && model.paperList != null && model.paperList.size() > 0);
    }

    /**
     * User name, module id and version are joined with no separator, so stored answers are kept
     * apart per user and per paper version.
     */
    public static String getSpKeyForEvaluateResult(int moduleId, String version) {
        StringBuilder key = new StringBuilder();
        key.append(PluginRely.getUserName()).append(moduleId).append(version);
        return key.toString();
    }

    public static boolean hasNoCompleteEvaluate(int moduleId, String version) {
        EvaluateResult result = getEvaluateResult(moduleId, version);
        return result != null && result.questionMap != null && result.questionMap.size() > 0;
    }

    /**
     * Returns null when nothing is stored or the text fails to parse; parse errors are logged, not
     * thrown.
     */
    public static EvaluateResult getEvaluateResult(int moduleId, String version) {
        String key = getSpKeyForEvaluateResult(moduleId, version);
        String evaluateResultJson = EvaluatePrefs.getInstance().getString(key, null);
        EvaluateResult result = null;
        if (!TextUtils.isEmpty(evaluateResultJson)) {
            try {
                result = JSON.parseObject(evaluateResultJson, EvaluateResult.class);
            } catch (Exception e) {
                LOG.e(e.toString());
            }
        }
        return result;
    }

    /**
     * True as soon as one question is unanswered; false for a null group, a null question list or
     * an empty one.
     */
    public static boolean isHaveNoResultQuestion(EvaluateSubjectGroup group) {
        boolean result = false;
        if (group != null && group.getAllQuestions() != null) {
            for (EvaluateQuestion question : group.getAllQuestions()) {
                if (!question.isUserAnswered()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public String getEvaluateResultString() {
        if (result != null) {
            return JSON.toJSONString(result);
        }
        return "";
    }

    /**
     * Unlike the overload without arguments, this first marks the group complete and records its
     * answers in the in-memory result. It does not write to storage.
     */
    public String getEvaluateResultString(EvaluateSubjectGroup group) {
        if (result != null) {
            if (group != null) {
                group.isComplete = true;
                result.questionMap.put(group.id, group.getSubmitResult());
            }
            return JSON.toJSONString(result);
        }
        return "";
    }


    public void deleteEvaluateResult() {
        if (model != null) {
            String key = getSpKeyForEvaluateResult(model.moduleId, model.version);
            EvaluatePrefs.getInstance().removeKey(key);
        }
    }

    public static void setEvaluateGuidHaveShowed() {
        EvaluatePrefs.getInstance().setBoolean("K_E_H_SHOW", true);
    }

    public static boolean isEvaluateGuidHaveShowed() {
        return EvaluatePrefs.getInstance().getBoolean("K_E_H_SHOW", false);
    }

    public String getImageHost() {
        return (model != null && model.imageHost != null) ? model.imageHost : "";
    }

    /**
     * Clears the static instance itself; any caller still holding the old reference keeps a
     * manager whose model and result are null.
     */
    public void exitEvaluate() {
        if (instance != null) {
            instance.model = null;
            instance.result = null;
            instance = null;
        }
    }
}
