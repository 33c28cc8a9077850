/*
 * Runnable queued by submitEvaluateLocal. It records one group's answers in the manager's result
 * and writes the whole result as JSON under the per-user, module and version key. It reads model
 * and result when it runs, not when it is created.
 */
package com.torbedor.k12.evaluate.util;

import com.alibaba.fastjson.JSON;
import com.torbedor.k12.evaluate.model.EvaluateSubjectGroup;

final class SaveResultTask implements Runnable {
    private EvaluateManager manager;
    private EvaluateSubjectGroup group;

    SaveResultTask(EvaluateManager manager, EvaluateSubjectGroup group) {
        this.manager = manager;
        this.group = group;
    }

    @Override
    public void run() {
        String key = EvaluateManager.getSpKeyForEvaluateResult(manager.model.moduleId, manager.model.version);
        String content;
        manager.result.questionMap.put(group.id, group.getSubmitResult());
        content = JSON.toJSONString(manager.result);
        EvaluatePrefs.getInstance().setString(key, content);
    }
}
