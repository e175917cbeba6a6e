/*
 * Serializable holder for one movie's name, which stays null until setName is called.
 */
package com.rallerel.etv;

import java.io.Serializable;

/**
 * One movie of the catalogue.
 */
public class MovieChannels implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
