/*
 * Feeds a pager: getCount is the length of the TypedArray, and instantiateItem builds a fresh
 * ImageView for the page at that position, adds it to the container and returns it as the page's
 * key.
 */
package com.bratara.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One help page per image of the given array (R.array.HelpScreens), each shown whole.
 */
public class HelpImageAdapter extends PagerAdapter {

	Context context;
	TypedArray images;

	public HelpImageAdapter(Context context, TypedArray images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so the pager matches pages by
		// identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// getResourceId returns 0 for an index that holds no resource.
		imageView.setImageResource(images.getResourceId(position, 0));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A page leaving the pager's window is removed here and rebuilt by instantiateItem when it
		// comes back.
		container.removeView((View) object);
	}
}
