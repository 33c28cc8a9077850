/*
 * Report part of the welcome payload: a text, a report url and a paperLevel kept as a string.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class WelcomeReport implements Serializable
{

	@JSONField(name = "text")
	public String text;
	@JSONField(name = "reportUrl")
	public String reportUrl;
	@JSONField(name = "paperLevel")
	public String paperLevel;

}
