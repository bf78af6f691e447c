/*
 * Shows a grid of images from ListItem entries, each in a square cell about a third of the screen
 * wide. getView reuses rows through an ImageHolder stored as the view's tag, tags each ImageView
 * with its item's path, and asks the adapter's BitmapCache to load the image. The callback sets
 * the bitmap only when the view's tag still equals the path it was loaded for, so a recycled cell
 * never shows another item's picture.
 */
package com.sellavan.futures.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellavan.common.ScreenUtil;
import com.sellavan.futures.R;
import com.sellavan.futures.util.helper.BitmapCache;
import com.sellavan.futures.util.helper.ListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageGridAdapter extends BaseAdapter
{

    private OnImageLoadListener listener = null;
    Activity activity;
    List<ListItem> items;
    BitmapCache cache;
    final String tag = getClass().getSimpleName();
    Map<String, String> tagMap = new HashMap<String, String>();
    private int index = 0;

    public interface OnImageLoadListener
    {

    }

    private Handler handler = null;

    public ImageGridAdapter(Activity activity, List<ListItem> items, Handler handler)
    {
        this.activity = activity;
        this.items = items;
        cache = new BitmapCache();
        this.handler = handler;
    }

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the position itself rather than the ListItem at that position.
     */
    @Override
    public Object getItem(int position)
    {

        return position;
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageHolder holder = null;
        if (convertView == null)
        {

            holder = new ImageHolder();

            convertView = View.inflate(activity, R.layout.item_image_grid, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_album_child_picture);

            convertView.setTag(holder);
        } else
        {
            holder = (ImageHolder) convertView.getTag();
        }



        ListItem item = items.get(position);

        int sw = ScreenUtil.getScreenWidth(activity);

        // Three columns across: on a 1080-pixel-wide screen imageWidth is 360, and each image is
        // set to 360 - 10 = 350 pixels square.
        int imageWidth = sw / 3;
        android.widget.LinearLayout.LayoutParams imageParam = new android.widget.LinearLayout.LayoutParams(imageWidth - 10, imageWidth - 10);
        holder.image.setLayoutParams(imageParam);


        // The tag must be set before load is called, because the callback compares it with the
        // path the bitmap belongs to.
        holder.image.setTag(item.path);

        cache.load(holder.image, item.url, item.path, callback);

        return convertView;
    }

    class ImageHolder
    {
        ImageView image;
    }

    BitmapCache.ImageLoadCallback callback = new BitmapCache.ImageLoadCallback()
    {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap,
                                  Object... objects)
        {

            if (null == imageView || null == bitmap)
            {
                Log.e(tag, "callback, bmp null");
                return;
            }


            // The callback treats its first extra argument as the path of the loaded image; if it
            // differs from the view's current tag, the view now shows a different item and the
            // bitmap is dropped.
            String path = (String) objects[0];

            if (null != path && path.equals((String) imageView.getTag()))
            {
                imageView.setImageBitmap(bitmap);
            } else
            {
                Log.e(tag, "callback, bmp not match");
            }

        }

    };

}
