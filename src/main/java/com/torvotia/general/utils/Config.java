/*
 * Loads the ad rules once into a lazily created singleton. Callers go through getInstance, then
 * read rules by type name and share the counter map.
 */
package com.torvotia.general.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvotia.general.bean.AdConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the per-type AdConfig read from the settings file ad_config.json on the class path, and the
 * shared map of display counters and timestamps that AdManager reads and writes.
 */
public class Config {
    private static final String CONFIG_FILE = "ad_config.json";
    private static Config instance;

    /**
     * Package-visible, so tests in this package can replace rules.
     */
    final Map<String, AdConfig> adConfigs = new HashMap<>();
    private final Map<String, Object> currentAdConfigs = new ConcurrentHashMap<>();

    private Config() {
        // The instance's creation time serves as the app's launch time, from which AdManagerTest
        // measures startTime.
        currentAdConfigs.put("launchMillis", System.currentTimeMillis());
        // A missing file makes getResourceAsStream give null, so the reader constructor throws and
        // the catch leaves adConfigs empty. Malformed JSON ends the same way.
        try (Reader reader = new InputStreamReader(
                Config.class.getClassLoader().getResourceAsStream(CONFIG_FILE), StandardCharsets.UTF_8)) {
            Map<String, AdConfig> configs = new Gson().fromJson(reader, new TypeToken<Map<String, AdConfig>>() {
            }.getType());
            // An empty file makes fromJson return null, and putAll then throws, which the catch
            // also turns into an empty map.
            adConfigs.putAll(configs);
        } catch (Exception e) {
            LogUtils.d("Config: " + CONFIG_FILE + " not read, " + e);
        }
    }

    /**
     * Synchronized, so two first callers cannot build two instances with two launch times.
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public AdConfig getAdConfig(String type) {
        return adConfigs.get(type);
    }

    public Map<String, Object> getCurrentAdConfigs() {
        return currentAdConfigs;
    }
}
