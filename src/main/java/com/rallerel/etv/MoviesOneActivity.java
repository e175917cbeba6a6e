/*
 * Shows the activity_movies_one layout with no further setup.
 */
package com.rallerel.etv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MoviesOneActivity extends AppCompatActivity {

    private static final String TAG = "MoviesOneActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_one);
    }
}
