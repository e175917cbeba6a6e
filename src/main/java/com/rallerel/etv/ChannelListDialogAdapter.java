/*
 * Renders each LiveChannels entry of a vector as a row showing its number and name. It inflates
 * the given layout only when no recycled row is offered. It caches the two text views in a holder
 * stored as the row's tag, so reused rows skip the view lookups.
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

public class ChannelListDialogAdapter extends ArrayAdapter<LiveChannels> {
	int layoutResourceId;
	Context context;
	Vector<LiveChannels> data = new Vector<LiveChannels>();

	public ChannelListDialogAdapter(Context context, int layoutResourceId, Vector<LiveChannels> arrayList) {
		super(context, layoutResourceId, arrayList);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = arrayList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		channelListDialogHolder holder = null;
		if (row == null) {
			// The context must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new channelListDialogHolder();
			holder.chNumber = row.findViewById(R.id.dialog_channel_number);
			holder.chName = row.findViewById(R.id.dialog_channel_name);
			row.setTag(holder);
		} else {
			holder = (channelListDialogHolder) row.getTag();
		}
		// Reads from the same vector handed to the superclass, so the adapter's count and this
		// lookup agree.
		LiveChannels channels = data.get(position);
		holder.chNumber.setText(channels.getNum());
		holder.chName.setText(channels.getName());
		return row;
	}

	static class channelListDialogHolder {
		TextView chNumber, chName;

	}
}
