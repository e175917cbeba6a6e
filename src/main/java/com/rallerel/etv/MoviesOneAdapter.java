/*
 * Lists MovieChannels by name, writing each item's name into the label TextView of the given row
 * layout. A holder kept in each row's tag lets recycled rows skip the view lookup.
 */
package com.rallerel.etv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

public class MoviesOneAdapter extends ArrayAdapter<MovieChannels> {
    private static final String TAG = "MoviesOneAdapter";
    Context context;
    int layoutResourceId;
    Vector<MovieChannels> data = new Vector<MovieChannels>();
    Vector<MovieChannels> moviesData = new Vector<MovieChannels>();

    public MoviesOneAdapter(Context context, int layoutResourceId,
                            Vector<MovieChannels> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.moviesData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        moviesOneHolder holder = null;

        if (view == null) {

            // The context must be an Activity, because its layout inflater is reached by casting.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);

            holder = new moviesOneHolder();
            // The holder is built only when a new row is inflated; recycled rows get it back from
            // the tag.
            holder.chName = (TextView) view.findViewById(R.id.label);

            view.setTag(holder);
        } else {
            holder = (moviesOneHolder) view.getTag();
        }

        // Reads from moviesData, the vector passed to the constructor, so the positions line up
        // with the items given to the base adapter.
        MovieChannels item = moviesData.get(position);
        holder.chName.setText(item.getName());
        return view;
    }

    static class moviesOneHolder {
        TextView chName;
    }
}
