/*
 * Drives one wallpaper tab whose mode comes from what: 0 and 1 page through a remote picture list,
 * 2 scans local files, and 3 loads a class list, all in the shared gridview. read() sends one
 * request at a time, guarded by isreading and isover, and the async callbacks fill the adapter,
 * advance pageindex and clear the flag. initListViewPage() resets paging, drops every adapter and
 * bumps readGeneration so callbacks from earlier requests are ignored. The scroll listener loads
 * images for visible cells when scrolling stops and asks for the next page at the bottom.
 */
package com.solrano.wallpaper.information.lxtc.setting.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.adapter.PicClassAdapter;
import com.solrano.wallpaper.information.lxtc.setting.adapter.PicListAdapter;
import com.solrano.wallpaper.information.lxtc.setting.adapter.PicLocalAdapter;
import com.solrano.wallpaper.information.lxtc.setting.bean.PicClassBean;
import com.solrano.wallpaper.information.lxtc.setting.bean.PicListBean;
import com.solrano.wallpaper.information.lxtc.setting.controller.PicClassController;
import com.solrano.wallpaper.information.lxtc.setting.controller.PicListController;
import com.solrano.wallpaper.information.lxtc.setting.pagebean.PicClassPageBean;
import com.solrano.wallpaper.information.lxtc.setting.pagebean.PicListPageBean;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.wallpaper.information.lxtc.setting.view.MBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WallpaperTabController extends BaseTabController {

	private PicListController mPicListController;
	private PicClassController mPicClassController;

	private List<PicListBean> newList;
	public List<PicListBean> mList;

	private List<PicClassBean> mClass;

	private PicListAdapter listAdapter;
	private PicClassAdapter classAdapter;
	private PicLocalAdapter localAdapter;

	private int wallpapertype = 0;// 1：横屏，2：竖屏
	private int preNum = 6;

	private Handler publicHandler = new Handler();

	private View ace_listview_refresh;

	private Context context;

	private int screenWidth;
	private int screenHeight;

	private String classid;

	/**
	 * Incremented by each initListViewPage(); callbacks capture it when created and drop their
	 * result if it has moved on since.
	 */
	private int readGeneration;

	public WallpaperTabController(MBaseActivity act,
			AsyncImageLoader asyncImageLoader, int what, int wallpapertype,
			String classid, int page, String order) {
		super(act);

		super.asyncImageLoader = asyncImageLoader;
		super.what = what;
		super.order = order;

		this.classid = classid;
		initViews();
		initEvents();
		initDatas();
		this.context = act;
		this.screenWidth = act.getWindowManager().getDefaultDisplay().getWidth();
		this.screenHeight = act.getWindowManager().getDefaultDisplay().getHeight();
		// The page index and wallpaper type are set only after the init methods, so the grid
		// columns are applied once both are known.
		this.pageindex = page;
		this.wallpapertype = wallpapertype;

		// 区分当前tab是用几列来显示的
		chageGridColums();
	}

	// 最新，分类tab
	private void chageGridColums() {

		try {
			// Type 1 gives two columns and type 2 three; any other type leaves the grid as it was,
			// and tab 3 always uses one column.
			if (what != 3) {// 如果不是分类tab
				if (wallpapertype == 1) {// 如果是横屏
					gridview.setNumColumns(2);
					gridview.setHorizontalSpacing(8);
					gridview.setVerticalSpacing(2);

				} else if (wallpapertype == 2) {// 如果是竖屏

					gridview.setNumColumns(3);
					gridview.setHorizontalSpacing(9);
					gridview.setVerticalSpacing(2);
				}
			} else {
				gridview.setNumColumns(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 切换tab
	@Override
	public void refreshView() {

		super.refreshView();
		// && binds tighter than ||, so this is a list tab without an adapter or a class tab
		// without one; tab 2 always rescans, and any other case just restarts image loads.
		if ((what == 0 || what == 1) && listAdapter == null
				|| (what == 3 && classAdapter == null)) {
			initListViewPage();
			read();
		} else if (what == 2) {

			initListViewPage();
			read();
		} else {
			loadSeeImgs();
		}
	}

	/**
	 * A null view is ignored, and the controller is returned for chaining.
	 */
	public WallpaperTabController setaceRefreshBtn(View aceRefresh) {
		if (aceRefresh != null) {
			this.ace_listview_refresh = aceRefresh;
		}

		return this;

	}

	public void read() {
		read(false);
	}

	@Override
	protected void initDatas() {

		super.initDatas();
		mList = new ArrayList<PicListBean>();
		newList = new ArrayList<PicListBean>();

		this.mPicListController = new PicListController(act);
	}

	@Override
	protected void initViews() {

		super.initViews();

	}

	@Override
	protected void initEvents() {

		super.initEvents();

		// Tapping the error view restarts paging from page 1 with fresh adapters.
		super.setErrorOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					initListViewPage();
					read();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		gridview.setOnScrollListener(new PicListOnScrollListener());

	}

	// 第一页和刷新时，网络不可用时错误提示
	public void read(boolean ispullRefresh) {
		try {
			// Returns early while a request is pending or once isover is set.
			if (isreading || isover) {
				return;
			}
			// 第一页时若网络不可用，显示点击刷新的错误提示
			boolean isNetWork = SystemUtil.isNetworkAvilable(act);
			// The local tab skips the network checks; an offline first page shows a retry error,
			// while later pages only show a toast.
			if (pageindex == 1 && !isNetWork && what != 2) {
				showError(R.string.lexunwallpaper_click_to_refresh, true);
			} else if (!isNetWork && what != 2) {
				Msg.show(act, "网络异常");
			} else {
				isreading = true;
				hideError();
				// The loading overlay appears only on a first page that is not a pull refresh; it
				// is hidden in the callbacks or in readFailed().
				if (pageindex == 1 && !ispullRefresh) {
					act.showLoading();
				}

				if (what == 0 || what == 1) {
					if (mList == null) {
						mList = new ArrayList<PicListBean>();

					}

					if (listAdapter == null) {

						listAdapter = new PicListAdapter(act, asyncImageLoader,
								wallpapertype, order);
						gridview.setAdapter(listAdapter);
					}

					// pageindex is the page to request next, and every number is sent as a string
					// along with the screen size.
					mPicListController
							.getPicListDateView(new UpdatePicListDataView(),
									pageindex + "", pagesize + "",
									wallpapertype + "", classid, order,
									screenWidth + "", screenHeight + "");

				} else if (what == 2) {// 本地

					if (localAdapter == null) {
						localAdapter = new PicLocalAdapter(act,
								asyncImageLoader, gridview, wallpapertype);
					}

					// The local path runs synchronously, so isreading is cleared here instead of
					// in a callback.
					localAdapter.checkLocalFille();

					gridview.setAdapter(localAdapter);

					isreading = false;
					act.hideLoading();

					if (localAdapter.files == null
							|| localAdapter.files.size() <= 0) {
						// An empty scan shows the error view without the retry flag.
						showError(null, false);
					}
					publicHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							loadSeeImgs();
						}
					}, 500);
				} else if (what == 3) {
					if (mClass == null) {
						mClass = new ArrayList<PicClassBean>();
					}

					if (mPicClassController == null) {
						mPicClassController = new PicClassController(act);
					}

					// The adapter is bound once to mClass, so later in-place changes to mClass
					// followed by notifyDataSetChanged() reach the grid.
					if (classAdapter == null) {
						classAdapter = new PicClassAdapter(act, gridview, wallpapertype);
						classAdapter.setList(mClass);
						gridview.setAdapter(classAdapter);
					}
					mPicClassController.getPicClassDateView(
							new UpdatePicClassDataView(), pageindex + "",
							pagesize + "", wallpapertype + "", screenWidth
									+ "", screenHeight + "");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class UpdatePicListDataView extends
			BaseController.CommonUpdateViewAsyncCallback<PicListPageBean> {

		/**
		 * Captured when read() builds the request, so a reset in between makes this callback
		 * stale.
		 */
		private final int generation = readGeneration;

		@Override
		public void onPostExecute(PicListPageBean result) {
			if (generation != readGeneration) {
				return;
			}
			try {
				if (result != null && result.pic != null
						&& result.pic.size() > 0) {

					// Each picture goes into both mList and the adapter.
					for (PicListBean pics : result.pic) {
						mList.add(pics);
						listAdapter.add(pics);
					}
					listAdapter.setPage(pageindex);
					listAdapter.notifyDataSetChanged();

					if (pageindex == 1) {
						publicHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								loadSeeImgs();
							}
						}, 500);
					}

					// Only a non-empty page advances the index, so an empty later page is asked
					// for again on the next bottom scroll; page 1 with items moves the index to 2.
					pageindex++;

				} else {
					if (pageindex == 1) {
						showError(null, false);

					}
				}
			} finally {
				// Runs even if the adapter throws, so isreading cannot stay set and block later
				// reads.
				act.hideLoading();
				isreading = false;
			}
		}

		@Override
		public void onException(IException ie) {
			if (generation == readGeneration) {
				readFailed();
			}
		}

		@Override
		public void onException(Exception ie) {
			if (generation == readGeneration) {
				readFailed();
			}
		}

		@Override
		public void onError(Error error) {
		}

	}

	class UpdatePicClassDataView extends
			BaseController.CommonUpdateViewAsyncCallback<PicClassPageBean> {

		private final int generation = readGeneration;

		@Override
		public void onPostExecute(PicClassPageBean result) {
			if (generation != readGeneration) {
				return;
			}
			try {
				if (result != null && result.picclass != null
						&& result.picclass.size() > 0) {
					// The class list is replaced rather than appended, and pageindex is not
					// advanced.
					mClass.clear();
					for (PicClassBean pics : result.picclass) {
						mClass.add(pics);
					}
					classAdapter.notifyDataSetChanged();

				} else {
					showError(null, false);
				}
			} finally {
				act.hideLoading();
				isreading = false;
			}
		}

		@Override
		public void onException(IException ie) {
			if (generation == readGeneration) {
				readFailed();
			}
		}

		@Override
		public void onException(Exception ie) {
			if (generation == readGeneration) {
				readFailed();
			}
		}

		@Override
		public void onError(Error error) {
		}

	}

	// An unreachable server or a bad answer ends the read; on the first page the error view
	// offers to read again.
	private void readFailed() {
		act.hideLoading();
		isreading = false;
		// A failure after page 1 only clears the flags, so the next bottom scroll retries the same
		// page.
		if (pageindex == 1) {
			showError(R.string.lexunwallpaper_click_to_refresh, true);
		}
	}

	int nlastItem;

	// 滚动停止时加载可见图片，滚到底部时加载下一页
	class PicListOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			try {
				// The class tab gets no scroll handling.
				if (what == 0 || what == 1 || what == 2) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						loadSeeImgs();
						// For example, with 30 items the next page is read when position 29 is
						// visible; the local tab has no further pages.
						if (what != 2 && !isreading
								&& view.getLastVisiblePosition() == (view
										.getCount() - 1)) {
							read();
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	/**
	 * Nulling the adapters makes the next read() create and attach new ones.
	 */
	public void initListViewPage() {
		isreading = false;
		isover = false;
		isEmpty = false;
		pageindex = 1;
		readGeneration++;
		listAdapter = null;
		classAdapter = null;
		localAdapter = null;
	}

	// 切换横竖屏
	public void changeHvType(int wallpapertype, boolean needToRead) {

		// Choosing the current type only shows a toast and reloads nothing; otherwise the columns
		// change and paging restarts, reading only if asked.
		if (this.wallpapertype != wallpapertype) {
			this.wallpapertype = wallpapertype;
			chageGridColums();
			initListViewPage();
			if (needToRead) {
				read();
			}
		} else {
			if (this.wallpapertype == 1) {
				Msg.show(act, "当前已经是横屏壁纸");
			} else if (this.wallpapertype == 2) {
				Msg.show(act, "当前已经是竖屏壁纸");
			}
		}
	}

	/**
	 * Only the adapter matching the current tab is asked to load images, and a missing adapter is
	 * skipped.
	 */
	public void loadSeeImgs() {
		try {

			if (what == 0 || what == 1) {
				if (listAdapter != null) {
					listAdapter.startLoadImgs();
				}
			}
			if (what == 2) {
				if (localAdapter != null) {
					localAdapter.startLoadImgs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
