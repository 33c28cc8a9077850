/*
 * Process-wide singleton that holds the active evaluation: its model of subject groups, an integer
 * type, and an `EvaluateResult` whose `questionMap` keeps submitted answers by group id. `init`
 * must run first; it loads any result saved in preferences under a key built from user name,
 * module id and version, or starts an empty one. Groups count as done once `isComplete` is set or
 * their id is in `questionMap`, and `startEvaluate` opens the transit fragment for the first group
 * that is neither. `getEvaluateResultString(group)` records a group's answers,
 * `submitEvaluateLocal` hands a group to a background `SubmitTask`, and `exitEvaluate` discards
 * the instance so the next `getInstance` starts fresh.
 */
package com.torbedor.k12.evaluate.helper;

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

public class EvaluateManager
{
    private static EvaluateManager instance;

    /**
     * Answers collected so far, keyed by group id in `questionMap`; null until `init` with a
     * non-null model, and again after `exitEvaluate`.
     */
    public EvaluateResult result;

    private int type;

    public EvaluateModel model;

    private EvaluateManager() {
    }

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

    public void init(EvaluateModel info, int type) {
        if (info == null) {
            return;
        }
        this.model = info;
        this.type = type;
        // A saved result for the same module and version takes precedence, so an interrupted
        // evaluation resumes with its earlier answers.
        result = getEvaluateResult(this.model.moduleId, this.model.version);
        if (result == null) {
            result = new EvaluateResult();
            result.moduleId = this.model.moduleId;
            result.versionId = this.model.version;
            // A fresh result always has a non-null map, which `getFirstUnCompleteEvaluateGroup`
            // and `getEvaluateResultString` read without checking.
            result.questionMap = new HashMap<>();
        }
    }



    /**
     * 开始测评
     */
    public boolean startEvaluate(Activity activity) {
        boolean result = false;
        EvaluateSubjectGroup group = getFirstUnCompleteEvaluateGroup();
        if (activity != null && group != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLastGroup", EvaluateManager.getInstance().isLastEvaluateGroup(group));
            // Despite the key name, this value is the number of questions in the chosen group.
            bundle.putInt("totalGroupNums", group.getAllQuestions().size());
            // Passed as a 1-based position: the first group in `paperList` gives 1.
            bundle.putInt("currentGroupNum", EvaluateManager.getInstance().getIndexForGroup(group) + 1);
            // The target is a plugin URL ending in the fragment's simple class name; it is started
            // with request code 0.
            PluginRely.startActivityOrFragmentForResult(activity, CommonUtils.makePluginUrl("pluginwebdiff_k12evaluate") + "/" + AnswerTransitFragment.class.getSimpleName(), bundle, 0, false);
            result = true;
        }
        return result;
    }

    public EvaluateSubjectGroup getFirstUnCompleteEvaluateGroup() {
        if (hasPapers()) {
            int index = 0;
            for (EvaluateSubjectGroup group : model.paperList) {
                int id = group.id;
                // Each group visited here gets its list position cached in `mIndex`, which
                // `getIndexForGroup` then returns without searching; groups after the one returned
                // are not visited.
                group.mIndex = index;
                // A group is skipped if it is flagged complete in memory or already has answers in
                // the result map, saved earlier or recorded this session.
                if (!group.isComplete && result.questionMap.get(id) == null) {
                    return group;
                }
                index++;
            }
        }
        return null;

    }

    public boolean submitEvaluateLocal(EvaluateSubjectGroup group) {
        boolean result = true;
        if (group == null || model == null) {
            result = false;
        } else {
            // The group is marked complete before the background task is queued, so later searches
            // skip it even while the submission is still running.
            group.isComplete = true;
            if (group != null && model != null) {
                K12Rely.submitThreadPoolRun(new SubmitTask(this, group));
            }
        }
        return result;
    }

    public int getEvaGroupCount() {
        return model != null && model.paperList != null ? model.paperList.size() : 0;
    }

    public int getIndexForGroup(EvaluateSubjectGroup group) {
        int index = -1;
        if (hasPapers() || group != null) {
            EvaluateSubjectGroup subjectGroup;
            // A cached index short-circuits the search; otherwise groups are matched by id, and -1
            // means no match.
            if (group.mIndex != -1) {
                return group.mIndex;
            }
            for (int i = 0, count = model.paperList.size(); i < count; i++) {
                subjectGroup = model.paperList.get(i);
                if (subjectGroup != null && subjectGroup.id == group.id) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public boolean isHotTestEvaluate() {
        return type == 2;
    }

    public boolean isLastEvaluateGroup(EvaluateSubjectGroup g) {
        boolean result = false;
        if (hasPapers()) {
            // Compared by id with the last entry of `paperList`, not by reference.
            EvaluateSubjectGroup last = model.paperList.get(model.paperList.size() - 1);
            result = (last != null && (g != null && last.id == g.id));
        }
        return result;
    }

    private boolean hasPapers() {
        return model != null && model.paperList != null && model.paperList.size() > 0;
    }

    public static String getSpKeyForEvaluateResult(int moduleId, String version) {
        // Plain concatenation with no separator: user "ab", module 12 and version "3" give
        // "ab123".
        return PluginRely.getUserName() + moduleId + version;
    }

    public static boolean hasNoCompleteEvaluate(int moduleId, String version) {
        EvaluateResult result = getEvaluateResult(moduleId, version);
        // True when a saved result exists with at least one group answered, meaning an evaluation
        // was started but its saved result is still present.
        return result != null && (result != null && (result.questionMap != null && result.questionMap.size() > 0));
    }

    public static EvaluateResult getEvaluateResult(int moduleId, String version) {
        String json = PreferenceHelper.getInstance().getString(getSpKeyForEvaluateResult(moduleId, version), null);
        EvaluateResult result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Malformed JSON is logged and treated as no saved result.
                result = JSON.parseObject(json, EvaluateResult.class);
            } catch (Exception e) {
                LOG.e(e.toString());
            }

        }
        return result;
    }

    /**
     * 是否测评中有未作答的题目
     */
    public static boolean isHaveNoResultQuestion(EvaluateSubjectGroup current) {
        // Returns true as soon as one question lacks a user answer; a null group or question list
        // counts as fully answered.
        if (current != null && current.getAllQuestions() != null) {
            for (EvaluateQuestion q : current.getAllQuestions()) {
                if (!q.isUserAnswered()) {
                    return true;
                }
            }
        }
        return false;
    }


    public String getEvaluateResultString() {
        String json = "";
        if (result != null) {
            json = JSON.toJSONString(result);
        }
        return json;
    }

    public String getEvaluateResultString(EvaluateSubjectGroup current) {
        String json = "";
        if (result != null) {
            if (current != null) {
                // Records the group as done in memory and in the result map, overwriting any
                // earlier entry for the same id, before serializing the whole result.
                current.isComplete = true;
                result.questionMap.put(current.id, current.getSubmitResult());
            }
            json = JSON.toJSONString(result);
        }
        return json;
    }

    public void deleteEvaluateResult() {
        if (model != null) {
            String key = getSpKeyForEvaluateResult(model.moduleId, model.version);
            // Only the stored copy is removed; the in-memory result is left as it is.
            PreferenceHelper.getInstance().removeKey(key);
        }
    }

    public static void setEvaluateGuidHaveShowed() {
        PreferenceHelper.getInstance().setBoolean("K_E_H_SHOW", true);
    }

    public static boolean isEvaluateGuidHaveShowed() {
        return PreferenceHelper.getInstance().getBoolean("K_E_H_SHOW", false);
    }

    public String getImageHost() {
        return model != null && model.imageHost != null ? model.imageHost : "";
    }

    public void exitEvaluate() {
        // Clears the fields as well as the static reference, so code still holding the old
        // instance sees a null model and result.
        if (instance != null) {
            instance.model = null;
            instance.result = null;
            instance = null;
        }
    }
}
