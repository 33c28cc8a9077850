/*
 * One piece of question content, tagged by type.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 抽象题目内容
 */
public class EvaluateQContent implements Serializable {

	/**
	 * type starts as "", so it stays non-null unless parsing assigns null; "text" and "img" are
	 * its two named values.
	 */
	@JSONField(name = "type")
	public String type="";// 内容类型：text, img
	public static final String CONTENT_TYPE_HTML="text";
	public static final String CONTENT_TYPE_IMG="img";
	
	@JSONField(name = "content")
	public String content;
}
