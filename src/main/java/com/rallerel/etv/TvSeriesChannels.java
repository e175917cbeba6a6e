package com.rallerel.etv;

import java.io.Serializable;

/**
 * One TV series of the catalogue.
 */
public class TvSeriesChannels implements Serializable {
}
