package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 考试列表分页信息
 */
public class PageBean implements Serializable
{
	/**
	 * Number of exams on all pages together.
	 */
	@JSONField(name = "total")
	public int total;
}
