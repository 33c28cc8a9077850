/*
 * Stands in for the evaluation server (it is not the real one): a small local HTTP server that
 * answers the plug-in's endpoints (util/UrlConstants) from the data files in stubs/server/data and
 * from what each user told it (chosen grade, committed results), kept in memory.
 */
package com.torbedor.k12.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EvaluationServer {
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Set<String> JSON_PATHS = Set.of("/zybk/api/read/welcome", "/zyuc/api/ability/download",
            "/zyuc/api/ability/commit", "/zybk/api/reportClass/abilityList", "/zybk/api/reportStudent/abilityList",
            "/zybk/api/reportClass/abilityListExam");
    private static HttpServer server;
    /** Grade each user chose through welcome's selectedLevel. */
    private static final Map<String, Integer> chosenGrades = new ConcurrentHashMap<>();
    /** Each user's committed results, as the entries the student list shows, oldest first. */
    private static final Map<String, List<JSONObject>> commits = new ConcurrentHashMap<>();
    /** Committed result JSON by report id. */
    private static final Map<String, String> reports = new ConcurrentHashMap<>();
    private static final AtomicInteger reportCount = new AtomicInteger();

    private EvaluationServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("evaluation server stand-in: " + setting("url_base")
                + ", data " + dataDir().toAbsolutePath());
        Thread.currentThread().join();
    }

    /** Starts the server on url_base's port; does nothing when it runs already or the port is taken. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            int port = URI.create(setting("url_base")).getPort();
            HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            created.createContext("/", EvaluationServer::handle);
            created.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable);
                thread.setDaemon(true);
                return thread;
            }));
            // Started from a daemon thread, so the server's own thread is a daemon too and never
            // keeps a test run alive.
            Thread starter = new Thread(created::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = created;
        } catch (BindException e) {
            // the port is served already (e.g. by this server loaded in another class loader)
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the server; like a real restart, what users told it is gone afterwards. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        chosenGrades.clear();
        commits.clear();
        reports.clear();
    }

    /** System property first, then settings.properties from the class path, else stubs/settings.properties. */
    static String setting(String key) {
        String value = System.getProperty(key);
        return value != null ? value : SettingsFile.SETTINGS.getProperty(key);
    }

    /** The settings file, read once when a setting first needs it. */
    private static final class SettingsFile {
        static final Properties SETTINGS = new Properties();

        static {
            InputStream resource = EvaluationServer.class.getResourceAsStream("/settings.properties");
            try (InputStream in = resource != null ? resource : new FileInputStream("stubs/settings.properties")) {
                SETTINGS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("server_data", "stubs/server/data"));
    }

    private static JSONObject read(String name) throws IOException {
        String text = new String(Files.readAllBytes(dataDir().resolve(name)), StandardCharsets.UTF_8);
        return JSON.parseObject(text, Feature.OrderedField);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            String user = query.getOrDefault("usr", "guest");
            JSONObject userData = read("users.json").getJSONObject(user);
            if (userData == null) {
                userData = new JSONObject();
            }
            if (JSON_PATHS.contains(path)) {
                // a user whom the data lists as failing gets a failure from every JSON endpoint
                JSONObject response = userData.containsKey("failMsg")
                        ? fail(userData.getIntValue("failCode"), userData.getString("failMsg"))
                        : answer(path, user, userData, query, exchange);
                send(exchange, 200, JSON_TYPE, toBytes(response));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.equals("/module/" + name) && read("server.json").getJSONObject("modules").containsKey(name)) {
                send(exchange, 200, "application/octet-stream", moduleFile(name));
            } else if (path.equals("/img/" + name) && Files.isRegularFile(dataDir().resolve("img").resolve(name))) {
                send(exchange, 200, "image/png", Files.readAllBytes(dataDir().resolve("img").resolve(name)));
            } else if (path.equals("/report/" + name) && reports.containsKey(name)) {
                send(exchange, 200, JSON_TYPE, reports.get(name).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(String path, String user, JSONObject userData, Map<String, String> query,
                                     HttpExchange exchange) throws Exception {
        switch (path) {
            case "/zybk/api/read/welcome":
                return welcome(user, userData, query.get("selectedLevel"));
            case "/zyuc/api/ability/download":
                return download(query.get("type") + "-" + query.get("grade"));
            case "/zyuc/api/ability/commit":
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                return commit(user, params(form).get("data"));
            case "/zybk/api/reportClass/abilityList":
                return abilityList(user, userData, 1);
            case "/zybk/api/reportStudent/abilityList":
                return abilityList(user, userData, 2);
            default:
                return examList(userData, query);
        }
    }

    private static JSONObject welcome(String user, JSONObject userData, String selectedLevel) throws IOException {
        JSONObject data = read("server.json");
        JSONArray allGrades = data.getJSONArray("allGrades");
        if (selectedLevel != null) {
            if (grade(allGrades, selectedLevel) == null) {
                return fail(1, "没有这个年级");
            }
            chosenGrades.put(user, Integer.valueOf(selectedLevel));
        }
        JSONObject evaluation = new JSONObject(true);
        Integer grade = chosenGrades.getOrDefault(user, userData.getInteger("grade"));
        if (userData.containsKey("status")) {
            evaluation.put("status", userData.getIntValue("status"));
            evaluation.put("statusMsg", userData.getString("statusMsg"));
        } else if (grade != null) {
            evaluation.put("status", 0);
            evaluation.put("evaluationLevel", grade);
        } else {
            JSONArray joined = new JSONArray();
            JSONArray joinedIds = userData.getJSONArray("joinedGrades");
            for (int i = 0; joinedIds != null && i < joinedIds.size(); i++) {
                joined.add(grade(allGrades, joinedIds.getString(i)));
            }
            evaluation.put("status", 100);
            evaluation.put("allGrades", allGrades);
            evaluation.put("joinedGrades", joined);
        }
        JSONObject body = new JSONObject(true);
        body.put("config", data.getJSONObject("config"));
        body.put("evaluation", evaluation);
        List<JSONObject> committed = commits.get(user);
        if (committed != null) {
            JSONObject report = new JSONObject(true);
            report.put("text", data.getString("reportText"));
            report.put("reportUrl", committed.get(committed.size() - 1).getString("url"));
            body.put("report", report);
        }
        return ok(body);
    }

    private static JSONObject grade(JSONArray allGrades, String id) {
        for (int i = 0; i < allGrades.size(); i++) {
            if (allGrades.getJSONObject(i).getString("id").equals(id)) {
                return allGrades.getJSONObject(i);
            }
        }
        return null;
    }

    /** key is "type-grade", e.g. "1-3"; type 2 grade 99 is the warm-up. */
    private static JSONObject download(String key) throws IOException {
        if (!read("server.json").getJSONObject("modules").containsKey(key)) {
            return fail(1, "该年级暂时没有测评");
        }
        JSONObject module = read("modules/" + key + ".json");
        JSONObject body = new JSONObject(true);
        body.put("moduleId", module.getIntValue("moduleId"));
        body.put("moduleUrl", setting("url_base") + "/module/" + key);
        body.put("version", module.getString("version"));
        return ok(body);
    }

    /** The module JSON with imageHost and the pictures it uses, DES-encrypted, Base64, then gzip. */
    private static byte[] moduleFile(String key) throws Exception {
        JSONObject module = read("modules/" + key + ".json");
        Set<String> pictures = new LinkedHashSet<>();
        collectPictures(module.get("paperList"), pictures);
        module.put("imageHost", setting("url_base") + "/img");
        module.put("sourceList", pictures);
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(setting("des_key").getBytes(StandardCharsets.UTF_8), "DES"));
        byte[] base64 = Base64.getEncoder().encode(des.doFinal(toBytes(module)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(base64);
        }
        return bytes.toByteArray();
    }

    private static void collectPictures(Object node, Set<String> pictures) {
        if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) {
                collectPictures(item, pictures);
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if ("img".equals(object.getString("type"))) {
                pictures.add(object.getString("content"));
            }
            for (Object value : object.values()) {
                collectPictures(value, pictures);
            }
        }
    }

    /** Stores the result {moduleId, versionId, questionMap: {groupId: {quesId: answer}}}; answers its reportUrl. */
    private static JSONObject commit(String user, String data) throws IOException {
        JSONObject result = null;
        try {
            result = JSON.parseObject(data);
        } catch (RuntimeException e) {
            // not JSON: refused below
        }
        String moduleName = result == null ? null : moduleName(result.getIntValue("moduleId"));
        if (moduleName == null) {
            return fail(1, "提交的测评结果无效");
        }
        int answered = 0;
        JSONObject groups = result.getJSONObject("questionMap");
        for (Object group : groups == null ? List.of() : groups.values()) {
            answered += ((JSONObject) group).size();
        }
        String id = String.valueOf(reportCount.incrementAndGet());
        reports.put(id, data);
        JSONObject entry = new JSONObject(true);
        entry.put("title", moduleName);
        entry.put("desc", "提交时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        entry.put("content", moduleName + "：已作答" + answered + "题");
        entry.put("status", 2);
        entry.put("url", setting("url_base") + "/report/" + id);
        commits.computeIfAbsent(user, name -> new CopyOnWriteArrayList<>()).add(entry);
        JSONObject body = new JSONObject(true);
        body.put("reportUrl", entry.getString("url"));
        return ok(body);
    }

    private static String moduleName(int moduleId) throws IOException {
        for (Map.Entry<String, Object> module : read("server.json").getJSONObject("modules").entrySet()) {
            if (read("modules/" + module.getKey() + ".json").getIntValue("moduleId") == moduleId) {
                return (String) module.getValue();
            }
        }
        return null;
    }

    /** roleType 1 is the class (teacher) list, 2 the student list, which also shows the user's commits. */
    private static JSONObject abilityList(String user, JSONObject userData, int roleType) throws IOException {
        JSONArray list = withBase(userData.getJSONArray("list"));
        if (roleType == 2) {
            for (JSONObject entry : commits.getOrDefault(user, List.of())) {
                list.add(0, entry);
            }
        }
        JSONArray exams = userData.getJSONArray("exams");
        JSONObject body = new JSONObject(true);
        body.put("status", userData.containsKey("listStatus") ? userData.getIntValue("listStatus") : 20000);
        body.put("roleType", roleType);
        body.put("isHasExam", exams != null && !exams.isEmpty());
        body.put("readUrl", setting("url_base") + read("server.json").getString("readUrl"));
        body.put("statusInfo", userData.containsKey("statusInfo") ? userData.getString("statusInfo") : "");
        body.put("list", list);
        return ok(body);
    }

    /** Page currentPage (1-based) of limit exams, with page.total. */
    private static JSONObject examList(JSONObject userData, Map<String, String> query) {
        JSONArray exams = withBase(userData.getJSONArray("exams"));
        int currentPage = Math.max(1, Integer.parseInt(query.getOrDefault("currentPage", "1")));
        int limit = Math.max(1, Integer.parseInt(query.getOrDefault("limit", "10")));
        int from = Math.min(exams.size(), (currentPage - 1) * limit);
        JSONObject page = new JSONObject(true);
        page.put("currentPage", currentPage);
        page.put("limit", limit);
        page.put("total", exams.size());
        JSONObject body = new JSONObject(true);
        body.put("list", exams.subList(from, Math.min(exams.size(), from + limit)));
        body.put("page", page);
        return ok(body);
    }

    /** The items with each url that the data gives as a path made absolute under url_base. */
    private static JSONArray withBase(JSONArray items) {
        JSONArray result = new JSONArray();
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("url").startsWith("/")) {
                item.put("url", setting("url_base") + item.getString("url"));
            }
            result.add(item);
        }
        return result;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JSONObject ok(JSONObject body) {
        JSONObject response = new JSONObject(true);
        response.put("code", 0);
        response.put("body", body);
        return response;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject response = new JSONObject(true);
        response.put("code", code);
        response.put("msg", msg);
        return response;
    }

    /** Each object written in full, even where the same one appears twice (no "$ref"). */
    private static byte[] toBytes(JSONObject object) {
        return JSON.toJSONString(object, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
