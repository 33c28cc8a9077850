/*
 * An option is a content piece that also has an id; isSelected has no JSON name and is set by
 * EvaluateQuestion.checkOption.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 选项
 */
public class EvaluateQuestionOption extends EvaluateQContent {
	@JSONField(name = "id")
	public String optionId;
	
	// 用户是否点击了这个选项
	public boolean isSelected;
}
