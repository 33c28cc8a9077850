/*
 * Holds a module id, a module data url and a version, copied field by field from the constructor
 * arguments with no checks; each JSON name is the same as the field name.
 */
package com.torbedor.k12.evaluate.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class EvaluateData implements Serializable {
    
    @JSONField(name = "moduleId")
    public int moduleId;
    
    /**
     * 评测模块数据url
     */
    @JSONField(name = "moduleUrl")
    public String moduleUrl;
    
    @JSONField(name = "version")
    public String version;

    public EvaluateData(int moduleid, String url, String ver) {
        moduleId = moduleid;
        moduleUrl = url;
        version = ver;
    }
}
