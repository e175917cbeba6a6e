/*
 * Robolectric checks of the catalogue stores in ChannelManager1 and the category and EPG
 * registries. They cover the live category lists under hidden categories and the adult lock, the
 * movie, series, season, catch-up and EPG stores up to clearAll, EPG listing parsing, and movie
 * category lookup by id. Each test starts from the fixture that Tv.load builds, and sets
 * Constants.isPasswordLocked itself wherever the outcome depends on it.
 */
package com.rallerel.etv;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The fixture gives the live categories News, Sports and Movies in that order.
        Tv.load();
    }

    @Test
    public void liveCategoriesHideTheUsersChoiceAndListAnAdultOneLastOnlyWhenLocked() throws Exception {
        Constants.isPasswordLocked = true;
        // ALL and FAVORITE always lead, followed by the server's categories in the order they were
        // added.
        assertEquals("[ALL, FAVORITE, News, Sports, Movies]", ChannelManager1.getLiveCatString(context).toString());
        Constants.isPasswordLocked = false;
        // Only categories are added, with an empty stream list, so no channels change; with the
        // lock off, the expected list omits "For Adults".
        Launcher.addLiveCatalogue(new JSONArray("[{\"category_id\":\"9\",\"category_name\":\"For Adults\",\"parent_id\":\"0\"},"
                + "{\"category_id\":\"4\",\"category_name\":\"Kids\",\"parent_id\":\"0\"}]"), new JSONArray("[]"));
        assertEquals("[ALL, FAVORITE, News, Sports, Movies, Kids]", ChannelManager1.getLiveCatString(context).toString());
        Tv.hideCategory("Sports");
        Tv.hideCategory("Kids");
        Constants.isPasswordLocked = true;
        // The hidden Sports and Kids drop out, and with the lock set the adult category reappears
        // at the end.
        assertEquals("[ALL, FAVORITE, News, Movies, For Adults]", ChannelManager1.getLiveCatString(context).toString());
        // The original list keeps every server category in added order, ignoring hiding and the
        // lock, and has no ALL or FAVORITE.
        assertEquals("[News, Sports, Movies, For Adults, Kids]", ChannelManager1.getOrgLiveCatString().toString());
        assertEquals("Kids", ChannelManager1.getNamedCategory("Kids").getCatName());
        // Lookup by name is case sensitive.
        assertNull(ChannelManager1.getNamedCategory("kids"));
        assertEquals("Sports", LiveCategory.lookupCategoryByNumber(Tv.channel("Tennis Live").getCategoryId()).getCatName());
    }

    @Test
    public void moviesSeriesSeasonsCatchUpAndEpgAreKeptUntilClearAll() throws Exception {
        MovieCategory.FROMJson(new JSONObject("{\"category_id\":\"m1\",\"category_name\":\"Drama\",\"parent_id\":\"0\"}"));
        // FROMJson only registers the category, so the test adds it to movieCategories itself.
        ChannelManager1.movieCategories.add(MovieCategory.lookupCategoryByNumber("m1"));
        TvSeriesCategory series = new TvSeriesCategory();
        series.setCatName("Crime");
        ChannelManager1.tvSeriesCategories.add(series);
        ChannelManager1.updateMovies(new MovieChannels());
        ChannelManager1.updateSeries(new TvSeriesChannels());
        assertEquals("[ALL, Drama]", ChannelManager1.getMovieCatString().toString());
        assertEquals("[ALL, Crime]", ChannelManager1.getSeriesCatString().toString());
        assertEquals(1, ChannelManager1.getAllMovies().size());
        assertEquals(1, ChannelManager1.getAllSeries().size());

        SeasonChannels seasons = new SeasonChannels();
        ChannelManager1.updateSeasons("12", seasons);
        // The season map is keyed by Integer: "12" is stored under 12, while "twelve" is expected
        // to leave no entry, hence size 1.
        ChannelManager1.updateSeasons("twelve", new SeasonChannels());
        assertSame(seasons, ChannelManager1.seasonChannelsHashMap.get(12));
        assertEquals(1, ChannelManager1.seasonChannelsHashMap.size());

        ChannelManager1.catIdToNameMap.put("2", "Sports");
        ChannelManager1.catIdToNameMap.put("1", "News");
        // The ids 2, 1, 2 and null are expected to give [All, 2, 1], so the duplicate and the null
        // are dropped, first-seen order is kept, and the name list maps each id through
        // catIdToNameMap.
        for (String id : new String[]{"2", "1", "2", null}) ChannelManager1.addCatchUpCategory(id);
        ChannelManager1.updateCatchUpChannel(Tv.channel("World News"));
        assertEquals("[All, 2, 1]", ChannelManager1.getCatchUpCategoriesIdString().toString());
        assertEquals("[All, Sports, News]", ChannelManager1.getCatchUpCategoriesString().toString());
        assertEquals(1, ChannelManager1.getAllCatchUpChannels().size());

        Vector<ChannelEpgListings> listings = new Vector<>();
        listings.add(new ChannelEpgListings());
        ChannelManager1.updateChannelEpgList(listings);
        // A null update is expected to leave the stored listings as they were.
        ChannelManager1.updateChannelEpgList(null);
        assertEquals(1, ChannelManager1.epgListings.size());

        ChannelManager1.clearAll();
        assertTrue(ChannelManager1.getAllChannels().isEmpty());
        assertTrue(ChannelManager1.getAllMovies().isEmpty());
        assertTrue(ChannelManager1.seasonChannelsHashMap.isEmpty());
        assertTrue(ChannelManager1.catchUpCategories.isEmpty());
        assertTrue(ChannelManager1.epgListings.isEmpty());
        Constants.isPasswordLocked = true;
        // After clearAll only the two fixed entries remain, even with the lock set.
        assertEquals("[ALL, FAVORITE]", ChannelManager1.getLiveCatString(context).toString());
    }

    /**
     * Builds a listing as the server sends it, with a Base64 title; a null end omits the key so
     * the incomplete case can be tested.
     */
    static JSONObject listing(String title, String start, String end, String archive) throws Exception {
        JSONObject json = new JSONObject().put("has_archive", archive).put("start", start);
        if (end != null) json.put("end", end);
        return json.put("title", Base64.encodeToString(title.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
    }

    @Test
    public void epgListingsDecodeTheTitleAndCollectEachArchiveDateOnce() throws Exception {
        // The date set is static, so it is emptied to keep earlier parses out of the count.
        ChannelEpgListings.epgListingDates.clear();
        // The title contains a non-ASCII dash to check that the Base64 text is decoded as UTF-8.
        ChannelEpgListings evening = ChannelEpgListings.fromJSON(listing("Nachrichten – Abend", "2026-03-05 20:00:00", "2026-03-05 20:30:00", "1"));
        assertEquals("Nachrichten – Abend", evening.getTitle());
        assertEquals("2026-03-05 20:00:00", evening.getStartTime());
        assertEquals("2026-03-05 20:30:00", evening.getEndTime());
        ChannelEpgListings.fromJSON(listing("Late", "2026-03-05 23:00:00", "2026-03-06 00:00:00", "1"));
        ChannelEpgListings.fromJSON(listing("Live", "2026-03-07 10:00:00", "2026-03-07 11:00:00", "0"));
        ChannelEpgListings.fromJSON(listing("Morning", "2026-03-06 08:00:00", "2026-03-06 09:00:00", "1"));
        // The two archived listings on one day add a single date, the one without archive adds
        // none, and the archived listing on the next day adds a second.
        assertEquals("[05 Mar 2026, 06 Mar 2026]", ChannelEpgListings.epgListingDates.toString());

        ChannelEpgListings partial = ChannelEpgListings.fromJSON(listing("No end", "2026-03-09 08:00:00", null, "1"));
        assertEquals("No end", partial.getTitle());
        assertNull(partial.getEndTime());
        // The listing without an end keeps its title and start, but its date is not collected.
        assertEquals(2, ChannelEpgListings.epgListingDates.size());
    }

    @Test
    public void movieCategoriesAreFoundByIdOnlyWhenComplete() throws Exception {
        MovieCategory drama = MovieCategory.FROMJson(new JSONObject("{\"category_id\":\"31\",\"category_name\":\"Drama\",\"parent_id\":\"0\"}"));
        assertSame(drama, MovieCategory.lookupCategoryByNumber("31"));
        assertEquals("Drama", drama.getCatName());
        // Without parent_id the name is still read, but the category is not registered.
        MovieCategory broken = MovieCategory.FROMJson(new JSONObject("{\"category_id\":\"32\",\"category_name\":\"Comedy\"}"));
        assertEquals("Comedy", broken.getCatName());
        assertNull(MovieCategory.lookupCategoryByNumber("32"));
        assertNull(MovieCategory.lookupCategoryByNumber("99"));
    }
}
