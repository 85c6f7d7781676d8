/*
 * Loads one user's posts, replies or favorites into a ListView a page at a time, and keeps the
 * paging state across pulls and scrolls. The constructor wires up two ways in: a pull-to-refresh
 * that resets the state and reloads page 1 through read(true), and a scroll listener that moves to
 * the next page and calls read() when the list comes to rest on its last row. read builds a
 * TopicTask for the current page. Its callback either fills a new adapter or appends to the
 * existing one, fires the empty or error listener, and decides whether more pages remain.
 * setParams must supply a positive user id before read does anything.
 */
package com.solrano.sjgs.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserInfo;
import com.solrano.sjgs.DefaultAct;
import com.solrano.sjgs.R;
import com.solrano.romload.information.framework.util.PullToRefreshTask;
import com.solrano.sjgs.task.TopicTask;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 帖子加载公共类，先写在这里，也可以写到其它地方，以方便共用
 */
public class MyTopicFillListView {
	/**
	 * True from the start of a request until its callback runs. It also stays true once the last
	 * page has loaded, and that is what stops the scroll listener from asking for more pages.
	 */
	private boolean isreading = false;

	/**
	 * Set by loadOver when the current page reaches the page count. While it is set, the callback
	 * leaves isreading true.
	 */
	private boolean isover = false;

	/**
	 * 1-based number of the page to request. The scroll listener moves it forward, and a failed
	 * later page moves it back by one.
	 */
	private int page = 1;
	/**
	 * Counter stamped on each request. A callback whose copy differs from the current value
	 * belongs to an older request and is ignored.
	 */
	private int readToken;

	// 规定 一次读取10条
	private int pagesize = 10;

	private Context context;

	private PullToRefreshListView pullToRefreshListView;

	private ListView lv;

	private View newmsg;

	private View bottomview;

	private Activity act;

	private ExecutorService pool;
	private String HXY = "HXY";

	/**
	 * Stays 0 until setParams is called, and read returns at once for any id of 0 or less.
	 */
	private int userid = 0;

	private int flag = 0;
	private int typeid = 0;
	private String shortname;

	// 对外部属性的处理
	private MyTopicFillListViewError errorListener = null;// 加载错误后，会在这里通知

	private MyTopicFillListViewEmpty emptylistener = null;// 没有找到记录时，

	// 使用数据抓取类
	private TopicTask topictask = null;

	/**
	 * typeid decides which adapter is used: 8 uses favadapter and any other value uses
	 * topicadapter. A pull-to-refresh nulls both, so the next result builds a fresh adapter.
	 */
	public TopicAdapter topicadapter = null;
	public FavListAdapter favadapter=null;

	// 有没有数据
	private boolean hasdata = true;

	//没有数据时的信息描述
	public String errorMsg="";

	public MyTopicFillListView(Context _context, Activity _act,
			PullToRefreshListView _pullToRefreshListView, ListView _listview,
			View _bottomview, ExecutorService _pool) {

		this.context = _context;
		this.act = _act;
		this.pullToRefreshListView = _pullToRefreshListView;
		this.lv = _listview;
		this.bottomview = _bottomview;
		this.pool = _pool;

		newmsg = null;

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Update the LastUpdatedLabel
						String label = DateUtils.formatDateTime(context.getApplicationContext(),
								System.currentTimeMillis(), 
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE 
								| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Runs the reload through PullToRefreshTask. doWorking resets paging to
						// page 1 with no adapters, then reads with the pull flag, so neither the
						// loading dialog nor the footer appears.
						PullToRefreshTask pulltask=new PullToRefreshTask(act);
						pulltask.setContext(context).setPullToRefreshListView(pullToRefreshListView);
						pulltask.setListener(new PullToRefreshTask.PullToRefreshWork() {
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

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						Log.v(HXY, "滚到了最底部,可以读取数据了");
						// Once the list rests with its last row visible, a new page is requested
						// only if no request is running. After the final page isreading stays
						// true, so this branch is always taken from then on.
						if (isreading) {
							// 正在读取时，不再加载

						} else {
							// 读取下一页
							page++;
							read();
						}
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

	public MyTopicFillListView setNewmsg(View _newmsg) {
		this.newmsg = _newmsg;
		return this;
	}

	public MyTopicFillListView setOnErrorListener(
			MyTopicFillListViewError _errorListener) {
		this.errorListener = _errorListener;
		return this;
	}

	public MyTopicFillListView setOnEmptyListener(
			MyTopicFillListViewEmpty _emptylistener) {

		this.emptylistener = _emptylistener;
		return this;
	}

	public MyTopicFillListView setPage(int _page) {
		this.page = _page;
		return this;
	}

	/**
	 * typeid picks both the label used in the empty message and the adapter used in the callback:
	 * 1 gives 发帖, 2 gives 回帖 and any other value gives 收藏.
	 */
	public MyTopicFillListView setParams(int _flag, int _typeid, int _userid) {
		this.flag = _flag;// 区别我的信息
		this.typeid = _typeid;// 区别加载的 1帖子，2回复，8收藏
		this.userid = _userid;// 区别发送请求的用户，可能是我自己，也可能是其他人
		if(typeid==1){
			shortname="发帖";
		}else if(typeid==2){
			shortname="回帖";
		}else{
			shortname="收藏";
		}
		return this;
	}

	private void showLoading() {
		Msg.showdialog(this.act, "正在加载中...");
	}

	private void hideLoading() {
		Msg.hideDialog();
	}

	private void showError(String tip) {
		if (errorListener != null) {
			errorListener.onError(tip);
		}

	}

	// 出错的结构
	public interface MyTopicFillListViewError {// 对错误的处理
		public void onError(String tip);
	}

	// 最后没数据的结构
	public interface MyTopicFillListViewEmpty {
		public void onEmpty(String tip);
	}

	public void loadOver() {
		this.isover = true;
	}

	// 没有找到记录时，
	public boolean isEmpty() {
		return !hasdata;
	}

	/**
	 * Returns to a first-page state. Clearing both adapters makes the next successful result call
	 * setList and setAdapter instead of appending to the old rows.
	 */
	private void initListViewPage() {
		this.isreading = false;
		this.isover = false;
		this.page = 1;
		this.topicadapter = null;
		this.favadapter=null;
	}

	public void read() {
		read(false);
	}

	/**
	 * Goes ahead when no request is running, or when the last result was an empty first page.
	 * Otherwise a second request for the same list is refused.
	 */
	public void read(boolean ispullRefresh) {
		// 如果用户不存在，直接退出
		if (userid <= 0)
			return;

		// 没有数据或没在读取时，才继续
		if (isEmpty() || isreading == false) {

		} else {
			// 有数据且正在读取时，不要执行下面语句了
			return;
		}

		// 在第一页时
		if (page == 1) {
			// Only page 1 checks the network, and only when an error listener exists to report the
			// problem. Without a listener the request goes ahead.
			if (!SystemUtil.isNetworkAvilable(context) && errorListener != null) {
				errorListener.onError(context
						.getString(R.string.public_text_no_network));
				return;
			}
			//只有在不是下拉刷新时，才显示进度条
			if (!ispullRefresh) {
				showLoading();
			}
		}

		isreading = true;
		// Each call takes a new token. After a pull-to-refresh, any page load still running finds
		// a different readToken and discards its result.
		final int requestToken = ++readToken;
		topictask = new TopicTask(act);

		topictask.setContext(context).setUserid(userid).setFlag(flag)
				.setTypeid(typeid);
		topictask.setPage(page).setPagesize(pagesize);
		topictask.setListener(new TopicTask.TopicLoadListener() {
			@Override
			public void onOver(TopicListPageBean result) {
				if (requestToken != readToken)
					return;
				//作修正处理
				if(result!=null&&result.topiclist==null){
					// A null topic list is swapped for an empty one, so a successful result with
					// no rows counts as empty instead of being skipped.
					result.topiclist=new ArrayList<TopicBean>();
				}
				if (result != null && result.errortype <= 0) {
					List<TopicBean> list = result.topiclist;
					// Only an empty first page counts as having no data. An empty later page just
					// appends nothing.
					boolean empty = page == 1
							&& (list == null || list.size() <= 0);
					hasdata = !empty;

					if(list==null){
						list=new ArrayList<TopicBean>();
					}

					// The first result sets the list and attaches the adapter. Later pages are
					// appended to that adapter and then refreshed.
					if (typeid == 8) {
						// 第一次读取
						if (favadapter == null) {
							favadapter = new FavListAdapter(context, lv, pool);
							favadapter.setList(list);
							lv.setAdapter(favadapter);
						} else {
							favadapter.add(list);
							favadapter.update();
						}
						favadapter.notifyDataSetChanged();
					} else {
						// 第一次读取
						if (topicadapter == null) {
							topicadapter = new TopicAdapter(act, lv, pool);
							topicadapter.setTypeid(typeid);
							topicadapter.setIsMyself(true);
							topicadapter.setList(list);
							lv.setAdapter(topicadapter);
						} else {
							topicadapter.add(list);
							topicadapter.update();
						}
						topicadapter.notifyDataSetChanged();
					}
					pullToRefreshListView.setVisibility(View.VISIBLE);
					lv.setVisibility(View.VISIBLE);
					
					// Empty handling needs a listener. Without one the list stays visible, and
					// hasdata is cleared only by the assignment above.
					if (empty&&emptylistener != null) {
						hasdata = false;
						pullToRefreshListView.setVisibility(View.GONE);
						lv.setVisibility(View.GONE);
						errorMsg="没有找到"+shortname+"记录";
						emptylistener.onEmpty(errorMsg);
						System.out.println("myself, 没有数据");
					}

					//如果页面大于了总页数
					if(page >= Math.ceil((double)result.total/result.pagesize)){
						loadOver();
					}

					//不管有没有没，都显示列表
					lv.setVisibility(View.VISIBLE);
					
					// The message badge changes only when msgcount is positive. It shows the count
					// on the logged-in user's own list and is hidden when the list belongs to
					// someone else.
					if (newmsg != null) {
						if (result != null && result.msgcount > 0) {
							// 如果是自己
							if (userid == UserInfo.userId) {
								newmsg.setVisibility(View.VISIBLE);
								if (newmsg instanceof TextView) {
									((TextView) newmsg).setText(result.msgcount+"");
									DefaultAct.noticeMessage(result.msgcount);
								}
							} else {
								newmsg.setVisibility(View.GONE);
							}
						}
					}

				}
				if (result != null && result.errortype > 0) {
					
					// First-page errors go to the error listener when one is set. Later-page
					// errors, and any error without a listener, go to Msg.show.
					if(page==1 && errorListener!=null){
						showError(result.msg);
					}else{
						Msg.show(context, result.msg);
					}
					
				}

				// 读取失败时，回退页码，以便下次重新读取该页
				if ((result == null || result.errortype > 0) && page > 1) {
					// A failed later page rolls page back, so the next scroll asks for the same
					// page again. For example, if page 3 fails, page becomes 2, and the scroll
					// listener makes it 3 again.
					page--;
				}

				//当数据没有加载完成时，才进行下载
				if(!isover){
					// Leaving isreading true after the last page keeps both the scroll listener
					// and read's guard from starting another request.
					isreading = false;
				}	
				if (!ispullRefresh) {
					hideLoading();
				}

				// The footer shown before exec is hidden here after every result, whether it
				// succeeded or failed.
				SystemUtil.hideListViewBottom(lv, bottomview);


			}
		});

		//如果列表有值，且不下拉刷新才加载底部
		if(!isEmpty()&&!ispullRefresh)
			SystemUtil.showListViewBottom(lv, bottomview);
		
		// The footer is shown above only for non-pull reads whose list already holds data, and
		// always before the task starts.
		topictask.exec();

	}

}
