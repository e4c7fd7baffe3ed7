/*
 * Pages a tutorial by building each page view on demand from a parallel pair of arrays; the page
 * view itself serves as the pager's key object.
 */
package com.k3s.aap.ui.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.k3s.aap.R;

/**
 * Tutorial pages: page i shows image i with caption i.
 */
public class TutorialPagerAdapter extends PagerAdapter {

	Activity mContext;
	int[] mImages;
	String[] mCaptions;
	LayoutInflater inflater;

	public TutorialPagerAdapter(Activity context, int[] images, String[] captions) {
		mContext = context;
		mImages = images;
		mCaptions = captions;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes from the images alone, so captions must hold at least as many entries as
		// images.
		return mImages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = inflater.inflate(R.layout.tutorial_page, container, false);
		ImageView image = (ImageView) page.findViewById(R.id.tutorial_page_image);
		TextView caption = (TextView) page.findViewById(R.id.tutorial_page_caption);
		image.setImageResource(mImages[position]);
		caption.setText(mCaptions[position]);
		// The adapter must add the page to the container itself; destroyItem removes it again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
