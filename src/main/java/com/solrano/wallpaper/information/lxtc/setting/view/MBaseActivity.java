/*
 * Builds the wallpaper screen. onCreate lays out the screen, lets subclasses add tabs in
 * buildTabs, and only then hands the tabs to the pager adapter. A bar of equal-width text buttons
 * switches pages, and the tab in view is refreshed on each page change and at start. changeHvType
 * stores the landscape/portrait type and passes it to every tab, marking the one in view.
 * showLoading and hideLoading toggle one shared loading view.
 */
package com.solrano.wallpaper.information.lxtc.setting.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.adapter.WallpaperViewPagerAdapter;
import com.solrano.wallpaper.information.lxtc.setting.util.AsyncImageLoader;
import com.solrano.wallpaper.information.lxtc.setting.util.BaseTabController;
import com.solrano.wallpaper.information.lxtc.setting.util.WallpaperTabController;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机壁纸: the pager of tabs (0 newest, 1 hottest, 2 downloaded, 3 classes), a button per tab
 * and the landscape/portrait switch. Subclasses build other tabs.
 */
public class MBaseActivity extends Activity {

	protected AsyncImageLoader asyncImageLoader;
	protected List<BaseTabController> tabs = new ArrayList<BaseTabController>();
	protected ViewPager viewPager;
	protected WallpaperViewPagerAdapter pagerAdapter;
	/**
	 * The type given to each tab when it is built: 1 landscape, 2 portrait, as the switch buttons
	 * pass them. A subclass may change it in buildTabs before building its tabs.
	 */
	protected int wallpapertype = 2;
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexunwallpaper_main);
		loading = findViewById(R.id.lexunwallpaper_loading);
		asyncImageLoader = new AsyncImageLoader(this);
		// Must run before the adapter is made, because the adapter is given the tabs list this
		// call fills.
		buildTabs();
		pagerAdapter = new WallpaperViewPagerAdapter(tabs);
		viewPager = (ViewPager) findViewById(R.id.lexunwallpaper_viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// ViewPager does not call onPageSelected for the starting page, which is why the
				// first tab is refreshed by hand below.
				pagerAdapter.getcurrentItem(position).refreshView();
			}
		});
		// A subclass's buildTabs must add at least one tab, or get(0) throws.
		tabs.get(0).refreshView();
	}

	protected void buildTabs() {
		// Sort order per tab index; only the hottest tab (index 1) passes "2".
		String[] orders = { "1", "2", "1", "1" };
		int[] labels = { R.string.lexunwallpaper_tab_new, R.string.lexunwallpaper_tab_hot,
				R.string.lexunwallpaper_tab_local, R.string.lexunwallpaper_tab_class };
		// what is both a tab's kind (0 newest to 3 classes) and its page index, so each button
		// pages to the tab added in the same pass.
		for (int what = 0; what < 4; what++) {
			tabs.add(new WallpaperTabController(this, asyncImageLoader, what, wallpapertype, "0", 1, orders[what]));
			// Copied into a final so each listener keeps its own loop index.
			final int position = what;
			addBarButton(labels[what], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
		}
		// Two more bar buttons follow the tab buttons; types 1 and 2 switch the wallpaper type,
		// not the page.
		for (final int type : new int[] { 1, 2 }) {
			addBarButton(type == 1 ? R.string.lexunwallpaper_heng : R.string.lexunwallpaper_shu, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeHvType(type);
				}
			});
		}
	}

	/**
	 * Appends a button with width 0 and weight 1, so n buttons share the row evenly.
	 */
	protected void addBarButton(int text, View.OnClickListener listener) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextColor(getResources().getColor(R.color.lexunwallpaper_bar_text));
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 24, 0, 24);
		button.setOnClickListener(listener);
		((ViewGroup) findViewById(R.id.lexunwallpaper_tabs)).addView(button,
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/** 切换横竖屏: every tab changes, and the one shown reads again. */
	public void changeHvType(int type) {
		wallpapertype = type;
		// Each tab is cast to WallpaperTabController, so a subclass must add only that kind; the
		// second argument is true only for the tab in view.
		for (BaseTabController tab : tabs) {
			((WallpaperTabController) tab).changeHvType(type, tab == pagerAdapter.getcurrentItem(viewPager.getCurrentItem()));
		}
	}

	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loading.setVisibility(View.GONE);
	}
}
