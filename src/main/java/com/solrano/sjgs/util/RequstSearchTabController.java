/*
 * Drives a paged list of topics found by keyword search, fetched with TopicTask for the given
 * isdeal value and the current forum. Until a keyword arrives, initViews leaves a prompt on the
 * error view. refreshView(String) stores a new keyword, empties the old adapter and restarts from
 * page 1. read(boolean) is also reached from pull-to-refresh, the error click and scrolling to the
 * bottom, and shares isreading, isover, isEmpty and pageindex with the base controller to decide
 * whether a request goes out.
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
import com.solrano.sjgs.adapter.TopicQuestSearchAdapter;
import com.solrano.romload.information.framework.util.PullToRefreshTask;
import com.solrano.sjgs.task.TopicTask;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.util.List;

public class RequstSearchTabController extends BaseTabController {
	private int isdeal;
	public TopicQuestSearchAdapter adapter;

	public RequstSearchTabController(BaseActivity act, int isdeal) {
		super(act);
		this.isdeal = isdeal;
		initViews();
		initEvents();
		initDatas();
	}

	/**
	 * Empties the bound adapter before initListViewPage drops the reference, so old results leave
	 * the ListView while the new search loads; exceptions are only logged.
	 */
	public void clearInitListView () {
		try {
			if (this.adapter != null) {
				this.adapter.clearAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void refreshView() {
		super.refreshView();
		
		// Reloads only while paging is not over and either nothing is bound or the forum changed;
		// the stored keyword is reused, so a forum change after the last page has loaded does not
		// reload here.
		if (!isover && (adapter == null || isForumChange)) {
			initListViewPage();
			read();
		}
		
	}
	
	/** 搜索内容 */
	private String answerkeyword = "";
	/**
	 * Raised once per request sent; callbacks carrying an older value are ignored, so results for
	 * a previous keyword or reset cannot be appended to the current list.
	 */
	private int readToken;
	public void refreshView(String answerkeyword) {

		super.refreshView();
		
		// An empty keyword is ignored; repeating the current keyword reloads only when no adapter
		// is bound, e.g. after an empty first page where none was created.
		if (!TextUtils.isEmpty(answerkeyword) && (adapter == null || !this.answerkeyword.equals(answerkeyword))) {			
			this.answerkeyword = answerkeyword;
			clearInitListView();
			initListViewPage();
			read();
		}
	}

	private View ace_listview_refresh;

	public RequstSearchTabController setaceRefreshBtn(View ace_listview_refresh) {
		this.ace_listview_refresh = ace_listview_refresh;
		return this;
	}
	
	/** 刷新信息 */
	public void refreshList() {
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
		// The list starts on a prompt to search, shown through the error view until the first
		// keyword triggers a read.
		showError(R.string.sjgs_need_to_search_answer, false);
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
						// empty, so an empty search stays on its message until a new keyword or
						// pull refresh.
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
		// 滚动到底部时加载下一页
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲
					// Reaching the last row while idle raises pageindex and reads; read lowers it
					// again when offline or when the page fails.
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
			// isreading is set just before exec and cleared in the callback or by
			// initListViewPage, so overlapping scroll events send only one request.
			if (isreading)// 初始化中返回。
				return;

			if (isover)// 加载所有数据库中的数据后返回。
				return;

			boolean isNetWork = SystemUtil.isNetworkAvilable(act);
			if (pageindex == 1 && !isNetWork) {
				showError(R.string.public_text_no_network, true);
				return;
			}
			// pageindex is above 1 here, so the scroll increment is undone and the loaded rows
			// stay.
			if (!isNetWork) {
				pageindex--;
				Msg.show(act, R.string.tips_network_error);
				return;
			}
			if (pageindex == 1 && !ispullRefresh) {// 如果第一页不是手动刷新
				if (isErrorShowing()) {
				} else {
					showLoading();
				}
			}

			hideError();

			isreading = true;
			final int requestToken = ++readToken;
			TopicTask task = new TopicTask(act);
			// answerkeyword is read when the task is built, so it must be assigned before read is
			// called, as refreshView(String) does.
			task.setBibleanswer(2).setAnswerKeyWord(answerkeyword).setIsdeal(isdeal).setPage(pageindex).setPid(0)
					.setForumid(currentForumId).setContext(act).setPagesize(pagesize);
			task.setListener(new TopicTask.TopicLoadListener() {

				@Override
				public void onOver(TopicListPageBean result) {
					try {
						if (requestToken != readToken)
							return;
						hideLoading();
						// A positive errortype means failure: page 1 hides the list behind the
						// retry screen, while later pages undo the increment and only toast.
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
									&& (result.topiclist == null || result.topiclist.size() <= 0)) {
								result.msg = TextUtils
										.isEmpty(result.msg) ? act
										.getString(R.string.sjgs_loaddata_empty_public)
										: result.msg;
								isreading = false;
								isover = true;
								isEmpty = true;
								showError(result.msg, true);
							}							

							if (result.topiclist != null && result.topiclist.size() > 0) {
								// 获取数据
								List<TopicBean> list = result.topiclist;
								// adapter is null after initListViewPage, so the first page with
								// rows after a reset binds a new adapter and later pages append.
								if (adapter == null) {
									// 绑定列表
									adapter = new TopicQuestSearchAdapter(act);
									adapter.setList(list);
									listview.setAdapter(adapter);
								} else {
									adapter.add(list);
									adapter.update();
								}

								// Paging ends when this page reaches the page count, e.g. total 40
								// and pagesize 20 give ceil(2.0) = 2, so loadOver runs on page 2.
								if (pageindex >= Math.ceil((double) result.total
										/ (double) result.pagesize))// 消息全部已加载完成
									loadOver();

								DefaultAct.noticeMessage(result.msgcount);
								
								// The optional view set by setaceRefreshBtn appears once page 2
								// brings rows and hides when page 1 reloads with rows.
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
							pageindex--;
						}

						// Pull refreshes leave the footer alone; other reads hide the footer shown
						// while loading.
						if (!ispullRefresh) {// 隐藏底栏
							SystemUtil.hideListViewBottom(listview, bottomview);
						}

						isreading = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The footer appears only for non-pull reads past page 1 while paging is not over; a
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

	/**
	 * 初始化消息list初始值
	 **/
	public void initListViewPage() {
		// Resets paging to page 1 and drops the adapter reference without emptying it, which is
		// why refreshView(String) calls clearInitListView first.
		isreading = false;
		isover = false;
		isEmpty = false;
		pageindex = 1;
		adapter = null;
	}

}
