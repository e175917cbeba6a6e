/*
 * Shows one movie's details, passed in as string extras. Its play button hands the stream URL to
 * any app that can play video. Tablets, as set by the isTablet resource, hide the system bars and
 * the action bar; other devices just go full screen and keep the screen on.
 */
package com.rallerel.etv;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class MoviesSingleActivity extends AppCompatActivity {

    private static final String TAG = "MoviesSingleActivity";
    String movieImage = "";
    String movieGenre = "";
    String moviePlot = "";
    String movieCast = "";
    String movieRating = "";
    String movieDirector = "";
    String releaseDate = "";
    String duration = "";
    String streamId;
    String streamName;
    String streamExt;

    ImageView poster;
    TextView movieName,rating,genre,year,length,director,actors,description;
    Button playMovieButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_single);
        Log.d(TAG, "onCreate: movies single activity");

        // On tablets the status and navigation bars are hidden through the system UI flags, and
        // the action bar is hidden too.
        if(getResources().getBoolean(R.bool.isTablet)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            ActionBar bar = getActionBar();
            if(bar != null)
                bar.hide();

            if (Build.VERSION.SDK_INT >= 21) {
                Launcher.hideActionBar(this);
            }

        }
        else{

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }


        // Every extra is read as a string, and a missing one becomes null. A null movieImage
        // throws inside the try below, which skips every later setText.
        movieImage = getIntent().getExtras().getString("movieImage");
        movieGenre = getIntent().getExtras().getString("movieGenre");
        moviePlot = getIntent().getExtras().getString("moviePlot");
        movieCast = getIntent().getExtras().getString("movieCast");
        movieRating = getIntent().getExtras().getString("movieRating");
        movieDirector = getIntent().getExtras().getString("movieDirector");
        releaseDate = getIntent().getExtras().getString("releaseDate");
        duration = getIntent().getExtras().getString("duration");
        streamId = getIntent().getExtras().getString("streamId");
        streamName = getIntent().getExtras().getString("name");
        streamExt = getIntent().getExtras().getString("streamExt");


        movieName = (TextView)findViewById(R.id.movie_name_is);
        poster = (ImageView)findViewById(R.id.poster);
        playMovieButton = (Button)findViewById(R.id.play_movie_button);
        rating = (TextView)findViewById(R.id.rating);
        genre = (TextView)findViewById(R.id.genre);
        year = (TextView)findViewById(R.id.year);
        length = (TextView)findViewById(R.id.length);
        director = (TextView)findViewById(R.id.director);
        actors = (TextView)findViewById(R.id.actors);
        description = (TextView)findViewById(R.id.description);

        try{

            movieName.setText(streamName);
            // An empty image string loads the placeholder drawable instead of a URL.
            if(!movieImage.isEmpty()){
                Picasso.with(this).load(movieImage).placeholder(R.drawable.placefinal).into(poster);
            }else{
                Picasso.with(this).load(R.drawable.placefinal).into(poster);
            }
            rating.setText(movieRating);
            genre.setText(movieGenre);
            year.setText(releaseDate);
            length.setText(duration);
            director.setText(movieDirector);
            actors.setText(movieCast);
            description.setText(moviePlot);

        }
        catch(Exception e){
            e.printStackTrace();
        }

        playMovieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(Constants.ServerName + "/movie/" + Constants.ServerUserName + "/"
                        + Constants.ServerPassword + "/" + streamId + "." + streamExt), "video/*");
                startActivity(intent);
            }
        });

    }
}
