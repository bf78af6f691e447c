/*
 * Shows one album's pictures in a grid, taking the list and the title from the starting intent.
 * Tapping a picture sends its path on to CutPictureActivity and closes this screen; the back arrow
 * only closes it.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.adapter.ImageGridAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.util.helper.ListItem;

import java.util.List;

/**
 * Pictures of one album (extras imagelist and bucketName from ShowPictureActivity); the picked
 * picture goes to CutPictureActivity as bitmappath.
 */
public class ImageGridActivity extends EmptyBaseActivity {
	private GridView gridView;
	private ImageView leftArrow;
	private List<ListItem> items;

	@SuppressWarnings("unchecked")
	@Override
	public final void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_grid);
		gridView = (GridView) findViewById(R.id.gv_image_grid);
		leftArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
		((TextView) findViewById(R.id.tv_title_view_top_blue_bar)).setText(getIntent().getStringExtra("bucketName"));
		// The same list backs the adapter and onItemClicked, so a grid position indexes it
		// directly; if the extra is missing, the list is null.
		items = (List<ListItem>) getIntent().getSerializableExtra("imagelist");
		gridView.setAdapter(new ImageGridAdapter(this, items, handler));
	}

	@Override
	public final void initListener() {
		leftArrow.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void doClick(View v) {
		// The back arrow is the only view given this click listener here, so any click closes the
		// screen.
		finish();
	}

	@Override
	public void onItemClicked(int position) {
		Intent intent = new Intent(this, CutPictureActivity.class);
		intent.putExtra("bitmappath", items.get(position).path);
		startActivity(intent);
		// Finishing here takes the grid off the back stack, so backing out of CutPictureActivity
		// doesn't return to it.
		finish();
	}
}
