/*
 * Backs a list of news items from other channels. Each row shows the item's title, its publish
 * time as relative text from DateHelper, and a round coloured letter tile made with TextDrawable.
 * getView inflates the row layout only when no recycled view is given, and keeps the child views
 * in a ViewHolder stored as the view's tag so later binds skip the lookups. The list is held by
 * reference, so getCount and getView see any change the caller makes to it.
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
import com.k3s.aap.datamodels.AapNewsByOtherChannel;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.ui.customviews.ColorGenerator;
import com.k3s.aap.ui.customviews.TextDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsByOtherChannelsAdapter extends BaseAdapter  {

    List<AapNewsByOtherChannel> mDataList;
    Activity mContext;
    LayoutInflater inflater;
    /**
     * Shared across calls and overwritten on each getView, so it only refers to the holder of the
     * row most recently bound.
     */
    ViewHolder mHolder;
    ImageLoader mImageLoader;

    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    private TextDrawable.IBuilder mDrawableBuilder;

    public NewsByOtherChannelsAdapter() {
    }

    public NewsByOtherChannelsAdapter(Activity act, List<AapNewsByOtherChannel> vdo) {
        mDataList = vdo;
        mContext = act;
        inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mImageLoader = ImageLoader.getInstance();
        /*round letter thumbnails with a border*/
        mDrawableBuilder = TextDrawable.builder()
                .beginConfig()
                .withBorder(4)
                .endConfig()
                .round();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        AapNewsByOtherChannel news = mDataList.get(position);

        if (convertView == null) {
            // Inflated without a parent, so this branch runs only when there is no recycled view
            // to reuse.
            vi = inflater.inflate(R.layout.list_row_aap_news_feed_item, null);
            mHolder = new ViewHolder();
            mHolder.newsTitle = (TextView) vi.findViewById(R.id.article_row_title);
            mHolder.newsPublishDate = (TextView) vi.findViewById(R.id.article_row_field1);
            mHolder.thumbnail = (ImageView) vi.findViewById(R.id.article_row_thumbnail_image);
            mHolder.article_row_thumbnail_text = (ImageView) vi.findViewById(R.id.article_row_thumbnail_text);
            // Storing the holder on the view lets a recycled convertView reach its child views
            // without calling findViewById again.
            vi.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) vi.getTag();
        }

        String title = news.getTitle();
        mHolder.newsTitle.setText(title);
        String formattedDate = DateHelper.getRelativeTime(news.getDate_time());
        mHolder.newsPublishDate.setText(formattedDate);

        // always show a letter thumbnail built from the title
        mHolder.thumbnail.setVisibility(View.GONE);
        mHolder.article_row_thumbnail_text.setVisibility(View.VISIBLE);
        TextDrawable drawable;
        // Only titles longer than one character supply their own letter; a null or one-character
        // title falls back to "A". For "Delhi" the tile shows "D" in a colour from
        // getColor("Delhi"), while every fallback tile uses getColor("A") and so all fallback
        // tiles share one colour. Reassigning title here does not change the text already set on
        // the row.
        if (title != null && title.length() > 1) {
            drawable = mDrawableBuilder.build(String.valueOf(title.charAt(0)), mColorGenerator.getColor(title));
        } else {
            title = "A";
            drawable = mDrawableBuilder.build(String.valueOf(title.charAt(0)), mColorGenerator.getColor(title));
        }
        mHolder.article_row_thumbnail_text.setImageDrawable(drawable);

        return vi;
    }

    static class ViewHolder {

        TextView newsTitle, newsPublishDate;
        ImageView thumbnail, article_row_thumbnail_text;

    }
}
