/*
 * Shows one web page inside an action-bar activity that has a navigation list, a refresh item, an
 * About dialog, an optional ad view and analytics tracking. The WebView client sets the shared
 * loading flag and swaps the refresh item for a spinner between page start and finish.
 * onCreateOptionsMenu checks that flag, so a load that began before the menu existed still gets
 * its spinner. Pause and resume are passed to the WebView through reflection, and cookie syncing
 * stops and starts with them.
 */
package com.mivorio.dev15409.app62527;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage51318 extends SherlockActivity
{
	/**
	 * Created in onCreate; onKeyDown and onSaveInstanceState use it without a null check, so they
	 * rely on onCreate having run first.
	 */
	WebView webView;
	
	/**
	 * -1 means unset; onCreate replaces it with the activity index, which later picks the
	 * navigation list entry.
	 */
	int themeColor = -1;
	private int pendingIndex = -1;
	
	private boolean showAds = true;
	
	/**
	 * When false, link clicks load nothing and no spinner is shown.
	 */
	boolean enabled = true;
	/**
	 * True between onPageStarted and onPageFinished, whatever the value of enabled.
	 */
	boolean loading = false;
	
	// Calls a no-argument WebView method by name, if it exists on this platform version
	private void callWebViewMethod(String name)
	{
		if (webView != null)
		{
			try
			{
				// getMethod finds only public methods; if the platform lacks the method, the call
				// is skipped silently, and exceptions thrown inside the method are swallowed too.
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			}
			catch (NoSuchMethodException e) { }
			catch (IllegalAccessException e) { }
			catch (InvocationTargetException e) { }
		}
	}

    /**
     * Stays null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing
     * before then.
     */
    private MenuItem refreshItem;

    protected final void showProgress()
    {
        if (refreshItem != null)
        {
            // The spinner layout replaces the icon; hideProgress brings the icon back by clearing
            // the action view.
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideProgress()
    {
        if (refreshItem != null)
            refreshItem.setActionView(null);
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage51318);
		
		// The matching endSession call is in onStop.
		Analytics.startSession((Context) this);
        
		
		if (themeColor == -1)
			themeColor = ActivityHelper.getActivityIndex(this);
		
		ActionBar bar = getSupportActionBar();
		
		if (bar != null)
		{
			ActivityHelper.configureHomeButton(bar, false);
            ActivityHelper.setupNavigationList(bar, themeColor);
		}
		
		// Must come before the CookieSyncManager.getInstance calls in onPause and onResume.
		CookieSyncManager.createInstance(this);

		webView = (WebView)findViewById(R.id.webView1);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// setPluginsEnabled is gone from the SDK, so API 7 gets the setPluginState call too.
		if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		else
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setDownloadListener(new DownloadHandler(this));

		// A saved bundle restores the page and history; otherwise the start URL is read from a
		// string resource.
		if (savedInstanceState != null)
		{
			webView.restoreState(savedInstanceState);
		}
		else
		{
			webView.loadUrl(this.getString(R.string.Custompage51318_webview_content));
		}
        
        if (showAds)
        {
        	View view = AdHelper.createAdView(getLayoutInflater());
        	
        	if (view != null) {
        		
        		// The ad is appended only if the layout has contentLayout, after any existing
        		// children.
        		LinearLayout content = (LinearLayout)findViewById(R.id.contentLayout);
        		if (content != null) {
        			content.addView(view);
                	if (AdHelper.isAdEnabled(this))
                		AdHelper.addAdView(view, AdHelper.getAdParams());
        		}
        		
        	}
        }

	}
	
	private class PageWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
            if (!url.startsWith("market://") && enabled) {
                view.loadUrl(url);
            }

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if (enabled) {
                Custompage51318.this.showProgress();
            }
            loading = true;
			
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
            Custompage51318.this.hideProgress();
            loading = false;
			
			super.onPageFinished(view, url);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		
		switch (id)
		{
		case 0:
			dialog = AboutDialogs.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
        ActivityHelper.inflateMenus(inflater, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // A load already under way when the menu is built gets its spinner now.
        if (loading)
            showProgress();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retval;
		
		// Back steps through the page history first; only on the first page does the default
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
		        webView.goBack();
		        retval = true;
		}
		else
		{
			retval = super.onKeyDown(keyCode, event);
		}
		
		return retval;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retval = true;
		
		int itemId = item.getItemId();
		switch(itemId)
		{
        case R.id.refresh:
            if (webView != null)
               webView.reload();
            break;
		default:
            // retval stays true when the helper handled the item; otherwise the superclass
            // decides.
            if (!ActivityHelper.handleOptionsItem(this, item))
                retval = super.onOptionsItemSelected(item);
			break;
		}
		
		return retval;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		callWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		// Id 0 is the About dialog from onCreateDialog; its analytics notice is refreshed each
		// time it is shown.
		if (id == 0)
			AboutDialogs.updateAnalyticsNotice(dialog);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		webView.saveState(outState);
	}


	@Override
	protected void onStart()
	{
		super.onStart();
        // Runs on every start, so the navigation list reselects this activity's entry after
        // returning to it.
        ActivityHelper.selectNavigationItem(getSupportActionBar(), themeColor);
		Analytics.trackScreen(this, "Custom Page");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Analytics.endSession(this);
	}

}
