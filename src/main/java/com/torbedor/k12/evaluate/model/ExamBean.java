/*
 * Describes one exam entry parsed from JSON, with a long endTime, an int status and a classId
 * string.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 考试实体类
 */
public class ExamBean implements Serializable
{
	/** 考试状态：已经结束 */
	public static final int EXAM_STATUS_FINISHED = 0;
	/** 考试状态：未结束 */
	public static final int EXAM_STATUS_ONGOING = 1;
	@JSONField(name = "title")
	public String title;

	@JSONField(name = "desc")
	public String desc;

	@JSONField(name = "content")
	public String content;

	@JSONField(name = "url")
	public String url;

	@JSONField(name = "endTime")
	public long endTime;

	@JSONField(name = "status")
	public int status;

	@JSONField(name = "classId")
	public String classId;
	
	/** 1：学校分配 */
	@JSONField(name = "sendType")
	public int sendType;

	/** 判断考试是否为学校发布 */
	public boolean isPublishedBySchool()
	{
		// Only sendType 1 counts as published by the school; 0 or any other value returns false.
		return sendType == 1;
	}
}
