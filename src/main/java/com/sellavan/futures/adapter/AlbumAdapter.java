/*
 * Feeds the album grid. getView reuses or inflates a cell, fills in the album's title and picture
 * count, then asks the adapter's own BitmapCache for the first picture. The picture's path is
 * stored as the ImageView's tag before loading, and the callback sets a bitmap only if its path
 * still matches that tag. A recycled cell that has moved on to another album therefore never shows
 * the older album's cover.
 */
package com.sellavan.futures.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.util.helper.BitmapCache;
import com.sellavan.futures.util.helper.ItemGroup;
import com.sellavan.futures.util.helper.ListItem;

import java.util.List;

/**
 * Album grid of the picture picker: each cell shows the album's first picture, its name and the
 * number of pictures in it.
 */
public final class AlbumAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ItemGroup> albums;
    private final BitmapCache cache = new BitmapCache();

    public AlbumAdapter(Activity activity, List<ItemGroup> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        // A null album list gives an empty grid.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.image_buck, null);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_image_buck);
        ItemGroup album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name_image_buck)).setText(album.title);
        ((TextView) convertView.findViewById(R.id.tv_count_image_buck)).setText(album.items.size() + "张");
        // Cleared first so a reused cell shows no leftover cover while its new one loads, and an
        // empty album shows none at all.
        cover.setImageBitmap(null);
        if (!album.items.isEmpty()) {
            ListItem first = album.items.get(0);
            cover.setTag(first.path);
            cache.load(cover, first.url, first.path, new BitmapCache.ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... objects) {
                    // The first extra value passed to the callback is compared with the view's
                    // current tag. A bitmap that arrives after the cell was rebound to another
                    // path is dropped.
                    if (bitmap != null && objects[0] != null && objects[0].equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }
}
