/*
 * A grade entry that pairs an integer id with a name.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GradeName implements Serializable
{
	@JSONField(name = "id")
	public int id;
	@JSONField(name = "name")
	public String name;
}
