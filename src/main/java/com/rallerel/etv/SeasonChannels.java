package com.rallerel.etv;

import java.io.Serializable;

/**
 * The seasons of one TV series, kept by series id in ChannelManager1.
 */
public class SeasonChannels implements Serializable {
}
