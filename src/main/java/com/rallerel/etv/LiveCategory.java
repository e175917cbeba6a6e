package com.rallerel.etv;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * One live TV category and its channels, built from a JSON object.
 */
public class LiveCategory implements Serializable {
    protected Vector<LiveChannels> liveChannels = new Vector<LiveChannels>();
    private String catId;
    private String catName;
    private String parentId;
    LiveCategory() {

    }

    public Vector<LiveChannels> getChannels(){
        return liveChannels;
    }
    public void addChannel(LiveChannels channel) {
        liveChannels.add(channel);
    }

    public String getCatName() {
        return catName;
    }

    /**
     * Registry keyed by category_id and filled by FROMJson; the players turn a channel's category
     * id into its name through it.
     */
    static Map<String, LiveCategory> numberMap = new HashMap<String, LiveCategory>();

    /**
     * If a key is missing, the error is logged and a partly filled category is returned. It is
     * registered only when all three fields were read.
     */
    public static LiveCategory FROMJson(JSONObject catObject){
        LiveCategory cat       = new LiveCategory();

        try {
            cat.catId          = catObject.getString("category_id");
            cat.catName        = catObject.getString("category_name");
            cat.parentId       = catObject.getString("parent_id");
            numberMap.put(cat.catId, cat);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return cat;
    }
    /**
     * Returns null for an unknown id.
     */
    public static LiveCategory lookupCategoryByNumber(String number) {
        return numberMap.get(number);
    }
}
