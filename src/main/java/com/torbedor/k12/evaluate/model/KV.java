/*
 * A pair of key and value strings.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class KV implements Serializable
{

	@JSONField(name = "key")
	public String key;
	
	@JSONField(name = "value")
	public String value;
	
	/**
	 * 将key和value拼为一个字符串
	 * @return
	 */
	public String getString(){
		// Joins with a full-width colon, so key "a" and value "b" give "a：b", and a null part
		// prints as "null".
		return key + "："+value;
	}
}
