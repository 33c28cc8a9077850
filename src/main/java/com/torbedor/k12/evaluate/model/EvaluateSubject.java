/*
 * One compound question: shared material content plus its list of questions. Here the JSON key
 * quesId fills subjectId.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class EvaluateSubject implements Serializable {

	@JSONField(name = "quesId")
	public int subjectId;
	@JSONField(name = "material")
	public List<EvaluateQContent> material;
	@JSONField(name = "questions")
	public List<EvaluateQuestion> questions;
	
	/**
	 * 获取本复合题的题目数量
	 * 
	 * @return
	 */
	public int getQuestionCount(){
		// A null questions list counts as zero instead of failing.
		return (null==questions)?0:questions.size();
	}
}
