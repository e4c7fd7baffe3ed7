/*
 * Backs a list of road shows. Each row shows the description as its title, the proposed date as
 * relative text, a status line and a round tile carrying the state name. getView binds the
 * recycled ViewHolder, builds the tile with TextDrawable and rewrites the PUBLISHED status as
 * "Planned".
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
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.ui.customviews.ColorGenerator;
import com.k3s.aap.ui.customviews.TextDrawable;

import java.util.List;

public class RoadShowAdapter extends BaseAdapter {


    List<Roadshow> roadShowDataCollection;
    LayoutInflater inflater;
    /**
     * Overwritten on each getView, so it refers to the holder of the last row bound.
     */
    ViewHolder holder;

    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    private TextDrawable.IBuilder mDrawableBuilder;

    public RoadShowAdapter() {
    }

    /**
     * The activity is only used to get the layout inflater and is not kept.
     */
    public RoadShowAdapter(Activity act, List<Roadshow> roadShowDataCollection) {
        this.roadShowDataCollection = roadShowDataCollection;
        inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /*round letter thumbnails with a border*/
        mDrawableBuilder = TextDrawable.builder()
                .beginConfig()
                .withBorder(4)
                .endConfig()
                .round();
    }

    @Override
    public int getCount() {
        return roadShowDataCollection.size();
    }

    @Override
    public Object getItem(int position) {
        return roadShowDataCollection.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        Roadshow rsdo = roadShowDataCollection.get(position);
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_row_road_show_list_row, null);
            holder = new ViewHolder();
            holder.roadShowTitle = (TextView) vi.findViewById(R.id.article_row_title);
            holder.roadShowProposedDate = (TextView) vi.findViewById(R.id.article_row_field1);
            holder.statusTV = (TextView) vi.findViewById(R.id.article_row_field2);
            holder.article_row_thumbnail_image = (ImageView) vi.findViewById(R.id.article_row_thumbnail_image);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }


        String title = rsdo.getRoad_show_desc();
        holder.roadShowTitle.setText(title);
        // The proposed date goes through DateHelper, so it reads as time relative to now, like the
        // other feeds.
        holder.roadShowProposedDate.setText(DateHelper.getRelativeTime(rsdo.getRoad_show_propsd_date()));

        // thumbnail shows the state name, defaulting to "DL"
        String state_name = rsdo.getRoad_show_state_name();
        TextDrawable drawable;
        // The tile carries the whole state name, not a first letter, so state "MH" shows "MH", and
        // a null or empty state name shows "DL". Its colour comes from the title, so two shows in
        // one state with different descriptions can get different colours.
        if (state_name != null && !state_name.equals("")) {
            drawable = mDrawableBuilder.build(state_name, mColorGenerator.getColor(title));
        } else {
            state_name = "DL";
            drawable = mDrawableBuilder
                    .build(state_name,
                            mColorGenerator.getColor(title));
        }
        holder.article_row_thumbnail_image.setImageDrawable(drawable);

        String status = rsdo.getRoad_show_status();
        // Matching ignores case, so "published" and "Published" both read "Planned", and any other
        // value is shown as it is. A null or empty status sets no text, so a recycled row keeps
        // the status of the show it displayed before.
        if (status != null && !status.equals("")) {
            if (status.equalsIgnoreCase("PUBLISHED"))
                holder.statusTV.setText("Planned");
            else
                holder.statusTV.setText(status);
        }

        return vi;
    }

    static class ViewHolder {
        TextView roadShowTitle;
        TextView roadShowProposedDate;
        TextView statusTV;

        ImageView article_row_thumbnail_image;
    }

}
