/*
 * Describes a movie category: its id, name and parent id from a JSON object, plus the
 * MovieChannels added to it. FROMJson also registers each fully parsed category in a static map
 * keyed by its id, and lookupCategoryByNumber reads that map.
 */
package com.rallerel.etv;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class MovieCategory implements Serializable {
    protected Vector<MovieChannels> movieChannels = new Vector<MovieChannels>();
    private String catId;
    private String catName;
    private String parentId;
    MovieCategory() {

    }

    public Vector<MovieChannels> getChannels(){
        return movieChannels;
    }
    public void addChannel(MovieChannels channel) {
        movieChannels.add(channel);
    }
    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Static and shared by all parsing, so a later category with the same id replaces the earlier
     * entry.
     */
    static Map<String, MovieCategory> numberMap = new HashMap<String, MovieCategory>();

    public static MovieCategory FROMJson(JSONObject catObject){
        MovieCategory cat       = new MovieCategory();

        try {
            // If any key is missing, getString throws; the error is printed, and the category is
            // returned with only the fields read so far and is not added to numberMap, because put
            // runs last.
            cat.catId          = catObject.getString("category_id");
            cat.catName        = catObject.getString("category_name");
            cat.parentId       = catObject.getString("parent_id");
            numberMap.put(cat.catId, cat);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return cat;
    }
    public static MovieCategory lookupCategoryByNumber(String number) {
        return numberMap.get(number);
    }
}
