/*
 * Shows the activity_movies layout and does nothing else.
 */
package com.rallerel.etv;

import android.app.Activity;
import android.os.Bundle;

public class MoviesActivity extends Activity {

    final String TAG = "MoviesActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);
    }
}
