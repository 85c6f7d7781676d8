/*
 * Drives a paged, pull-to-refresh list of topics for UserInfo.userId and the given type. read
 * sends a MyQuestTopicTask for pageindex, and its callback fills or extends a TopicQuestAdapter,
 * rolls pageindex back on failure, and marks the list over after the last page. Reaching the end
 * of the list while it is idle loads the next page; pull-to-refresh, the error view and the
 * refreshView methods reset paging through initListViewPage and start again at page 1. The paging
 * flags pageindex, isreading, isover and isEmpty are shared with the base class, and readToken
 * discards responses from superseded requests.
 */
package com.solrano.sjgs.util;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solrano.common.user.UserInfo;
import com.solrano.sjgs.BaseActivity;
import com.solrano.sjgs.DefaultAct;
import com.solrano.sjgs.MyQuestionAct;
import com.solrano.sjgs.R;
import com.solrano.sjgs.adapter.TopicQuestAdapter;
import com.solrano.sjgs.task.MyQuestTopicTask;
import com.solrano.romload.information.framework.util.PullToRefreshTask;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.MyQuestioinTopicPageBean;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.util.List;

/**
 * @ClassName MyRequstTabController
 * @Description 我的问题列表的控制器
 **/
public class MyRequstTabController extends BaseTabController {
	/**
	 * Called by the scroll listener to hide the head when the list moves down and to show it when
	 * the list returns to the top.
	 */
	public interface JudgeShowHeadListener {
		void showhead();

		void hidehead();
	}

	/**
	 * Passed to the TopicQuestAdapter constructor when a first page creates the adapter.
	 */
	private int adaptertype = 1;
	/**
	 * firstVisibleItem from the latest onScroll, updated only while the adapter is null or holds
	 * more than four items.
	 */
	private float currenscroll_item;
	/**
	 * The currenscroll_item value saved when a touch scroll or fling starts; onScroll compares
	 * against it to find the direction.
	 */
	private float lastscroll_item;
	private JudgeShowHeadListener judgeShowHeadListener;
	private MyQuestionAct.RefreshHeadDataListener refreshHeadDataListener;
	/**问题列表适配器*/
	public TopicQuestAdapter adapter;
	/**
	 * Incremented for each request sent; a response whose captured token no longer equals it is
	 * ignored, so a reset during a load can't mix old pages into the new list.
	 */
	private int readToken;
	/**刷新按钮**/
	private View ace_listview_refresh;
	/**查询的类型*/
	private int type;
	/**搜索回答的关键字*/
	private String answerkeyword="";

	/**
	 * Fields are assigned before the init calls; initViews runs before initEvents, which attaches
	 * listeners to listview and pullToRefreshListView.
	 */
	public MyRequstTabController(BaseActivity act, int type, int adaptertype,
			MyQuestionAct.RefreshHeadDataListener refreshHeadDataListener,
			JudgeShowHeadListener judgeShowHeadListener) {
		super(act);
		this.type=type;
		this.adaptertype = adaptertype;
		this.refreshHeadDataListener = refreshHeadDataListener;
		this.judgeShowHeadListener = judgeShowHeadListener;
		initViews();
		initEvents();
		initDatas();
	}

	/**
	 * Reloads page 1 only when the list is not marked over and either has no adapter yet or
	 * isForumChange is set; otherwise the current list stays.
	 */
	@Override
	public void refreshView() {
		super.refreshView();
		if (!isover // 已加载完成，不需要再刷新了
				&& (adapter == null || isForumChange)) {
			initListViewPage();
			read();
		}
	}
	
	/**
	 * @Title refreshView
	 * @Description 按回答关键字刷新
	 * @param answerkeyword
	 * @return void
	 **/
	public void refreshView(String answerkeyword) {
		// Reloads from page 1 when no adapter exists, or when a non-empty keyword differs from the
		// stored one; an empty or unchanged keyword triggers a load only while no adapter exists.
		super.refreshView();
		if (adapter==null||
		        (!TextUtils.isEmpty(answerkeyword)&&!this.answerkeyword.equals(answerkeyword))) {
			this.answerkeyword=answerkeyword;
			initListViewPage();
			read();
		}
	}
	/**
	 * Returns this for chaining. The view may stay null; when it is set, it is shown after a
	 * second page with items loads and hidden after a first page with items loads.
	 */
	public  MyRequstTabController setaceRefreshBtn(View aceRefreshBtn) {
		ace_listview_refresh=aceRefreshBtn;
		return this;
	}

	/**
	 * 刷新贴列表
	 */
	public void refreshList() {
		// Restarts at page 1 as a pull refresh, so no loading overlay is shown.
		try {
			initListViewPage();
			read(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the current pageindex as a normal load, not a pull refresh.
	 */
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

	/**
	 * @Fields onclick_error监听 : 加载失败再次重连
	 */
	private View.OnClickListener onclick_error = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry from the error view: without network it only shows a toast; if an empty result
			// was already loaded it does nothing; otherwise it restarts at page 1.
			try {
				if (!SystemUtil.isNetworkAvilable(act)) {// 无网络
					Msg.show(act, R.string.tips_network_error);
					return;
				}

				if (isEmpty) // 已加载完成，为空集合的的情况下不做处理
					return;

				initListViewPage();
				read();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void initEvents() {
		super.initEvents();

		setErrorOnclickListener(onclick_error); // 必须在子类在调super.initEvents()之后再初始化自己的

		// 下拉刷新
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					// Stamps the last-updated label with the current abbreviated date and time,
					// then runs the reload through PullToRefreshTask, whose doWorking restarts
					// paging at page 1 as a pull refresh.
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 更新上次更新时间
						String label = DateUtils.formatDateTime(
								act.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						PullToRefreshTask task = new PullToRefreshTask(act);
						task.setContext(act)
								.setPullToRefreshListView(
										pullToRefreshListView);
						task.setListener(
										new PullToRefreshTask.PullToRefreshWork() {

											@Override
											public void doWorking() {
												initListViewPage();
												read(true);
											}

											@Override
											public void onCompleted() {

											}
										}).exec();

					}
				});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch scroll and fling record the starting position; idle starts image loading
				// and, if the last item is visible, loads the next page.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					lastscroll_item = currenscroll_item;

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					startLoadImgs();

					// 判断到底，加载下一页
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& !isreading && !isover) {
						// Example: with the last item visible after page 2 and no read running,
						// page 3 is requested; read steps back to 2 if there is no network or the
						// load fails.
						pageindex++;
						read();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					lastscroll_item = currenscroll_item;
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Direction is tracked only for lists of more than four items, or before any
				// adapter exists. Example: moving from item 0 to item 3 hides the head, and moving
				// from item 5 back to item 0 shows it; other moves change nothing.
				if ((adapter != null && adapter.getCount() > 4)
						|| adapter == null) {
					currenscroll_item = firstVisibleItem;
					if (currenscroll_item - lastscroll_item > 0
							&& judgeShowHeadListener != null) {
						judgeShowHeadListener.hidehead();
					} else if (currenscroll_item - lastscroll_item < 0
							&& currenscroll_item == 0
							&& judgeShowHeadListener != null) {

						judgeShowHeadListener.showhead();
					}
				}
			}
		});
	}

	/**
	 * 查询贴列表
	 */
	public void read(final boolean ispullRefresh) {
		// Sends one page request unless a read is running or every page is loaded. Without
		// network, page 1 shows the error view, while later pages step pageindex back and show a
		// toast.
		try {
			if (isreading || isover) // 正在加载 ||
										// 已全部加载完毕，不再获取下一页数据，在调用此方法的地方需要判断的
				return;

			boolean isNetWork = SystemUtil.isNetworkAvilable(act);
			if (pageindex == 1 && !isNetWork) { // 第一页没有网络的情况,显示网络差。。。
				showError(R.string.public_text_no_network, true);
				return;
			}

			if (pageindex != 1 && !isNetWork) { // 不是第一页没有网络的情况下, 页码回退并提示
				pageindex--;
				Msg.show(act, R.string.tips_network_error);
				return;
			}

			// The loading overlay appears only for a first page that is not a pull refresh and
			// only when no error view is showing.
			if (pageindex == 1 && !ispullRefresh && !isErrorShowing()) {
				// 非拉下刷新，而且没有显示错误信息的情况下显示加载进度
				showLoading();
			}

			hideError();

			isreading = true;
			// Captured for this request and checked in onOver to spot stale responses.
			final int requestToken = ++readToken;

			MyQuestTopicTask task = new MyQuestTopicTask(act);
			task.setUserid(UserInfo.userId).setTypeid(type)
					.setPage(pageindex).setPagesize(pagesize);
			task.setListener(new MyQuestTopicTask.MyQuestioinTopicLoadListener() {

				@Override
				public void onOver(MyQuestioinTopicPageBean result) {

					try {
						// A newer request has started since this one, so this result is dropped
						// and isreading is left to the newer request.
						if (requestToken != readToken)
							return;
						hideLoading();

						// An errortype above zero marks a failed load: page 1 hides the list and
						// shows the message in the error view, while later pages roll pageindex
						// back and show it as a toast; an empty message falls back to the generic
						// load-failure string.
						if (result != null && result.errortype > 0) { // 有错误信息提示
							result.msg = TextUtils.isEmpty(result.msg) ? act
									.getString(R.string.sjgs_loaddata_fail_public)
									: result.msg;
							if (pageindex == 1) { // 只有第一页的时候显示具体的错误信息
								listview.setVisibility(View.GONE);
								showError(result.msg, true);
							} else {
								pageindex--;
								Msg.show(act, result.msg);
							}
						} else if (result != null) {
							// Head data is taken only from first-page responses.
							if (pageindex == 1) {
								//刷新头部
								refreshHeadDataListener.refreshHeadData(result.wduserinfo);
							}
							// An empty first page ends paging and shows the empty message. The
							// branch below then also decrements pageindex to 0, but isover blocks
							// reads until initListViewPage sets it back to 1.
							if (pageindex == 1
									&& (result.topiclist == null || result.topiclist
											.size() <= 0)) {

								result.msg = TextUtils.isEmpty(result.msg) ? act
										.getString(R.string.sjgs_loaddata_empty_public)
										: result.msg;
								isreading = false;
								isover = true;
								isEmpty = true;
								showError(result.msg, true);
							}

							if (result.topiclist != null
									&& result.topiclist.size() > 0) {

								List<TopicBean> list = result.topiclist;

								// The adapter is null only after initListViewPage, so a first page
								// with items creates it and later pages append to it.
								if (adapter == null) {
                                    adapter = new TopicQuestAdapter(act, listview, pool,adaptertype);
																		
									adapter.setList(list);
									listview.setAdapter(adapter);
								} else {
									adapter.add(list);
									adapter.update();
								}

								// 如果不是加载的第一页先取消自动加载图片
								if (pageindex >= 2)
									adapter.setAutoLoadFirstPageImgs(false);
								else
									adapter.setAutoLoadFirstPageImgs(true);

								// 如果为最后一页，则加载完成
								if (pageindex >= Math.ceil((double) result.total
										/ result.pagesize)) {
									// Last page reached. Example: total 45 and pagesize 20 give
									// ceil(2.25) = 3, so page 3 ends paging.
									loadOver();
								}
								DefaultAct.noticeMessage(result.msgcount);
								
								//显示刷新按钮
								if (ace_listview_refresh!=null&&pageindex==2&&list.size()>0)
									ace_listview_refresh.setVisibility(View.VISIBLE);
								 if (ace_listview_refresh!=null&&pageindex==1&&list.size()>0) {
									 ace_listview_refresh.setVisibility(View.GONE);
								}
							} else {
								// A response without items rolls pageindex back, so the same page
								// is requested again next time.
								pageindex--;
							}
						} else if (pageindex > 1) {
							// A null result rolls back a later page; on page 1 it leaves the list
							// as it was.
							pageindex--;
						}

						// Non-pull loads hide the bottom view once the response is handled.
						if (!ispullRefresh)
							SystemUtil.hideListViewBottom(listview, bottomview);

						isreading = false;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			// The bottom view is shown while a later page loads and hidden when page 1 loads.
			if (!ispullRefresh && !isover && pageindex > 1)
				SystemUtil.showListViewBottom(listview, bottomview);
			else if (pageindex == 1)
				SystemUtil.hideListViewBottom(listview, bottomview);

			task.exec();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动加载图片
	 */
	protected void startLoadImgs() {
		try {
			CIM.from(act).Restore();

			if (adapter != null)
				adapter.startLoadLimitItems(listview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化加载变量
	 */
	public void initListViewPage() {
		// Resets paging to page 1 and drops the adapter, so the next first-page response builds a
		// fresh one. readToken is not reset, so responses still pending stay stale.
		isreading = false;
		isover = false;
		isEmpty = false;
		pageindex = 1;
		adapter = null;
	}

}
