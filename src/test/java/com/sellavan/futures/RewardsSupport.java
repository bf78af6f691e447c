package com.sellavan.futures;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.futures.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Steps the tests of messages, push, coupons, points, promotion, feedback and web help share. */
public abstract class RewardsSupport extends TestSupport {

	/** The main screen on a tab: 2 discovery, 3 me. */
	protected static MainActivity tab(int index) {
		MainActivity main = launch(MainActivity.class, new Intent());
		main.tabRadioGroup.getChildAt(index).performClick();
		idle(100);
		return main;
	}

	/** Taps the view and builds the screen it opens. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		click(from, id);
		return follow(from, cls);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A plain list, or the list of a pull-to-refresh list. */
	protected static ListView list(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view instanceof ListView ? (ListView) view : ((PullToRefreshListView) view).getRefreshableView();
	}

	/** A new view of a list row, with the listeners its adapter sets. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		idle(100);
	}

	/** The showing dialog that holds a view of the given id, or null. */
	protected static Dialog dialogWith(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog.findViewById(id) != null)
				return dialog;
		return null;
	}
}
