/*
 * Lists the device's photo albums in a grid and opens ImageGridActivity with the chosen album's
 * images. initView obtains the DataCache instance and initialises it with the application context.
 * When the cache is not yet loaded, initData reads MediaStore twice: first thumbnails, building a
 * map from image id to thumbnail path; then full images, grouped by bucket id into ItemGroups.
 * Each ListItem carries the image id, its file path and its thumbnail path. initData then copies
 * the groups into albums for the adapter. Tapping an album passes that album's item list as a
 * Serializable extra and closes this screen.
 */
package com.sellavan.futures.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.adapter.AlbumAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.util.helper.DataCache;
import com.sellavan.futures.util.helper.ItemGroup;
import com.sellavan.futures.util.helper.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * 图片选择界面
 */
public class ShowPictureActivity extends EmptyBaseActivity
{
	private TextView     titleView;
	private ImageView    leftArrow;
	
	/**
	 * Shared cache holding the content resolver, the thumbnail map (values), the album map
	 * (groups), the loaded flag and the log tag used throughout initData.
	 */
	private DataCache mediaHelper;
	private List<ItemGroup> albums;
	private AlbumAdapter albumAdapter;
	
	private GridView gridView;

	@Override
	public final void initData()
	{
		// mediaHelper.loaded is set only after a full scan, so later visits reuse the groups and
		// thumbnails already held in the cache.
		// 仅首次进入时扫描媒体库
		if (!mediaHelper.loaded)
		{
			long startTime = System.currentTimeMillis();
			// 缩略图：图片 id -> 缩略图路径
			String[] thumbnailColumns = {"_id", "image_id", "_data"};
			// values is keyed by image_id as a String, so the image scan below can look each
			// thumbnail up by the image's _id string.
			Cursor thumbnailCursor = mediaHelper.resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					thumbnailColumns, null, null, null);
			// moveToFirst returns false when there are no thumbnail rows, so the loop is skipped
			// and values stays as it was.
			if (thumbnailCursor.moveToFirst())
			{
				int idColumn = thumbnailCursor.getColumnIndex("_id");
				int imageIdColumn = thumbnailCursor.getColumnIndex("image_id");
				int dataColumn = thumbnailCursor.getColumnIndex("_data");
				do
				{
					thumbnailCursor.getInt(idColumn);
					int imageId = thumbnailCursor.getInt(imageIdColumn);
					String path = thumbnailCursor.getString(dataColumn);
					mediaHelper.values.put(String.valueOf(imageId), path);
				} while (thumbnailCursor.moveToNext());
			}
			thumbnailCursor.close();
			// 图片按相册分组
			String[] imageColumns = {"_id", "bucket_id", "picasa_id", "_data", "_display_name", "title", "_size",
					"bucket_display_name"};
			// Columns are looked up with getColumnIndexOrThrow, so a missing column throws instead
			// of yielding -1.
			Cursor imageCursor = mediaHelper.resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					imageColumns, null, null, null);
			if (imageCursor.moveToFirst())
			{
				int idColumn = imageCursor.getColumnIndexOrThrow("_id");
				int pathColumn = imageCursor.getColumnIndexOrThrow("_data");
				int nameColumn = imageCursor.getColumnIndexOrThrow("_display_name");
				int titleColumn = imageCursor.getColumnIndexOrThrow("title");
				int sizeColumn = imageCursor.getColumnIndexOrThrow("_size");
				int bucketNameColumn = imageCursor.getColumnIndexOrThrow("bucket_display_name");
				int bucketIdColumn = imageCursor.getColumnIndexOrThrow("bucket_id");
				int picasaIdColumn = imageCursor.getColumnIndexOrThrow("picasa_id");
				imageCursor.getCount();
				do
				{
					String id = imageCursor.getString(idColumn);
					String name = imageCursor.getString(nameColumn);
					String path = imageCursor.getString(pathColumn);
					String title = imageCursor.getString(titleColumn);
					String size = imageCursor.getString(sizeColumn);
					String bucketName = imageCursor.getString(bucketNameColumn);
					String bucketId = imageCursor.getString(bucketIdColumn);
					String picasaId = imageCursor.getString(picasaIdColumn);
					Log.i(mediaHelper.tag,
							new StringBuilder().append(id).append(", bucketId: ").append(bucketId)
							.append(", picasaId: ").append(picasaId).append(" name:").append(name).append(" path:")
							.append(path).append(" title: ").append(title).append(" size: ").append(size)
							.append(" bucket: ").append(bucketName).append("---").toString());
					// The first image seen in a bucket creates that bucket's group, titled with
					// the bucket display name. Later images in the same bucket join it.
					ItemGroup group = mediaHelper.groups.get(bucketId);
					if (group == null)
					{
						group = new ItemGroup();
						mediaHelper.groups.put(bucketId, group);
						group.items = new ArrayList<ListItem>();
						group.title = bucketName;
					}
					// order (the image count) is kept separately from items and rises by one per image in the
					// bucket.
					group.order++;
					ListItem item = new ListItem();
					item.name = id;
					item.path = path;
					// An image with no thumbnail row gets a null url.
					item.url = mediaHelper.values.get(id);
					group.items.add(item);
				} while (imageCursor.moveToNext());
			}
			imageCursor.close();
			// This loop only writes each group and its items to the debug log.
			for (Entry<String, ItemGroup> entry : mediaHelper.groups.entrySet())
			{
				ItemGroup group = entry.getValue();
				Log.d(mediaHelper.tag, entry.getKey() + ", " + group.title + ", " + group.order + " ---------- ");
				for (int i = 0; i < group.items.size(); i++)
				{
					ListItem item = group.items.get(i);
					Log.d(mediaHelper.tag, "----- " + item.name + ", " + item.path + ", " + item.url);
				}
			}
			// Set only after both cursors are read and closed.
			mediaHelper.loaded = true;
			long endTime = System.currentTimeMillis();
			Log.d(mediaHelper.tag, "use time: " + (endTime - startTime) + " ms");
		}

		// Album order follows iteration over mediaHelper.groups. The adapter position is then the index
		// into albums used in onItemClick.
		albums = new ArrayList<ItemGroup>();
		Iterator<Entry<String, ItemGroup>> it = mediaHelper.groups.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, ItemGroup> entry = it
					.next();
			albums.add(entry.getValue());
		}

		// The adapter shows the same albums list that onItemClick indexes, so a grid position maps
		// directly to an album.
		albumAdapter = new AlbumAdapter(ShowPictureActivity.this, albums);
		gridView.setAdapter(albumAdapter);

		this.titleView.setText("相册列表");
	}

	@Override
	public final void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_show_picture);
		this.gridView = (GridView)this.findViewById(R.id.gv_show_picture);
		this.leftArrow = (ImageView) this.findViewById(R.id.img_left_arrow_view_top_blue_bar);
		this.titleView = (TextView)this.findViewById(R.id.tv_title_view_top_blue_bar); 
		                       
		this.mediaHelper = DataCache.getInstance();
		// initData reads mediaHelper.resolver, so init must run before initData.
		this.mediaHelper.init(getApplicationContext());
	}

	@Override
	public final void initListener()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The album title comes from the adapter item, and its images from albums at the
				// same position; both refer to the same group.
				ItemGroup album = (ItemGroup) albumAdapter.getItem(position);
				String bucketName = album.title;
					Intent intent = new Intent(ShowPictureActivity.this,
							ImageGridActivity.class);
					// group.items is always created as an ArrayList in initData, so the
					// Serializable cast holds for every album.
					intent.putExtra("imagelist", (Serializable)albums.get(position).items);
					intent.putExtra("bucketName", bucketName);
					startActivity(intent);
				
				// The album list closes once the image grid is started.
				finish();
			}
		});	
		this.leftArrow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}


}
