/*
 * Subclass of MainActivity that overrides its refresh-resume, refresh-pause and exit hooks to do
 * nothing.
 */
package com.sellavan.futures.activity;

public class TempActivity extends MainActivity {
    @Override
    protected final void resumeRefresh() {
        // nothing
    }

    @Override
    protected final void pauseRefresh() {
        // nothing
    }

    @Override
    protected final void exitApp() {
        // nothing
    }
}
