/*
 * Stands in for the host reading app (a plain stand-in, not the real one): the host's settings, read from
 * settings.properties on the class path; a JVM system property with the same key overrides the file, and
 * set() changes a value at run time.
 */
package com.torbedor.iReader.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class HostSettings {

    private static final Properties FILE = load();
    private static final Map<String, String> SET = new ConcurrentHashMap<>();

    private HostSettings() {
    }

    private static Properties load() {
        Properties properties = new Properties();
        InputStream in = HostSettings.class.getClassLoader().getResourceAsStream("settings.properties");
        if (in != null) {
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException("settings.properties", e);
            }
        }
        return properties;
    }

    /** The value set at run time, else the system property, else the file's; null when none has it. */
    public static String get(String key) {
        String value = SET.get(key);
        if (value == null) {
            value = System.getProperty(key, FILE.getProperty(key));
        }
        return value;
    }

    public static void set(String key, String value) {
        SET.put(key, value);
    }
}
