/*
 * Top of the parsed paper tree: paperList holds EvaluateSubjectGroup objects, each group holds
 * EvaluateSubject compound questions, and each of those holds EvaluateQuestion items with their
 * options. imageHost and sourceList are kept as plain strings.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评测单个模块数据
 */
public class EvaluateModel implements Serializable {
    @JSONField(name = "moduleId")
    public int moduleId;

    @JSONField(name = "version")
    public String version;

    @JSONField(name = "moduleGrade")
    public int moduleGrade;

    @JSONField(name = "paperList")
    public ArrayList<EvaluateSubjectGroup> paperList;

    @JSONField(name = "imageHost")
    public String imageHost;

    @JSONField(name = "sourceList")
    public List<String> sourceList;
}
