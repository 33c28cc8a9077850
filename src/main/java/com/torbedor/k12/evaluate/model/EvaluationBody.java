/*
 * Carries one decoded response, with fastjson JSONField annotations binding the JSON keys status,
 * statusInfo, roleType, isHasExam, readUrl, invitationCode and list to public fields. Each status
 * predicate compares the status field with one of the four 2000x constants, so any other code
 * makes all four return false.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class EvaluationBody {

    //未开启测评
    public static final int STATUS_UN_OPEN_EVALUATION = 20003;

    //未分配年级
    public static final int STATUS_NONE_GRADES = 20001;

    //没有学生，需要邀请学生
    public static final int STATUS_NONE_STUDENTS = 20002;

    //能获取到数据
    public static final int STATUS_SUCCESS = 20000;

    /**
     * An absent key leaves the int default 0, which matches none of the STATUS_ constants.
     */
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "statusInfo")
    public String statusInfo;

    //未识别身份
    public static final int ROLE_TYPE_NO_IDENTIFY = 0;

    //老师
    public static final int ROLE_TYPE_TEACHER = 1;

    //学生
    public static final int ROLE_TYPE_STUDENT = 2;

    //身份标识。1为老师，2为学生
    @JSONField(name = "roleType")
    public int roleType;

    //是否有测评
    @JSONField(name = "isHasExam")
    public boolean isHasExam;

    /**
     * fastjson reads and writes this field under the key readUrl, not under the field name.
     */
    @JSONField(name = "readUrl")
    public String mIllustrationURL;

    @JSONField(name = "invitationCode")
    public String mInvitetaionCode;

    @JSONField(name = "list")
    public List<EvaluationBean> list;

    public static final int EVALUATION_STATUS_UN_KNOW = 0;

    public static final int EVALUATION_STATUS_ONGOING = 1;

    public static final int EVALUATION_STATUS_FINISHED = 2;

    /**
     * 是否未开启测评
     */
    public boolean isUnOpenEvaluation() {
        return status == STATUS_UN_OPEN_EVALUATION;
    }

    /**
     * 是否需要创建班级
     */
    public boolean isNeedCreateClass() {
        // Keyed on the no-grades code 20001; there is no separate class-creation code.
        return status == STATUS_NONE_GRADES;
    }

    /**
     * 是否需要邀请学生
     */
    public boolean isNeedInvitStudents() {

        return status == STATUS_NONE_STUDENTS;
    }

    /**
     * 是否已经有数据
     */
    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }
}
