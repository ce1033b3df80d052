/*
 * Gives a PreferenceActivity the AppCompat look by handing its content view and lifecycle
 * callbacks to one AppCompatDelegate. The delegate is created on first use and then shared by
 * every override. In onCreate the delegate's view factory and onCreate run before the superclass's
 * onCreate. The other callbacks call the superclass first and then forward to the delegate.
 */
package com.samsung.sta.mi.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatDelegate;

/**
 * A PreferenceActivity that uses the AppCompat look (action bar, widgets) through an
 * AppCompatDelegate, so the preference screens match the AppCompat activities.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

	private AppCompatDelegate mDelegate;

	/**
	 * Created lazily, so the first lifecycle call creates the delegate and later calls reuse it;
	 * the null passed is the optional callback.
	 */
	private AppCompatDelegate getDelegate() {
		if (mDelegate == null) {
			mDelegate = AppCompatDelegate.create(this, null);
		}
		return mDelegate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view factory is installed before super.onCreate, so views inflated from then on go
		// through the AppCompat factory.
		getDelegate().installViewFactory();
		getDelegate().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getDelegate().onPostCreate(savedInstanceState);
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		// Content is set through the delegate, which places it inside its own AppCompat decor.
		getDelegate().setContentView(layoutResID);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getDelegate().onPostResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDelegate().onDestroy();
	}
}
