/*
 * Checks, under Robolectric, the movie detail screen and the movie list adapter. details() builds
 * MoviesSingleActivity from an intent carrying every extra the screen reads. The tests then read
 * its views, its window flags on a default and a large screen, and the intent its play button
 * starts. The last test fills MoviesOneAdapter by hand and checks that it reuses a row it is given
 * back.
 */
package com.rallerel.etv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MovieScreensTest {

    /**
     * setup() runs create, start and resume and makes the screen visible, so the views are filled
     * and the window flags are set before any test reads them.
     */
    static MoviesSingleActivity details() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviesSingleActivity.class)
                .putExtra("movieImage", "").putExtra("movieGenre", "Drama").putExtra("moviePlot", "A long night.")
                .putExtra("movieCast", "A. Actor").putExtra("movieRating", "7.5").putExtra("movieDirector", "D. Rector")
                .putExtra("releaseDate", "2001").putExtra("duration", "01:50:00").putExtra("streamId", "77")
                .putExtra("name", "Night Film").putExtra("streamExt", "mkv");
        return Robolectric.buildActivity(MoviesSingleActivity.class, intent).setup().get();
    }

    /**
     * Casts without checking: an id whose view is not a TextView throws ClassCastException, and an
     * id with no view throws NullPointerException.
     */
    static String text(MoviesSingleActivity movie, int id) {
        return ((TextView) movie.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheMovieFromTheIntentFullScreen() throws Exception {
        MoviesSingleActivity movie = details();
        assertEquals("Night Film", text(movie, R.id.movie_name_is));
        assertEquals("7.5", text(movie, R.id.rating));
        assertEquals("Drama", text(movie, R.id.genre));
        assertEquals("2001", text(movie, R.id.year));
        assertEquals("01:50:00", text(movie, R.id.length));
        assertEquals("D. Rector", text(movie, R.id.director));
        assertEquals("A. Actor", text(movie, R.id.actors));
        assertEquals("A long night.", text(movie, R.id.description));
        // Tv.drawn runs the looper for up to 10 s until Picasso sets a drawable, so a slow load
        // still passes; a load that never finishes gives null here.
        assertNotNull("the placeholder poster", Tv.drawn((ImageView) movie.findViewById(R.id.poster)));
        // Each check masks one bit, so other flags set on the window do not matter.
        int flags = movie.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /**
     * With the large qualifier, the screen hides the navigation bar and the action bar and leaves
     * keep-screen-on unset, unlike the default screen above.
     */
    @Test
    @Config(qualifiers = "large")
    public void aTabletHidesTheSystemUiAndTheActionBar() {
        MoviesSingleActivity movie = details();
        assertTrue((movie.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertFalse(movie.getSupportActionBar().isShowing());
        assertEquals(0, movie.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void playHandsTheMoviesStreamToAVideoPlayer() {
        Constants.ServerName = "http://tv.test";
        Constants.ServerUserName = "u";
        Constants.ServerPassword = "p";
        MoviesSingleActivity movie = details();
        movie.findViewById(R.id.play_movie_button).performClick();
        // Robolectric records the started intent instead of launching anything; if none was
        // started, this is null and the next line throws.
        Intent play = shadowOf(movie).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://tv.test/movie/u/p/77.mkv", play.getDataString());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void moviesOneAdapterListsMovieNamesInAMoviesScreen() {
        Robolectric.buildActivity(MoviesActivity.class).setup();
        MoviesOneActivity activity = Robolectric.buildActivity(MoviesOneActivity.class).setup().get();
        Vector<MovieChannels> movies = new Vector<>();
        for (String name : new String[]{"First", "Second"}) {
            MovieChannels movie = new MovieChannels();
            movie.setName(name);
            movies.add(movie);
        }
        ListView list = new ListView(activity);
        activity.setContentView(list);
        MoviesOneAdapter adapter = new MoviesOneAdapter(activity, R.layout.movies_one_item, movies);
        list.setAdapter(adapter);
        // A null convertView makes the adapter inflate a row. Handing that row back for position 1
        // must return the same object, refilled with the second name.
        View row = adapter.getView(0, null, list);
        assertEquals("First", ((TextView) row.findViewById(R.id.label)).getText().toString());
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("Second", ((TextView) row.findViewById(R.id.label)).getText().toString());
    }
}
