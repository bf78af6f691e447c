/*
 * Provides three drawing strategies for a RecyclerView child offset by dX and dY, each
 * implementing android.support.v7.widget.a.b. a_2 switches the view between visible and invisible
 * and paints it itself through a translated canvas. b moves the real view by setting its
 * translation, and c_2 adds an elevation lift on top of b. In c_2 the draw call must come before
 * the reset call, because the draw stores the original elevation in a view tag and the reset reads
 * it back.
 */
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class c {

    /**
     * a_2 never changes the view's position: a(View) sets visibility 0 (View.VISIBLE), b(View)
     * sets 4 (View.INVISIBLE), and any offset exists only on the canvas.
     */
    static final class a_2 implements android.support.v7.widget.a.b {

        @Override
        public final void a(View view) {
            view.setVisibility(0);
        }

        @Override
        public final void b(View view) {
            view.setVisibility(4);
        }

        /**
         * save and restore keep the translation limited to this child, so later drawing on the
         * same canvas is not shifted.
         */
        private static void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY) {
            canvas.save();
            canvas.translate(dX, dY);
            recyclerView.drawChild(canvas, view, 0L);
            canvas.restore();
        }

        @Override
        public final void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState) {
            // The two draw overloads split on actionState: this one paints only when it equals 2,
            // and the seven-argument one only when it differs, so both never paint for the same
            // state.
            if (actionState == 2) {
                a(canvas, recyclerView, view, dX, dY);
            }
        }

        @Override
        public final void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState != 2) {
                a(canvas, recyclerView, view, dX, dY);
            }

        }
    }

    /**
     * Leaves painting to the view itself and only sets its translation; b(View) and the
     * six-argument a do nothing.
     */
    static class b implements android.support.v7.widget.a.b {

        @Override
        public void a(View view) {
            ViewCompat.setTranslationX(view, 0.0F);
            ViewCompat.setTranslationY(view, 0.0F);
        }

        @Override
        public final void b(View view) {
        }

        @Override
        public final void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState) {
        }

        @Override
        public void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ViewCompat.setTranslationX(view, dX);
            ViewCompat.setTranslationY(view, dY);
        }
    }

    static final class c_2 extends b {

        @Override
        public final void a(View view) {
            Object previousElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (previousElevation != null && previousElevation instanceof Float) {
                ViewCompat.setElevation(view, (Float) previousElevation);
            }

            // Clearing the tag lets the next active draw record a fresh original elevation.
            view.setTag(R.id.item_touch_helper_previous_elevation, (Object) null);
            super.a(view);
        }

        @Override
        public final void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The null-tag check lifts the view only once per active period: later frames find the
            // stored Float and keep the raised elevation instead of raising it again.
            if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                Float originalElevation = ViewCompat.getElevation(view);
                int childCount = recyclerView.getChildCount();
                // For example, if the other children have elevations 2, 4 and 0, the maximum is 4
                // and the view gets 5. With no other children, or none above 0, it gets 1.
                float maxElevation = 0.0F;

                // Raise the active item just above the highest other child
                for (int i = 0; i < childCount; ++i) {
                    View child = recyclerView.getChildAt(i);
                    if (child != view) {
                        float elevation;
                        if ((elevation = ViewCompat.getElevation(child)) > maxElevation) {
                            maxElevation = elevation;
                        }
                    }
                }

                ViewCompat.setElevation(view, maxElevation + 1.0F);
                // Stores the elevation captured before the lift, which is the value a(View)
                // restores.
                view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }

            // Translation is applied on every frame, whether or not the lift ran.
            super.a(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
