/*
 * Submission payload of a module id, a version id and questionMap, whose inner maps have the same
 * Integer-to-String shape that EvaluateSubjectGroup.getSubmitResult returns.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

/**
 * 测评结果提交bean
 */
public class EvaluateResult implements Serializable {
    @JSONField(name = "moduleId")
    public int moduleId;
    
    @JSONField(name = "versionId")
    public String versionId;
    
    @JSONField(name = "questionMap")
    public Map<Integer, Map<Integer, String>> questionMap;
}
