/*
 * Read-only holder: the fields have no setters, so their values come from deserializing the file.
 */
package gson.config.bean.local;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad configuration file (AdzConfig*.json): the app's ad appId, its country and its slots. A slot
 * is kept as JSON and parsed by DAUAdzManager into the config class of its adzType.
 */
public class AdzConfig {
    private String appId;
    private String country;
    /**
     * Starts empty, so a file without adzList gives an empty list rather than null.
     */
    private List<JsonObject> adzList = new ArrayList<>();

    public String getAppId() {
        return appId;
    }

    public String getCountry() {
        return country;
    }

    public List<JsonObject> getAdzList() {
        return adzList;
    }
}
