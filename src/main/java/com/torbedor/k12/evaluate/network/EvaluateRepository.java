/*
 * Starts network requests for the evaluation welcome page and for exam download info. The static
 * fetch methods build the welcome URL and hand the reply to WelcomeHttpListener, which parses it
 * with parseWelcome. requestExam is called on an instance built with a callback and hands the
 * reply to ExamHttpListener, whose notifiers read that callback field.
 */
package com.torbedor.k12.evaluate.network;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.CacheMode;
import com.torbedor.k12.evaluate.model.EvaluateData;
import com.torbedor.k12.evaluate.model.EvaluteWelcomeBean;
import com.torbedor.k12.evaluate.util.UrlConstants;

import org.json.JSONObject;

public class EvaluateRepository {
    /**
     * Read on the UI thread by ExamSuccessNotifier and ExamFailNotifier. It stays null with the
     * no-arg constructor, and exam results are then dropped.
     */
    FetchCallback<EvaluateData> callback;

    public EvaluateRepository() {}

    /**
     * 获取学科能力欢迎页面
     */
    public static void fetch(FetchCallback<EvaluteWelcomeBean> callback) {
        fetch(0, callback);
    }

    /**
     * 获取学科能力欢迎页面
     *
     * @param levelId  选中的学段id，可不传
     */
    public static void fetch(int levelId, FetchCallback<EvaluteWelcomeBean> callback) {
        // A levelId of 0 omits the query, while 3 gives welcomeUrl + "?selectedLevel=3".
        String url = UrlConstants.welcomeUrl + (levelId == 0 ? "" : ("?selectedLevel=" + levelId));
        url = PluginRely.appendURLParam(url);
        WelcomeHttpListener httpListener = new WelcomeHttpListener(callback);
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), url, httpListener, null);
    }

    /**
     * Returns null when fastjson throws, including when resultBody is null. WelcomeHttpListener
     * reports that null as failure code -1.
     */
    static EvaluteWelcomeBean parseWelcome(JSONObject resultBody) {
        EvaluteWelcomeBean welcomeBean;
        try {
            welcomeBean = JSON.parseObject(resultBody.toString(), EvaluteWelcomeBean.class);
        } catch (Exception e) {
            LOG.e(e);
            welcomeBean = null;
        }
        return welcomeBean;
    }

    public EvaluateRepository(FetchCallback<EvaluateData> callback) {
        this.callback = callback;
    }

    public void requestExam(int moduleId, int gradeId) {
        String url = UrlConstants.downloadAbilityUrl;
        // moduleId and gradeId are passed to String.format in that order.
        url = String.format(url, moduleId, gradeId);
        url = PluginRely.appendURLParam(url);
        ExamHttpListener httpListener = new ExamHttpListener(this);
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), url, httpListener, null);
    }
}
