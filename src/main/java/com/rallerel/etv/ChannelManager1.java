/*
 * Holds the app's loaded content in static fields: category lists and item lists for live
 * channels, movies and series, plus seasons by series id, catch-up categories and channels, and
 * guide listings. clearAll, the category-string builders and updateChannelEpgList synchronize on
 * padLock. The add and get methods rely only on Vector's own per-call locking, and getters return
 * the live vectors rather than copies.
 */
package com.rallerel.etv;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ChannelManager1 {

	/**
	 * Single lock that groups multi-step reads and rebuilds so they are not interleaved with
	 * clearAll.
	 */
	static Object padLock = new Object();

	static Vector<LiveCategory> liveCategories = new Vector<>();
	static Vector<MovieCategory> movieCategories = new Vector<>();
	static Vector<TvSeriesCategory> tvSeriesCategories = new Vector<>();

	static Vector<LiveChannels> allChannels = new Vector<>();
	static Vector<MovieChannels> allMovies = new Vector<>();
	static Vector<TvSeriesChannels> allSeries = new Vector<>();

	/**
	 * Index into liveCategories of the adult category found by the last getLiveCatString call, or
	 * -1 when none was found.
	 */
	static int notePosition = 0;

	public static HashMap<Integer, SeasonChannels> seasonChannelsHashMap = new HashMap<>();

	public static Vector<String> catchUpCategories = new Vector<>();
	public static Vector<LiveChannels> catchUpChannels = new Vector<>();

	/**
	 * Maps catch-up category ids to display names; clearAll leaves it untouched.
	 */
	public static HashMap<String, String> catIdToNameMap = new HashMap<>();

	static Vector<ChannelEpgListings> epgListings = new Vector<>();

	public static void clearAll() {
		synchronized (padLock) {
			liveCategories.clear();
			movieCategories.clear();
			tvSeriesCategories.clear();

			allChannels.clear();
			allMovies.clear();
			allSeries.clear();

			seasonChannelsHashMap.clear();

			catchUpCategories.clear();
			catchUpChannels.clear();

			epgListings.clear();
		}
	}

	/**
	 * Builds the live category menu: ALL and FAVORITE, then every category whose name is absent
	 * from the cattable data. For example, categories News, ADULTS and Sports with Sports in
	 * cattable give ALL, FAVORITE, News, and ADULTS is added last only when
	 * Constants.isPasswordLocked is true.
	 */
	public static Vector<String> getLiveCatString(Context context) {
		synchronized (padLock) {
			CatDatabase database = new CatDatabase(context);
			Vector<String> vector = database.getCategoryData("cattable");
			Vector<String> orgCat = new Vector<>();
			orgCat.add("ALL");
			orgCat.add("FAVORITE");
			// Reset on each call so an index from an earlier list is never used.
			notePosition = -1;
			// Adult categories are held back and only appended at the end when locked
			for (int i = 0; i < liveCategories.size(); i++) {
				// The cattable check runs first, so an adult category listed there is never
				// appended.
				if (!vector.contains(liveCategories.get(i).getCatName())) {
					if (liveCategories.get(i).getCatName().equalsIgnoreCase("FOR ADULTS") || liveCategories.get(i).getCatName().equalsIgnoreCase("ADULTS")) {
						// The last matching category wins. If none matches, nothing is appended.
						notePosition = i;
					} else {
						orgCat.add(liveCategories.get(i).getCatName());
					}
				}
			}
			if (Constants.isPasswordLocked && notePosition >= 0) {
				orgCat.add(liveCategories.get(notePosition).getCatName());
			}
			return orgCat;
		}
	}

	public static Vector<String> getOrgLiveCatString() {
		synchronized (padLock) {
			Vector<String> orgCat = new Vector<>();
			for (int i = 0; i < liveCategories.size(); i++) {
				orgCat.add(liveCategories.get(i).getCatName());
			}
			return orgCat;
		}
	}

	/**
	 * Exact, case-sensitive match with no lock held; returns null when no name matches.
	 */
	public static LiveCategory getNamedCategory(String name) {
		Iterator<LiveCategory> iterator = liveCategories.iterator();
		while (iterator.hasNext()) {
			LiveCategory category = iterator.next();
			if (category.getCatName().equals(name)) {
				return category;
			}
		}
		return null;
	}

	public static void updateChannels(LiveChannels channels) {
		try {
			allChannels.add(channels);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static Vector<LiveChannels> getAllChannels() {
		return allChannels;
	}

	public static void updateMovies(MovieChannels channels) {
		try {
			allMovies.add(channels);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static Vector<MovieChannels> getAllMovies() {
		return allMovies;
	}

	public static Vector<String> getMovieCatString() {
		synchronized (padLock) {
			Vector<String> orgCat = new Vector<>();
			orgCat.add("ALL");
			for (int i = 0; i < movieCategories.size(); i++) {
				orgCat.add(movieCategories.get(i).getCatName());
			}
			return orgCat;
		}
	}

	public static void updateSeries(TvSeriesChannels channels) {
		try {
			allSeries.add(channels);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static Vector<TvSeriesChannels> getAllSeries() {
		return allSeries;
	}

	public static Vector<String> getSeriesCatString() {
		synchronized (padLock) {
			Vector<String> orgCat = new Vector<>();
			orgCat.add("ALL");
			for (int i = 0; i < tvSeriesCategories.size(); i++) {
				orgCat.add(tvSeriesCategories.get(i).getCatName());
			}
			return orgCat;
		}
	}

	/**
	 * A non-numeric id makes parseInt throw, which is caught and printed with the map unchanged. A
	 * repeated id replaces the earlier seasons.
	 */
	public static void updateSeasons(String seriesId, SeasonChannels channels) {
		try {
			seasonChannelsHashMap.put(Integer.parseInt(seriesId), channels);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Null ids are ignored and duplicates skipped, so insertion order is the first-seen order.
	 */
	public static void addCatchUpCategory(String catId) {
		if (catId == null)
			return;
		if (!catchUpCategories.contains(catId))
			catchUpCategories.add(catId);
	}

	/**
	 * Both catch-up lists start with "All", so index i here names the same category as index i in
	 * getCatchUpCategoriesString.
	 */
	public static Vector<String> getCatchUpCategoriesIdString() {
		Vector<String> temp = new Vector<>();
		temp.add("All");
		for (String s : catchUpCategories) {
			temp.add(s);
		}
		return temp;
	}

	public static Vector<String> getCatchUpCategoriesString() {
		Vector<String> temp = new Vector<>();
		temp.add("All");
		for (String s : catchUpCategories) {
			// An id missing from catIdToNameMap adds a null entry, which keeps the two lists
			// aligned.
			temp.add(catIdToNameMap.get(s));
		}
		return temp;
	}

	public static void updateCatchUpChannel(LiveChannels channels) {
		catchUpChannels.add(channels);
	}

	public static Vector<LiveChannels> getAllCatchUpChannels() {
		return catchUpChannels;
	}

	/**
	 * A null argument keeps the previous listings. Otherwise the same vector is emptied and
	 * refilled, so callers already holding epgListings see the new contents.
	 */
	public static void updateChannelEpgList(Vector<ChannelEpgListings> temp) {
		if (temp == null) {
			return;
		}
		synchronized (padLock) {
			epgListings.clear();
			epgListings.addAll(temp);
		}
	}
}
