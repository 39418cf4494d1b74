package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;

/**
 * Starts Activities for a result on behalf of an Activity and hands each result to its callback;
 * a fragment without a view added to the Activity receives the results.
 */
public class ActivityHost extends Fragment {
	private static final String TAG = "uz_activity_host";
	private final SparseArray<ActivityResult> callbacks = new SparseArray<ActivityResult>();
	private final SparseArray<Boolean> once = new SparseArray<Boolean>();

	public static ActivityHost of(Activity activity) {
		FragmentManager fm = activity.getFragmentManager();
		ActivityHost host = (ActivityHost) fm.findFragmentByTag(TAG);
		if (host == null) {
			host = new ActivityHost();
			// commitNow adds the fragment at once, so the next call finds it by tag instead of
			// adding a second one.
			fm.beginTransaction().add(host, TAG).commitNow();
		}
		return host;
	}

	/** With removeAfter the callback is forgotten once its result has come. */
	public void startForResult(ActivityResult callback, Intent intent, int requestCode, boolean removeAfter) {
		// A request code already in use replaces its earlier callback and removeAfter setting.
		callbacks.put(requestCode, callback);
		once.put(requestCode, removeAfter);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ActivityResult callback = callbacks.get(requestCode);
		if (callback == null) {
			return;
		}
		// Only codes stored by startForResult reach here, and those always have a once entry.
		if (once.get(requestCode)) {
			callbacks.remove(requestCode);
		}
		// The callback runs after removal, so it may start another request with the same code.
		callback.onActivityResult(requestCode, resultCode, data);
	}
}
