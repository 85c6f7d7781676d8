/*
 * Shows a page-by-page list of topics loaded through TopicTask, with pull-to-refresh, loading of
 * the next page when scrolled to the end, and an optional keyword search. Paging state comes from
 * BaseTabController: pageindex, isreading, isover and isEmpty. read() starts a request only when
 * no read is running and the list is not finished. initListViewPage() must run first for any fresh
 * load from page 1. Each response is matched against readToken, so only the newest request's
 * result reaches the list.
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
import com.solrano.sjgs.adapter.TopicQuestAdapter;
import com.solrano.romload.information.framework.util.PullToRefreshTask;
import com.solrano.sjgs.task.TopicTask;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.util.List;

public class RequstTabController extends BaseTabController {
	/**
	 * A value of 4 selects search mode: the view starts with a prompt to search, and the old rows
	 * are cleared before each new keyword is loaded.
	 */
	private int adaptertype = 1;
	public TopicQuestAdapter adapter;
	private int isdeal;
	/**
	 * Holds the last keyword sent. It starts empty, so the first non-empty keyword always counts
	 * as a change.
	 */
	private String answerkeyword = "";
	private View ace_listview_refresh;
	/**
	 * Increased once per request. A callback whose captured copy no longer matches was overtaken
	 * by a newer read and discards its result.
	 */
	private int readToken;

	public RequstTabController(BaseActivity context, int isdeal, int adaptertype) {
		super(context);
		this.isdeal = isdeal;
		this.adaptertype = adaptertype;
		initViews();
		initEvents();
		initDatas();
	}

	/**
	 * Empties the rows of the current adapter. initListViewPage only drops the reference, so
	 * without this, old search results stay on screen until the new page arrives.
	 */
	public void clearInitListView() {
		try {
			if (adapter != null) {
				adapter.clearAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshView() {
		super.refreshView();
		// Reloads from page 1 only when the list is not finished and either nothing has loaded yet
		// or the forum changed.
		if (!isover && (adapter == null || isForumChange)) {
			initListViewPage();
			read();
		}

	}

	public void refreshView(String answerkeyword) {
		super.refreshView();
		// An empty keyword is ignored. Repeating the same keyword while an adapter exists is a
		// no-op.
		if (!TextUtils.isEmpty(answerkeyword)
				&& (adapter == null || !this.answerkeyword.equals(answerkeyword))) {
			this.answerkeyword = answerkeyword;
			if (adaptertype == 4) {
				clearInitListView();
			}
			initListViewPage();
			read();

		}

	}

	/**
	 * Returns this for chaining. The button is shown once page 2 loads and hidden when page 1
	 * loads again.
	 */
	public RequstTabController setaceRefreshBtn(View ace_listview_refresh) {
		this.ace_listview_refresh = ace_listview_refresh;
		return this;
	}

	public void refreshList() {
		try {
			initListViewPage();
			// Passing true skips the full-screen loading view and the footer, as a pull refresh
			// does.
			read(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
		if (adaptertype == 4) {
			showError(R.string.sjgs_need_to_search_answer, false);
		}
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		setErrorOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					if (!SystemUtil.isNetworkAvilable(act)) {
						Msg.show(act, R.string.tips_network_error);
					} else if (!isEmpty) {
						initListViewPage();
						read();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 进行下拉刷新的操作
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(act.getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 执行下拉刷新任务
				PullToRefreshTask task = new PullToRefreshTask(act);
				task.setContext(act).setPullToRefreshListView(pullToRefreshListView);
				task.setListener(new PullToRefreshTask.PullToRefreshWork() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void doWorking() {
						// Resets to page 1 and reads with the pull flag, so the pull header shows
						// progress instead of the loading view.
						initListViewPage();
						read(true);
					}
				}).exec();
			}
		});

		// 用于判定停止滚动时候加载下一页
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					startLoadImgs();
					// Requests the next page only when the last item is visible at rest. read
					// steps pageindex back if the request cannot run or fails.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (!isreading && !isover) {
							pageindex++;
							read();
						}
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				case SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	/**
	 * When offline, page 1 shows the error view. A later page instead undoes the increment made by
	 * the scroll listener and shows a toast.
	 */
	public void read(final boolean ispullRefresh) {
		try {
			if (!isreading && !isover) {
				boolean isNetWork = SystemUtil.isNetworkAvilable(act);
				if (pageindex == 1 && !isNetWork) {
					// 若为第1页且网络不可用,显示错误信息
					showError(R.string.public_text_no_network, true);
				} else if (!isNetWork) {
					// 否则，若为第n页且网络不可用,还原页面，显示网络错误提示信息
					pageindex -= 1;
					Msg.show(act, R.string.tips_network_error);
				} else {
					if (pageindex == 1 && (!ispullRefresh && !isErrorShowing())) {
						// 若为第1页且非下拉刷新也非网络错误状态时，显示加载提示界面，让用户感知等待
						showLoading();
					}
					hideError();
					isreading = true;
					// Captured so the callback can tell whether a newer read replaced this one.
					// The newer read then owns isreading and clears it itself.
					final int requestToken = ++readToken;
					final TopicTask task = new TopicTask(act);
					task.setBibleanswer(2).setAnswerKeyWord(answerkeyword)
							.setIsdeal(isdeal).setPage(pageindex).setPid(0).setForumid(currentForumId)
							.setContext(act).setPagesize(pagesize);
					task.setListener(new TopicTask.TopicLoadListener() {
						@Override
						public void onOver(TopicListPageBean result) {
							try {
								if (requestToken != readToken) {
									return;
								}
								hideLoading();
								// A null result on a later page steps pageindex back; otherwise it only clears isreading.
								if (result != null && result.errortype > 0) {
									// 错误类型大于0，表示产生错误

									// 若错误信息为空则返回默认错误提示语，否则返回错误信息
									result.msg = TextUtils.isEmpty(result.msg) ? act
											.getString(R.string.sjgs_loaddata_fail_public) : result.msg;
									// A failure on the first page leaves nothing to show, so the
									// list is hidden behind the error view.
									if (pageindex == 1) {
										// 若第一页加载就错误，隐藏列表并显示错误信息
										listview.setVisibility(View.GONE);
										showError(result.msg, true);
									} else {
										// 否则还原页面到上一页并提示错误信息
										pageindex -= 1;
										Msg.show(act, result.msg);
									}
								} else if (result != null) {
									// 返回结果无错误且结果不为null

									if (pageindex == 1
											&& (result.topiclist == null || result.topiclist.size() <= 0)) {
										// 若为第一页就返回空数据集，则提示空数据信息
										// 若空信息为空则返回默认空数据提示语，否则返回空数据
										result.msg = TextUtils.isEmpty(result.msg) ? act
												.getString(R.string.sjgs_loaddata_empty_public) : result.msg;
										// The list is marked finished, so no further reads start
										// until initListViewPage. The empty list also reaches the
										// else branch below, which leaves pageindex at 0 until
										// that reset.
										isreading = false;// 加载完毕
										isover = true;// 加载完毕
										isEmpty = true;

										showError(result.msg, true);// 显示空数据界面
									}

									if (result.topiclist != null && result.topiclist.size() > 0) {
										// 返回数据集，加载数据到列表
										List<TopicBean> list = result.topiclist;
										// The adapter is null right after initListViewPage, so
										// page 1 builds a new adapter and attaches it. Later pages
										// append to the existing one.
										if (adapter == null) {
											// 若adapter为null，表示初次加载数据
											adapter = new TopicQuestAdapter(act, listview, pool,
													adaptertype);
											adapter.setList(list);
											adapter.setIsdeal(isdeal);
											listview.setAdapter(adapter);
										} else {
											// 否则，adapter已有初始数据，将加载数据添加到adapter中
											adapter.add(list);
											adapter.update();
										}

										if (pageindex >= 2) {
											// 若为第二页及以后，则解除第一页的自动加载
											adapter.setAutoLoadFirstPageImgs(false);
										} else {
											// 否则，设置为第一页加载自动加载图片
											adapter.setAutoLoadFirstPageImgs(true);
										}

										// For example, total 45 and pagesize 20 give ceil(2.25) =
										// 3, so receiving page 3 marks the list finished.
										if (pageindex >= Math.ceil((double) result.total
												/ result.pagesize)) {
											// 已到最后一页，视为加载完毕
											loadOver();
										}

										// 通知提醒
										DefaultAct.noticeMessage(result.msgcount);

										// 刷新功能按钮可见
										if (ace_listview_refresh != null && pageindex == 2
												&& list.size() > 0) {
											ace_listview_refresh.setVisibility(View.VISIBLE);
										}
										if (ace_listview_refresh != null && pageindex == 1
												&& list.size() > 0) {
											ace_listview_refresh.setVisibility(View.GONE);
										}
									} else {
										// 返回数据集为空，表示没有数据，还原页面到上一页
										pageindex -= 1;
									}
								} else if (pageindex > 1) {
									pageindex -= 1;
								}

								// The footer is only shown for scroll-triggered reads, so only
								// those need to hide it.
								if (!ispullRefresh) {
									SystemUtil.hideListViewBottom(listview, bottomview);
								}
								isreading = false;// 加载完毕
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// The footer appears before the request for later pages loaded by scrolling.
					// Page 1 hides any footer left from an earlier list.
					if (!ispullRefresh && !isover && pageindex > 1) {
						SystemUtil.showListViewBottom(listview, bottomview);
					} else if (pageindex == 1) {
						SystemUtil.hideListViewBottom(listview, bottomview);
					}
					task.exec();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs whenever scrolling stops, letting the adapter load images for the rows now on screen.
	 */
	protected void startLoadImgs() {
		try {
			CIM.from(act).Restore();
			if (adapter != null) {
				adapter.startLoadLimitItems(listview);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the paging state back to page 1 and drops the adapter reference. The old adapter stays
	 * attached to listview until the next successful first page replaces it.
	 */
	public void initListViewPage() {
		isreading = false;
		isover = false;
		isEmpty = false;
		pageindex = 1;
		adapter = null;
	}
}
