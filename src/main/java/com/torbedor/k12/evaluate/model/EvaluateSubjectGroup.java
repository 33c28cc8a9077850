/*
 * Holds one group of compound questions and flattens their questions so the answers can be
 * collected. getAllQuestions builds and caches a flat list from compoundQuestions, and
 * getSubmitResult walks that list to map each answered quesId to its answer string. mIndex and
 * isComplete have no JSON name and start at -1 and false.
 */
package com.torbedor.k12.evaluate.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测评题目组，一道复合题是一个'章节'
 */
public class EvaluateSubjectGroup implements Serializable {
	public int mIndex=-1;
    @JSONField(name = "id")
    public int id;
    
    @JSONField(name = "compoundQuestions")
    public ArrayList<EvaluateSubject> compoundQuestions;

	@JSONField(name = "timeDown")
	public int timeDown;

	@JSONField(name = "timeUp")
	public int timeUp;
	
	public boolean isComplete;
    
    
    /**
	 * 获取本复合题的所有题目
	 * 
	 * @return
	 */
    private List<EvaluateQuestion> allQuestions;
	/**
	 * The cache is filled only while it is empty, so once it is built, later changes to
	 * compoundQuestions are not seen, and every caller gets the same list instance.
	 */
	public List<EvaluateQuestion> getAllQuestions()  {
		if(null==allQuestions){
			allQuestions=new ArrayList<EvaluateQuestion>();
		}
			
		if(null!=compoundQuestions && allQuestions.size()==0){
			for(EvaluateSubject ithSubject:compoundQuestions){
				// Subjects with a null questions list are skipped.
				if(ithSubject.questions!=null){
					allQuestions.addAll(ithSubject.questions);
				}
			}
		}
		return allQuestions;
	}
    
	
	
	/**
	 * 获取本组题目的答案
	 * 
	 * @return
	 */
	public Map<Integer,String> getSubmitResult(){
		Map<Integer,String> result=new HashMap<Integer,String>();

		List<EvaluateQuestion> allQuestions=getAllQuestions();
		for(int i=0;i<allQuestions.size();i++){
			EvaluateQuestion ithQuestion=allQuestions.get(i);
			if(null!=ithQuestion){
				String answer=ithQuestion.getUserAnswer();
				if(!TextUtils.isEmpty(answer)){
					// Unanswered questions are left out, and when a quesId repeats, the later
					// answer replaces the earlier one.
					result.put(ithQuestion.quesId, answer);
				}
			}
		}
		
		return result;
	}
	
}
