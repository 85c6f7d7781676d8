/*
 * Drives a paged, pull-to-refresh list of users for one type id and the current forum, with pages
 * fetched by FamousPersonTask. Every load goes through read(boolean), reached from refreshView,
 * the error-screen click, pull-to-refresh and scrolling to the bottom. Its callback binds or
 * appends rows and marks the end of paging. The flags isreading, isover and isEmpty plus
 * pageindex, shared with the base controller, decide which entry points actually fetch.
 * initListViewPage must run before any reload from page 1, and a read token discards callbacks
 * from superseded requests.
 */
package com.solrano.sjgs.util;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solrano.sjgs.BaseActivity;
import com.solrano.sjgs.DefaultAct;
import com.solrano.sjgs.R;
import com.solrano.sjgs.adapter.QuestFamousAdapter;
import com.solrano.sjgs.task.FamousPersonTask;
import com.solrano.romload.information.framework.util.PullToRefreshTask;
import com.solrano.sjgslib.bean.PhoneUserTopBean;
import com.solrano.sjgslib.pagebean.TopAswscorePageBean;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.util.List;

public class QuestFamousTabController extends BaseTabController {
	private int typeid;
	public QuestFamousAdapter adapter;
	/**
	 * Raised once per request sent; a callback whose captured value no longer matches is dropped,
	 * so a response to a request made before a reset cannot append to the new list.
	 */
	private int readToken;

	public QuestFamousTabController(BaseActivity act, int typeid) {
		super(act);
		this.typeid = typeid;
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	public void refreshView() {
		super.refreshView();
		// Reloads from page 1 only when nothing is bound yet or the forum changed. Once isover is
		// set, including after an empty first page, only a forum change reloads until
		// initListViewPage clears it.
		if (isForumChange || (!isover && adapter == null)) {
			initListViewPage();
			read();
		}
		
	}

	/**
	 * Optional view set through setaceRefreshBtn; read shows it once page 2 arrives with rows and
	 * hides it when page 1 reloads with rows, and skips both steps while it is null.
	 */
	private View ace_listview_refresh;

	public QuestFamousTabController setaceRefreshBtn(View ace_listview_refresh) {
		this.ace_listview_refresh = ace_listview_refresh;
		return this;
	}
	
	/** 刷新信息 */
	public void refreshList() {
		// Restarts from page 1 as a pull-style read, so the full-screen loading view is skipped.
		try {
			initListViewPage();
			read(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化加载消息 */
	public void read() {
		read(false);
	}

	@Override
	protected void initDatas() {
		super.initDatas();
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		//错误界面单击
		setErrorOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!SystemUtil.isNetworkAvilable(act)) {// 网络断开
						Msg.show(act, R.string.tips_network_error);
					} else {
						// Retries from page 1 only when online and the last first page was not
						// empty; after an empty result isEmpty stays set, so the click does
						// nothing until initListViewPage runs from another path.
						if (!isEmpty) {
							initListViewPage();
							read();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// PullToRefreshListView下拉刷新
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils
								.formatDateTime(act.getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The reset and page-1 read are handed to PullToRefreshTask through
						// doWorking, flagged as a pull refresh so read skips the loading view.
						PullToRefreshTask task = new PullToRefreshTask(act);
						task.setContext(act).setPullToRefreshListView(
								pullToRefreshListView);
						task.setListener(new PullToRefreshTask.PullToRefreshWork() {

							@Override
							public void onCompleted() {
							}

							@Override
							public void doWorking() {								
								initListViewPage();
								read(true);
							}
						}).exec();
					}
				});
		// 滑动停止时加载图片，滚动到底部时加载下一页
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲
					startLoadImgs();
					// Reaching the last row while idle loads the next page; pageindex is raised
					// first and read lowers it again when the request cannot go out or fails, e.g.
					// page 3 while offline falls back to 2.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)
							&& !isreading && !isover) {// 复数页读取所有情况
						pageindex++;
						read();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/** 加载信息 */
	public void read(boolean ispullRefresh) {
		try {
			// One request at a time: isreading is set just before exec and cleared in the callback
			// or by initListViewPage.
			if (isreading)// 初始化中返回。
				return;

			if (isover)// 加载所有数据库中的数据后返回。
				return;

			boolean isNetWork = SystemUtil.isNetworkAvilable(act);
			if (pageindex == 1 && !isNetWork) {
				showError(R.string.public_text_no_network, true);
				return;
			}
			// pageindex is above 1 here, so the step taken by the scroll listener is undone and
			// the loaded rows stay.
			if (!isNetWork) {
				pageindex--;
				Msg.show(act, R.string.tips_network_error);
				return;
			}
			if (pageindex == 1 && !ispullRefresh) {// 如果第一页不是手动刷新
				// An error screen already showing is not covered by the loading view; hideError
				// below removes it either way.
				if (isErrorShowing()) {
				} else {
					showLoading();
				}
			}

			hideError();

			isreading = true;
			final int requestToken = ++readToken;
			FamousPersonTask task = new FamousPersonTask(act);
			task.setTypeid(typeid).setForumid(currentForumId)
					.setPage(pageindex).setPagesize(pagesize);
			task.setListener(new FamousPersonTask.FamousPersonListener() {

				@Override
				public void onOver(TopAswscorePageBean result) {
					try {
						if (requestToken != readToken)
							return;
						hideLoading();
						// A positive errortype means failure: page 1 hides the list and shows the
						// message on the retry screen, while later pages undo the increment and
						// only toast, keeping the loaded rows.
						if (result != null && result.errortype > 0) {
							result.msg = TextUtils.isEmpty(result.msg) ? act
									.getString(R.string.sjgs_loaddata_fail_public)
									: result.msg;
							if (pageindex == 1) {
								listview.setVisibility(View.GONE);
								showError(result.msg, true);
							} else {
								pageindex--;
								Msg.show(act, result.msg);
							}

						} else if (result != null) {
							//加载完成
							if (pageindex == 1
									&& (result.list == null || result.list.size() <= 0)) {
								result.msg = TextUtils
										.isEmpty(result.msg) ? act
										.getString(R.string.sjgs_loaddata_empty_public)
										: result.msg;
								isreading = false;
								isover = true;
								isEmpty = true;
								showError(result.msg, true);
							}							

							if (result.list != null && result.list.size() > 0) {
								// 获取数据
								List<PhoneUserTopBean> list = result.list;
								// adapter is null after initListViewPage, so the first page with
								// rows after a reset creates and binds a new adapter; later pages
								// append to it.
								if (adapter == null) {
									// 绑定列表
									adapter = new QuestFamousAdapter(act, listview, pool);
									adapter.setList(list);
									listview.setAdapter(adapter);
								} else {
									adapter.add(list);
									adapter.update();
								}

								// Only page 1 lets the adapter load images for every visible row
								// by itself; later pages rely on startLoadImgs when scrolling
								// stops.
								if (pageindex >= 2) {
									// 关闭自动加载所有可视项图片
									adapter.setAutoLoadFirstPageImgs(false);
								} else {
									adapter.setAutoLoadFirstPageImgs(true);
								}

								// Paging ends once this page reaches the page count from the
								// response, e.g. total 45 and pagesize 20 give ceil(2.25) = 3, so
								// loadOver runs on page 3.
								if (pageindex >= Math.ceil((double) result.total
										/ (double) result.pagesize))// 消息全部已加载完成
									loadOver();

								DefaultAct.noticeMessage(result.msgcount);
								
								if (ace_listview_refresh != null && pageindex == 2 && list.size() > 0) {
									ace_listview_refresh.setVisibility(View.VISIBLE);
								}
								
								if (ace_listview_refresh != null && pageindex == 1 && list.size() > 0) {
									ace_listview_refresh.setVisibility(View.GONE);
								}
								
								
							} else {
								pageindex--;
							}

						} else if (pageindex > 1) {
							// A null result steps back only from later pages, leaving page 1 at 1.
							pageindex--;
						}

						// A pull refresh leaves the footer alone here; other reads hide the footer
						// that was shown while the page loaded.
						if (!ispullRefresh) {// 隐藏底栏
							SystemUtil.hideListViewBottom(listview, bottomview);
						}

						isreading = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The footer shows only for non-pull reads past page 1 while paging is not over; a
			// page-1 read hides it before the request starts.
			if (!ispullRefresh && !isover && pageindex > 1) {
				SystemUtil.showListViewBottom(listview, bottomview);
			} else if (pageindex == 1) {// 第一页不显示
				SystemUtil.hideListViewBottom(listview, bottomview);
			}

			task.exec();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 开启滑动停止时加载线程 */
	protected void startLoadImgs() {
		try {
			// Runs when scrolling stops; with no adapter bound only the CIM call is made.
			CIM.from(act).Restore();
			if (adapter != null)// 加载第一页可视项图片
				adapter.startLoadLimitItems(listview);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化消息list初始值
	 **/
	public void initListViewPage() {
		// Resets paging to page 1 and drops the adapter reference so the next successful read
		// binds a fresh adapter instead of appending. Clearing isreading lets a new read start
		// while an earlier request is still out, and the token makes that earlier callback a
		// no-op.
		isreading = false;
		isover = false;
		isEmpty = false;
		pageindex = 1;
		adapter = null;
	}

}
