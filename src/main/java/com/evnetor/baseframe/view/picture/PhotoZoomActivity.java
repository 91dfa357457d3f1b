/*
 * Shows a full-screen, swipeable gallery of images whose list arrives as a JSON string extra. The
 * list is parsed into a static field, so a later launch without that extra reuses the previous
 * list. onCreate wires the pager to an inner adapter that builds one ZoomImageView per page and
 * loads its image. Tapping the pager or an image finishes the activity. Each page change shows an
 * "n/total" label and schedules hideIndexTask to hide it four seconds later.
 */
package com.evnetor.baseframe.view.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evnetor.baseframe.R;

import java.util.List;

import app.glide.ImageLoader;

import json.JsonUtils;

public class PhotoZoomActivity extends Activity {
	private ExtendedViewPager viewPager;
	private int position;
	/**
	 * Static, so it outlives this instance: when the intent has no "imagesurl", the list from an
	 * earlier launch is shown.
	 */
	private static List<String> lastImageUrls;
	private List<String> imageUrls;
	private boolean localImage = false;
	private TextView indexText;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_zoom);
		viewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		indexText = (TextView) findViewById(R.id.txt_index);
		Intent received = getIntent();
		if (received.getExtras() != null) {
			if (received.getStringExtra("imagesurl") != null)
				lastImageUrls = JsonUtils.parseList(
						received.getStringExtra("imagesurl"), String.class);
			position = received.getIntExtra("position", 0);
			localImage = received.getBooleanExtra("localImg", false);
			address = received.getStringExtra("address");
		}
		imageUrls = lastImageUrls;
		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(position);
		viewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The label is one-based: item 0 of 5 images shows "1/5".
				indexText.setText(viewPager.getCurrentItem() + 1 + "/"
						+ imageUrls.size());
				indexText.setVisibility(View.VISIBLE);

				// Removing the pending task first restarts the 4000 ms countdown on every change,
				// so fast swipes don't hide the label early.
				indexText.removeCallbacks(hideIndexTask);
				indexText.postDelayed(hideIndexTask, 4000);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	Runnable hideIndexTask = new Runnable() {

		@Override
		public void run() {
			if (indexText != null)
				indexText.setVisibility(View.GONE);
		}
	};

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A null list yields zero pages instead of a NullPointerException.
			if (imageUrls != null && imageUrls.size() > 0)
				return imageUrls.size();
			else
				return 0;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Each page's key object is the view itself, as returned by instantiateItem.
			return v == o;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			ZoomImageView photoView = new ZoomImageView(container.getContext());
			// A null list entry is passed to the loader as null.
			ImageLoader
					.loadUrl(
							imageUrls.get(position) != null ? !localImage ? imageUrls
									.get(position).toString() : imageUrls
									.get(position) : null).into(photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, keeping the container in step with the
			// pages the pager holds.
			container.removeView((View) object);
		}
	}
}
