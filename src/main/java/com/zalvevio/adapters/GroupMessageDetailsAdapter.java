/*
 * Shows GroupMessageDetail entries as read-only rows, each giving a participant's msisdn and a
 * time. getView reuses recycled rows and keeps their child views in a ViewHolder stored as the
 * row's tag, so the lookups happen once per inflated row.
 */
package com.zalvevio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevio.apimodel.GroupMessageDetail;
import com.lordato.view.R;

import java.util.List;

public class GroupMessageDetailsAdapter extends ArrayAdapter<GroupMessageDetail> {

	private final Activity context;
	private final List<GroupMessageDetail> list;

	class ViewHolder {		
		TextView name;
		TextView time;
		ImageView user_img;
	}

	public GroupMessageDetailsAdapter(Activity context, List<GroupMessageDetail> list) {
		super(context, R.layout.group_message_detail_participant_cell, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final ViewHolder viewHolder;
		// A null convertView means no row is available to recycle, so a new one is inflated and
		// its holder is built and attached.
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.group_message_detail_participant_cell, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.textViewName);
			viewHolder.time = (TextView) view.findViewById(R.id.textViewTime);
			viewHolder.user_img = (ImageView) view.findViewById(R.id.image_participant);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}		
		viewHolder.name.setText(list.get(position).getMsisdn());
		viewHolder.time.setText(list.get(position).getTime()); 
		
		// Each bind marks the row disabled and not clickable, so rows keep that state when they
		// are recycled.
		view.setEnabled(false);
        view.setClickable(false);  
        
		return view;
	}
}
