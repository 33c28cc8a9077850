/*
 * Holds a list of ExamBean entries together with a status text and a PageBean.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 考试body列表
 */
public class ExamListBody implements Serializable
{
	@JSONField(name = "list")
	public List<ExamBean> list;
	
	@JSONField(name = "statusInfo")
	public String statusInfo;
	
	@JSONField(name = "page")
	public PageBean page;

}
