/*
 * Click handler that dismisses a dialog and then frees up to three bitmaps that were shown with
 * it, so their pixel memory is released once the dialog closes.
 */
package com.sellavan.common;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

public final class BitmapRecycleListener implements View.OnClickListener {
    final Bitmap firstBitmap;

    final Bitmap secondBitmap;

    final Bitmap thirdBitmap;

    final Dialog dialog;

    public BitmapRecycleListener(Dialog dialog, Bitmap firstBitmap, Bitmap secondBitmap, Bitmap thirdBitmap) {
        super();
        this.dialog = dialog;
        this.firstBitmap = firstBitmap;
        this.secondBitmap = secondBitmap;
        this.thirdBitmap = thirdBitmap;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // Each bitmap may be null, and the isRecycled check skips one already freed elsewhere, so
        // the same bitmap passed twice is recycled only once.
        if (firstBitmap != null && !firstBitmap.isRecycled()) {
            firstBitmap.recycle();
        }
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            secondBitmap.recycle();
        }
        if (thirdBitmap != null && !thirdBitmap.isRecycled()) {
            thirdBitmap.recycle();
        }
    }
}
