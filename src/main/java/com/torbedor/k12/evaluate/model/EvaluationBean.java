/*
 * Plain holder of a title, description, status, url and content parsed from JSON; each getter
 * returns its field as it is. Unlike most of the beans beside it, it does not implement
 * Serializable.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

public class EvaluationBean {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "content")
    public String content;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public String getURL() {
        return url;
    }

}
