/*
 * Binds AapWebsiteNew items to news rows showing the title, a relative publish time and an image.
 * The image is either a remote thumbnail or, when none exists, a round badge holding a letter of
 * the title. The badge builder is configured once in the constructor with a border of 4 and a
 * round shape. Its colour comes from the Material palette generator, keyed by the title string.
 * Because rows are recycled, each bind sets the visibility of both image views.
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
import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.ui.customviews.ColorGenerator;
import com.k3s.aap.ui.customviews.TextDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    ViewHolder mHolder;
    LayoutInflater inflater;
    List<AapWebsiteNew> mDataList;
    Activity mContext;
    String mCategory;

    /**
     * Supplies the badge colour, looked up from the title text.
     */
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    private TextDrawable.IBuilder mDrawableBuilder;
    ImageLoader mImageLoader;


    public NewsAdapter() {
    }

    public NewsAdapter(Activity act, List<AapWebsiteNew> newsList, String category) {
        this.mDataList = newsList;
        this.mContext = act;
        this.mCategory = category;

        this.inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mImageLoader = ImageLoader.getInstance();

        // Configured once and reused for every badge: a border of 4 and a round shape.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the row is prepared, since every branch below uses it.
        final AapWebsiteNew news = mDataList.get(position);
        View vi = convertView;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_row_aap_news_feed_item, null);
            mHolder = new ViewHolder();
            mHolder.newsTitle = (TextView) vi.findViewById(R.id.article_row_title);
            mHolder.newsPublishDate = (TextView) vi.findViewById(R.id.article_row_field1);
            mHolder.thumbnail = (ImageView) vi.findViewById(R.id.article_row_thumbnail_image);
            mHolder.article_row_thumbnail_text = (ImageView) vi.findViewById(R.id.article_row_thumbnail_text);
            vi.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) vi.getTag();
        }

        String title = news.getTitle();
        mHolder.newsTitle.setText(title);
        // The item's date and time is shown relative to now through DateHelper.
        mHolder.newsPublishDate.setText(DateHelper.getRelativeTime(news.getDate_time()));
        String imageURL = news.getThumbnail();

        // A null or empty thumbnail switches the row to the letter badge.
        if (imageURL == null || imageURL.equals("")) {
            mHolder.thumbnail.setVisibility(View.GONE);
            mHolder.article_row_thumbnail_text.setVisibility(View.VISIBLE);


            // No image: show a round badge with the title's first letter
            if (title != null && title.length() > 1)  {
                TextDrawable drawable = mDrawableBuilder.build(String.valueOf(title.charAt(0)), mColorGenerator.getColor(title));
                mHolder.article_row_thumbnail_text.setImageDrawable(drawable);
            }
            else {
                // Changes only the local variable, after the text view has already received the
                // real title, so only the badge shows "A".
                title = "A";
                TextDrawable drawable = mDrawableBuilder.build(String.valueOf(title.charAt(0)), mColorGenerator.getColor(title));
                mHolder.article_row_thumbnail_text.setImageDrawable(drawable);
            }

        } else {
            // Both visibilities are set, so a row recycled from a badge item shows the picture
            // again.
            mHolder.article_row_thumbnail_text.setVisibility(View.GONE);
            mHolder.thumbnail.setVisibility(View.VISIBLE);
            // The stored thumbnail value is turned into a full address by URLBuilder before
            // loading.
            mImageLoader.displayImage(URLBuilder.getAapWebsiteNewsImageURL(imageURL), mHolder.thumbnail);
        }

        return vi;
    }

    static class ViewHolder {
        TextView newsTitle, newsPublishDate;
        ImageView thumbnail, article_row_thumbnail_text;
    }
}
