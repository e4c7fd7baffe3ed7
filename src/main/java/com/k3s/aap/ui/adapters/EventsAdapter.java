/*
 * Adapts a list of Event items for a list view, showing the title, start date, end date and
 * thumbnail in each row. Rows reuse the same layout as other article lists, with the second field
 * holding the end date. Recycled rows are rebound through a ViewHolder stored in the view's tag.
 * Only the two-argument constructor sets the list and the inflater that the other methods need.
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
import com.k3s.aap.datamodels.Event;

import java.util.List;

public class EventsAdapter extends BaseAdapter {

	List<Event> eventsDataCollection;
	LayoutInflater inflater;
	/**
	 * Holds only the holder of the row being bound at that moment. Each row's own holder lives in
	 * its tag.
	 */
	ViewHolder holder;
	
	public EventsAdapter() {}
	
	public EventsAdapter(Activity act, List<Event> eventsDataCollection) {
		this.eventsDataCollection = eventsDataCollection;
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return eventsDataCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return eventsDataCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Event events = eventsDataCollection.get(position);

		View vi = convertView;

		// The row is inflated and its child views are looked up once, only when no recycled view
		// is passed in.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.list_row_article_light_theme, null);

			holder = new ViewHolder();
			holder.eventTitle = (TextView) vi.findViewById(

                            R.id.article_row_title);
			holder.eventStartDate = (TextView) vi.findViewById(R.id.article_row_field1);
			holder.eventEndDate = (TextView) vi.findViewById(R.id.article_row_field2);
			holder.eventThumbnail = (ImageView) vi.findViewById(R.id.article_row_thumbnail_image);
			vi.setTag(holder);
		} else {
			// Reuses the holder saved when this recycled row was created.
			holder = (ViewHolder) vi.getTag();
		}

		// Every text field is set on each bind, so values from an earlier item never remain in a
		// reused row.
		holder.eventTitle.setText(events.getEvent_title());
		holder.eventStartDate.setText(events.getEvent_start_date());
		holder.eventEndDate.setText(events.getEvent_end_date());
      
        // A missing bitmap falls back to the placeholder image, which also replaces any picture
        // left in a recycled row.
        if(events.getImage() != null) {
            holder.eventThumbnail.setImageBitmap(events.getImage());
        } else {
            holder.eventThumbnail.setImageResource(R.drawable.image_not_available);
        }

        return vi;
	}

	static class ViewHolder {
		TextView eventTitle, eventStartDate, eventEndDate;
		ImageView eventThumbnail;
	}
}
