/*
 * Models one question with its content parts and options, and tracks the user's choices on those
 * options. checkOption sets the isSelected flags according to canSelectCount, getUserAnswer reads
 * them back as a comma-joined id string, and isUserAnswered tests that string for emptiness. The
 * selection state lives only in the option objects, so all three methods see the same choices.
 */
package com.torbedor.k12.evaluate.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.tools.LOG;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评测题目
 */
public class EvaluateQuestion implements Serializable {

	// 单选题
	public static final int QUESTION_TYPE_SINGLE_SELECT = 1;
	// 多选题
	public static final int QUESTION_TYPE_MULTIPLE_SELECT = 2;
	// 判断题
	public static final int QUESTION_TYPE_JUDGEMENT = 3;

	@JSONField(name = "parentId")
	public int subjectId;

	@JSONField(name = "quesId")
	public int quesId;

	@JSONField(name = "questionType")
	public int questionType;

	@JSONField(name = "questionDesc")
	public ArrayList<EvaluateQContent> questionDesc;

	@JSONField(name = "options")
	public ArrayList<EvaluateQuestionOption> options;

	
	/**
	 * 是否点击了选项条目
	 * @return
	 */
	public boolean checkOption(EvaluateQuestionOption option){
		boolean suc=false;
		
		// A null option, or a question with no options, returns false and changes nothing.
		if(null==option){
			return suc;
		}
		
		if(null==options || options.size()==0){
			return suc;
		}
		
		int canSelectCount=canSelectCount();
		// Types 1 and 3 allow one choice, so picking a new option clears every other flag;
		// clicking an option that is already selected returns false and leaves it selected.
		if(canSelectCount==1){
			// 单选，之前没有被选中的，切换选中状态
			if(!option.isSelected){
				suc=false;
				for(EvaluateQuestionOption ithOption:options){
					if(ithOption==option){
						suc=true;
						ithOption.isSelected=true;
					}else{
						ithOption.isSelected=false;
					}
				}
				// Options are matched by reference; when the given object is not one of this
				// question's options, suc stays false and the loop has cleared every flag.
				if(!suc){
					LOG.e("the checked option not in this question");
				}
			}
		}else{
			// 多选
			if(!option.isSelected){
				option.isSelected=true;
				suc=true;
			}else{
				option.isSelected=false;
				suc=true;
			}
		}
		
		return suc;
	}
	
	/**
	 * 当前选项能选几个，单选题和判断题
	 * 
	 * @return
	 */
	public int canSelectCount() {
		// Null or empty options give 0; types 1 and 3 give 1; any other type, type 2 included,
		// allows as many choices as there are options.
		int canSelectCount = 1;
		if (null != options && options.size() != 0) {
			switch (questionType) {
				case EvaluateQuestion.QUESTION_TYPE_SINGLE_SELECT:
				case EvaluateQuestion.QUESTION_TYPE_JUDGEMENT:
					canSelectCount = 1;
					break;
				default:
					canSelectCount = options.size();
					break;
			}
		} else {
			canSelectCount = 0;
		}
		return canSelectCount;
	}

	/**
	 * 本题目是否被用户回答过
	 * 
	 * @return
	 */
	public boolean isUserAnswered() {
		return !TextUtils.isEmpty(getUserAnswer());
	}
	
	
	/**
	 * 获取用户对题目的答案
	 * 
	 * @return
	 */
	public String getUserAnswer() {
		// 为选项题设答案
		StringBuilder answerBuilder = new StringBuilder();
		if (null != options) {
			for (EvaluateQuestionOption ithOption : options) {
				if (null != ithOption && ithOption.isSelected) {
					answerBuilder.append(ithOption.optionId).append(",");
				}
			}
		}
		// With selected ids "A" and "C" the builder holds "A,C," and the last character is cut,
		// giving "A,C"; no selection gives "".
		String answer = answerBuilder.length() <= 0 ? "" : answerBuilder
				.substring(0, answerBuilder.length() - 1);
		return answer;
	}

	
}
