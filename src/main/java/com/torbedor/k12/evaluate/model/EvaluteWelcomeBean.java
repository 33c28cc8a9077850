/*
 * Welcome payload made of three nested parts: a WelcomeReport, a Config whose time and question
 * entries are KV pairs, and an Evaluation with a status code, a message, grade lists and a level.
 * Every nested type here implements Serializable, as the outer bean does.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class EvaluteWelcomeBean implements Serializable
{

	@JSONField(name = "report")
	public WelcomeReport report;
	@JSONField(name = "config")
	public Config config;
	@JSONField(name = "evaluation")
	public Evaluation evaluation;
	
	public static class Evaluation implements Serializable{
		/**
		 * Status codes spaced by 100; status is a plain int, so values outside these parse
		 * unchanged.
		 */
		public static final int STATUS_OK = 0;
		public static final int STATUS_SELECT_LEVEL= 100;
		public static final int STATUS_FINISHED = 200;
		public static final int STATUS_NO_MODULE= 300;
		public static final int STATUS_GRADE_UNSUPPORT= 400;
		@JSONField(name = "status")
		public int status;
		
		@JSONField(name = "statusMsg")
		public String statusMsg;
		
		/**
		 * allGrades and joinedGrades are separate GradeName lists, each entry an id and a name.
		 */
		@JSONField(name = "allGrades")
		public List<GradeName> allGrades;
		
		@JSONField(name = "joinedGrades")
		public List<GradeName> joinedGrades;
		
		@JSONField(name = "evaluationLevel")
		public int evaluationLevel;
		
	}
	
	public static class Config implements Serializable{
		@JSONField(name = "title")
		public String title;
		
		@JSONField(name = "desc")
		public String desc;
		
		@JSONField(name = "time")
		public KV time;
		
		@JSONField(name = "question")
		public KV question;
	}

}
