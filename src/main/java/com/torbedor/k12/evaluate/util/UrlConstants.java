/*
 * Endpoint URLs built once, at class load, by appending fixed paths to PluginRely.URL_BASE_PHP.
 * Those ending in '?' expect query parameters appended; those with %d are String.format templates.
 */
package com.torbedor.k12.evaluate.util;

import com.torbedor.iReader.plugin.PluginRely;

public final class UrlConstants {

	/**
	 * 配置
	 */
	public static final String welcomeUrl = PluginRely.URL_BASE_PHP + "/zybk/api/read/welcome";

	/**
	 * 班级报告
	 */
	public static final String abilityListUrl = PluginRely.URL_BASE_PHP + "/zybk/api/reportClass/abilityList?";
	/**
	 * Format with String.format, passing the page number first and the page size second.
	 */
	public static final String abilityListExamUrl = PluginRely.URL_BASE_PHP + "/zybk/api/reportClass/abilityListExam?currentPage=%d&limit=%d";

	/**
	 * 个人报告
	 */
	public static final String studentAbilityListUrl = PluginRely.URL_BASE_PHP + "/zybk/api/reportStudent/abilityList?";

	/**
	 * 测评提交
	 */
	public static final String commitAbilityUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/ability/commit?";

	/**
	 * 报告接口-下载
	 */
	public static final String downloadAbilityUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/ability/download?type=%d&grade=%d";
}
