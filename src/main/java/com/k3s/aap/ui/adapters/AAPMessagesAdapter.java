/*
 * Adapts a list of Messages for a list view, showing each one's title, publish date and thumbnail
 * in one row. Only the two-argument constructor sets the list and the inflater, and every other
 * method reads them. getView reuses recycled rows through a ViewHolder kept in the row's tag, so
 * view lookups happen only when a row is first inflated.
 */
package com.k3s.aap.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.k3s.aap.R;
import com.k3s.aap.datamodels.Messages;

import java.util.List;

public class AAPMessagesAdapter extends BaseAdapter {

	List<Messages> msgsDataCollection;
	LayoutInflater inflater;
	/**
	 * Overwritten on every getView call. The holder that belongs to a row is the one stored in
	 * that row's tag.
	 */
	ViewHolder holder;

	public AAPMessagesAdapter() {
	}

	public AAPMessagesAdapter(Activity act, List<Messages> msgsDataCollection) {
		this.msgsDataCollection = msgsDataCollection;
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return msgsDataCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return msgsDataCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows list order, not item identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Messages messages = msgsDataCollection.get(position);

		View vi = convertView;

		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are cached.
		if (convertView == null) {

			// Inflated without a parent, so it is not attached here. The list attaches the
			// returned view.
			vi = inflater.inflate(R.layout.list_row_article_light_theme, null);

			holder = new ViewHolder();
			holder.msg_title = (TextView) vi.findViewById(R.id.article_row_title);
			holder.msg_publish_date = (TextView) vi.findViewById(R.id.article_row_field1);
			holder.msg_thumbnail_path = (ImageView) vi.findViewById(R.id.article_row_thumbnail_image);
			vi.setTag(holder);
		} else {
			// A recycled row still carries the holder created when it was first inflated.
			holder = (ViewHolder) vi.getTag();
		}

		holder.msg_title.setText(messages.getMsg_title());
		holder.msg_publish_date.setText(messages.getMsg_publish_date());


        // Both branches set an image, so a recycled row never keeps the previous item's bitmap. A
        // null image shows the placeholder drawable.
        if(messages.getImage() != null) {
            holder.msg_thumbnail_path.setImageBitmap(messages.getImage());
        } else {
            holder.msg_thumbnail_path.setImageResource(R.drawable.image_not_available);
        }

		return vi;
	}

	static class ViewHolder {
		TextView msg_title, msg_publish_date;
		ImageView msg_thumbnail_path, msg_video_path;
	}

}
