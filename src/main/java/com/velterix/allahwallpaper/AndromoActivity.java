package com.velterix.allahwallpaper;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The app's base activity. A screen sets its content in setupContentView(), and initializeLayout()
 * adds its title and, when it is not a root screen, the action bar's Up arrow.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	public abstract String[] getNavigationClasses();

	protected abstract String getActivityType();

	protected abstract String getActivityTitle();

	protected abstract boolean isRootActivity();

	protected abstract boolean shouldShowAds();

	protected abstract void setupContentView();

	protected void initializeLayout() {
		setupContentView();
		setTitle(getActivityTitle());

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && !isRootActivity())
			actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Screens with an ad area reload it here.
	 */
	public void refreshAds() {
	}

	/**
	 * Up leaves the screen as Back does.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class AdManager {

		/**
		 * Ads show only for a configured network; "none" turns them off.
		 */
		public boolean isEnabled(Context context, String adNetwork) {
			return !"none".equals(adNetwork);
		}
	}
}
