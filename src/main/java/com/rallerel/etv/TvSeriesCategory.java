/*
 * Serializable holder for one series category's name, which stays null until setCatName is called.
 */
package com.rallerel.etv;

import java.io.Serializable;

/**
 * One TV series category.
 */
public class TvSeriesCategory implements Serializable {
    private String catName;

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
