/*
 * A loading indicator built from the video_loading_view layout inflated into this RelativeLayout.
 * show() makes it visible with the spinner on and the line image hidden.
 */
package com.lecloud.skin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.skin.R;

/**
 * 加载视图
 */
public final class LoadingView extends RelativeLayout {

    public ProgressBar progressBar;
    public ImageView lineImage;
    public TextView tipView;

    public LoadingView(Context context) {
        super(context, null, 0);
        // Attaching to this view puts the layout's children inside it, which is what lets the
        // findViewById calls below resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.video_loading_view, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
        lineImage = (ImageView) findViewById(R.id.line_loading);
        tipView = (TextView) findViewById(R.id.tip);
    }

    public final void show() {
        this.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // tipView is left in whatever state it had.
        lineImage.setVisibility(View.GONE);
    }

}
