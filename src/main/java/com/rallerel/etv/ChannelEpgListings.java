/*
 * Turns one programme-guide entry from a JSON object into this object. It decodes the Base64 title
 * as UTF-8 and copies the archive flag, start and end strings. While doing so it records each
 * archived entry's start date in a list shared by every instance. The two timestamps are filled
 * only through their setters.
 */
package com.rallerel.etv;

import android.util.Base64;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONObject;

public class ChannelEpgListings implements Serializable {

	private static final long serialVersionUID = -2385882616451670852L;
	private static final String TAG = "ChannelEpgListings";

	private long startTimeStamp;
	private long endTimeStamp;
	private String title, startTime, endTime;
	private String hasArchive;
	/**
	 * Shared by all instances and grows across every parse; nothing here clears it, and
	 * ChannelManager1.clearAll does not touch it either.
	 */
	public static Vector<String> epgListingDates = new Vector<>();

	public long getStartTimeStamp() {
		return startTimeStamp;
	}

	public void setStartTimeStamp(long startTimeStamp) {
		this.startTimeStamp = startTimeStamp;
	}

	public long getEndTimeStamp() {
		return endTimeStamp;
	}

	public void setEndTimeStamp(long endTimeStamp) {
		this.endTimeStamp = endTimeStamp;
	}

	public static ChannelEpgListings fromJSON(JSONObject jsonObject) {
		ChannelEpgListings epgListings = new ChannelEpgListings();
		try {
			// Fields are filled in order, so if decoding or a missing key throws here, every later
			// field stays null.
			byte[] titleDataDec = Base64.decode(jsonObject.getString("title"), Base64.DEFAULT);
			String title = new String(titleDataDec, "UTF-8");
			epgListings.title = title;
			epgListings.hasArchive = jsonObject.getString("has_archive");
			epgListings.startTime = jsonObject.getString("start");
			epgListings.endTime = jsonObject.getString("end");
			// Collect the distinct dates of archived listings for the catch-up date picker
			if (epgListings.hasArchive.equals("1")) {
				// Takes the text before the first space as the date and parses it as yyyy-MM-dd.
				// It is then re-rendered as day, short month name and year in the default locale.
				String[] dateTime = epgListings.startTime.split(" ");
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateTime[0]);
				String finalDate = new SimpleDateFormat("dd MMM yyyy").format(date);
				// The contains check keeps each rendered date once, in first-seen order.
				if (!epgListingDates.contains(finalDate))
					epgListingDates.add(finalDate);
			}
		} catch (Exception exception) {
			// A parse failure is only printed, and the partly filled object is still returned.
			exception.printStackTrace();
		}
		return epgListings;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getHasArchive() {
		return hasArchive;
	}

	public void setHasArchive(String hasArchive) {
		this.hasArchive = hasArchive;
	}
}
