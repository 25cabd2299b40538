/*
 * Shows group participants as rows with a contact name, a status line and an admin marker.
 * Recycled rows are reused through a ViewHolder kept in each row's tag. Each name is looked up
 * from the participant's msisdn, and every row is bound as disabled and not clickable.
 */
package com.zalvevio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevio.apimodel.GroupParticipant;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.utils.xmpputils.Utilities;
import com.lordato.view.R;

import java.util.List;

public class ParticipantsAdapter extends ArrayAdapter<GroupParticipant> {

	private final Activity context;
	private final List<GroupParticipant> list;

	class ViewHolder {		
		TextView name;
		TextView status;
		TextView admin;
		ImageView user_img;
	}

	public ParticipantsAdapter(Activity context, List<GroupParticipant> list) {
		// Rows built by getView come from participant_contact_cell, not from the layout passed
		// here.
		super(context, R.layout.select_contact_cell, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.participant_contact_cell, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.txt_name);
			viewHolder.status = (TextView) view.findViewById(R.id.status_txt);
			viewHolder.user_img = (ImageView) view.findViewById(R.id.img_blocked);
			viewHolder.admin = (TextView) view.findViewById(R.id.admin);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}		
		viewHolder.name.setText(Utilities.getContactName(context, list.get(position).getMsisdn()));
		// Every row gets the same available text, because nothing specific to the participant
		// feeds the status.
		viewHolder.status.setText(QChatSDKTranslations.getTextAvailable().toString()); 
				
		// Only the exact string "1" shows the admin label. The else branch clears it because a
		// recycled row may still show the previous participant's label.
		if (list.get(position).getIs_admin().equals("1")) {
			viewHolder.admin.setText(QChatSDKTranslations.getTextAdmin().toString());
		} else {
			viewHolder.admin.setText("");
		}
		
		view.setEnabled(false);
        view.setClickable(false);  
        
		return view;
	}
}
