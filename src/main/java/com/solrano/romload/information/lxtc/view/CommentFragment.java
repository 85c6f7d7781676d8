/*
 * Shows a paged, pull-to-refresh list of comments for one topic, with a rating bar, a text box and
 * an emoticon grid for posting a new comment. Loading goes through read(boolean), which sends
 * commentList (topic id and page number) to the controller. GetCommentList then either replaces or
 * appends adapter rows and decides whether more pages remain. The fields p, isreading and isover
 * are shared between the scroll listener, pull-to-refresh and both callbacks. isreading blocks
 * overlapping requests, and once the last page is reached isover keeps isreading set so no further
 * page is asked for. A successful post through AddComment resets paging and reloads from page one.
 */
package com.solrano.romload.information.lxtc.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.example.romload.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.romload.information.framework.bean.BasePageBean;
import com.solrano.romload.information.framework.bean.TopicEntityList;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.romload.information.framework.util.PullToRefreshTask;
import com.solrano.romload.information.lxtc.adapter.AddCommentAdapter;
import com.solrano.romload.information.lxtc.adapter.ExpressionAdapter;
import com.solrano.romload.information.lxtc.controller.RomDetailControlle;
import com.solrano.romload.information.lxtc.util.Expressions;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CommentFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "CommentFragment";
	private View view;
	private PullToRefreshListView lexunrom_romdetails_listview;
	private RatingBar lexunrom_ratingbar;
	private Button lexunrom_romdetails_btn;
	private EditText lexunrom_romdetails_et;
	private GridView lexunrom_romdetails_gridview;
	/**
	 * Sentinel name added after the emoticon names in initFaces; tapping that grid cell sends a
	 * delete key to the text box instead of inserting a face.
	 */
	private final String DELETE_BTN_TAG = "DELETE_BTN";
	private Button lexunrom_romresource_face_id;
	private Context mContext;
	private AddCommentAdapter adapter;
	/**
	 * Set when the loaded page reaches the last page by total count; while it is true,
	 * GetCommentList leaves isreading set, so scrolling to the bottom requests nothing until
	 * initListViewPage clears both.
	 */
	private boolean isover = false;
	/**
	 * Set in read(boolean) just before the controller call and cleared by GetCommentList unless
	 * the list is over; the scroll listener and read both check it.
	 */
	private boolean isreading = false;
	private boolean ispullRefresh = true;
	private TopicEntityList topiclist;
	/**
	 * Rows per page, used only to work out the last page number from result.total.
	 */
	private int pagesize = 10;
	/**
	 * Request arguments for the comment list: index 0 is the topic id and index 1 the page number
	 * as text, which must be kept in step with p.
	 */
	private String[] commentList;
	private RomDetailControlle controlle;
	/**
	 * Current page number; it starts at 1 and is moved up by scrolling, back by a null answer and
	 * reset by initListViewPage.
	 */
	private int p = 1;
	/**
	 * Arguments for posting: index 0 is the whole-star score, 1 the text and 2 the rom id when it
	 * is positive; index 3 is never written here.
	 */
	private String[] addComment;
	private int infoid;
	private ListView listView;
	private View bottomview;

	/**
	 * The context is cast to Activity here and in the dialog, keyboard and refresh calls, so it
	 * must be an Activity.
	 */
	@SuppressLint("ValidFragment")
	public CommentFragment(Context mContext, int topicid, int romid) {
		this.mContext = mContext;
		this.topicid = topicid;
		controlle = new RomDetailControlle((Activity) mContext);
		infoid = romid;
	}

	/**
	 * Topic whose comments are listed; it becomes commentList[0] in initDate.
	 */
	private int topicid;
	/**
	 * Tracks whether the emoticon grid is shown, so the face button can toggle it.
	 */
	private boolean isShowFace = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lexunrom_rom_xiangqing_item, null);

		lexunrom_ratingbar = (RatingBar) view
				.findViewById(R.id.lexunrom_ratingbar);
		lexunrom_romdetails_et = (EditText) view
				.findViewById(R.id.lexunrom_romdetails_et);
		lexunrom_romdetails_gridview = (GridView) view
				.findViewById(R.id.lexunrom_romdetails_gridview);
		lexunrom_romresource_face_id = (Button) view
				.findViewById(R.id.lexunrom_romresource_face_id);
		lexunrom_romdetails_btn = (Button) view
				.findViewById(R.id.lexunrom_romdetails_btn);
		lexunrom_romdetails_listview = (PullToRefreshListView) view
				.findViewById(R.id.lexunrom_romdetails_listview);
		// The pull-to-refresh widget wraps a plain ListView; the footer, adapter and scroll
		// listener are attached to that inner list.
		listView = lexunrom_romdetails_listview.getRefreshableView();
		lexunrom_ratingbar.setMax(5);
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loading footer, hidden at first and passed to the SystemUtil show and hide calls around
		// page loads.
		bottomview = inflate
				.inflate(R.layout.flea_market_loading, null);
		bottomview.setVisibility(View.GONE);
		if(listView!=null){
			listView.addFooterView(bottomview);
		}
		initEvent();
		// initDate starts the first load, so the views must already be bound and the listeners set
		// before it runs.
		initDate();
		initFaces();
		return view;
	}

	private void initEvent() {
		lexunrom_romdetails_et.setOnClickListener(this);
		lexunrom_romresource_face_id.setOnClickListener(this);
		lexunrom_romdetails_btn.setOnClickListener(this);
		lexunrom_romdetails_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the send button's colour follows whether there is text; the click handler
				// does not check the text.
				if (s.length() > 0) {
					lexunrom_romdetails_btn.setBackgroundColor(mContext
							.getResources().getColor(
									R.color.lexunrom_romresource_tab_color));
				} else {
					lexunrom_romdetails_btn.setBackgroundColor(mContext
							.getResources().getColor(
									R.color.lexunrom_head_line_four));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lexunrom_romdetails_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								mContext.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						PullToRefreshTask task = new PullToRefreshTask((Activity)mContext);
						// PullToRefreshTask is given the list widget and runs doWorking. Resetting
						// to page one and reading with pullRefresh true skips both the loading
						// dialog and the footer.
						task.setContext((Activity)mContext).setPullToRefreshListView(lexunrom_romdetails_listview);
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
		if(listView!=null){
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 判断滚动到底部
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							Log.v("ceshi", "滚到了最底部,可以读取数据了");
							if(!isreading){
								// p is advanced before the read, so commentList carries the next
								// page; if that request answers null, GetCommentList steps p back
								// so the same page is asked for again.
								p = p+1;
								commentList[1]=String.valueOf(p);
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
		lexunrom_romdetails_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							if(parent!=null&&parent.getAdapter()!=null){
							 // The clicked cell's name decides whether it is the delete sentinel
							 // or a face.
							 String faceName = ((ExpressionAdapter)parent.getAdapter()).getItem(position);
							 if(DELETE_BTN_TAG.equals(faceName)) {
				                	keyPressed(KeyEvent.KEYCODE_DEL);
									return;
				               }
						     if(lexunrom_romdetails_et!=null){	
						      String mylexunrom_romdetails_et =  lexunrom_romdetails_et.getText().toString();
						      // For example, a face name of 6 characters is accepted only while
						      // the text is shorter than 250 characters; at 250 or more, the
						      // message is shown and nothing is inserted.
						      int canWriteMaxNum =  256 - faceName.length();
						      if( mylexunrom_romdetails_et!=null && mylexunrom_romdetails_et.length()>=canWriteMaxNum ){
						    	  Msg.show(mContext, "很抱歉，您的输入超过了最大字数256");
						    	  return;
						      }
						    }
						   }
						}catch(Exception e){
							e.printStackTrace();
						}
						try {
							// The face is chosen by grid position, which follows the order of
							// Expressions.expressionAssetsImgs used to fill the grid.
							SpannableString spannableString = Expressions
									.replaceFaceImg(mContext, position);
							if(lexunrom_romdetails_et!=null && spannableString!=null){
								Expressions.insertFaceToEditText(lexunrom_romdetails_et,
										spannableString);	
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Sends a synthetic key-down straight to the text box's onKeyDown, so the delete code acts
	 * like pressing backspace on the current text.
	 */
	private void keyPressed(int keyCode) {
		 try{
	  	  if(lexunrom_romdetails_et!=null){
	        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            lexunrom_romdetails_et.onKeyDown(keyCode, event);
	      }
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	}

	/**
	 * Load started by scrolling: it is not a pull refresh, so a page after the first shows the
	 * footer.
	 */
	private void read() {
		read(false);
	}

	/**
	 * Builds the request arrays from topicid and the current page, attaches an empty adapter, and
	 * loads page 1 as a refresh, so no loading dialog is shown.
	 */
	private void initDate() {
		topiclist = new TopicEntityList();
		addComment = new String[4];
		commentList = new String[2];
		commentList[0] = String.valueOf(topicid);
		commentList[1] = String.valueOf(p);
		adapter = new AddCommentAdapter(mContext);
		listView.setAdapter(adapter);
		read(true);
	}

	@Override
	public void onClick(View v) {
		// Tapping the text box hides the emoticon grid; the face button toggles the grid and hides
		// the soft keyboard when it shows it.
		if (v.getId() == R.id.lexunrom_romdetails_et) {
			if (lexunrom_romdetails_gridview != null) {
				lexunrom_romdetails_gridview.setVisibility(View.GONE);
				isShowFace = false;
			}
		} else if (v.getId() == R.id.lexunrom_romresource_face_id) {
			if (lexunrom_romdetails_gridview != null
					&& isShowFace == false) {
				lexunrom_romdetails_gridview.setVisibility(View.VISIBLE);
				SystemUtil.hideInputMethod((Activity) mContext);
				isShowFace = true;
			} else {
				lexunrom_romdetails_gridview.setVisibility(View.GONE);
				isShowFace = false;
			}
		}
		if (v.getId() == R.id.lexunrom_romdetails_btn) {
			Float score = lexunrom_ratingbar.getRating();

			String str = lexunrom_romdetails_et.getText().toString();
			// Zero stars blocks posting. Any other rating is truncated to whole stars, so 3.5 is
			// sent as "3".
			if(score.floatValue() == 0){
				Msg.show(mContext,"亲,还没有评分哦!!!!!!");
			}else{
				int z_score = new Float(score.floatValue()).intValue();
				String s_score = String.valueOf(z_score);
				addComment[0] = s_score;
				addComment[1] = str;
				// addComment[2] is written only for a positive rom id; otherwise it keeps its
				// earlier value, which is null at first.
				if(infoid>0){
					addComment[2] = String.valueOf(infoid);
				}
				controlle.getAddComment(new AddComment(),addComment);
			}
		}
	}

	/**
	 * Fills the grid with every emoticon name in asset order plus a final delete cell, and uses a
	 * transparent selector so taps leave no highlight.
	 */
	public void initFaces() {
		List<String> emotionNames = new ArrayList<String>();
		for (int i = 0; i < Expressions.expressionAssetsImgs.length; i++) {
			emotionNames.add(Expressions.expressionAssetsImgs[i]);
		}
		emotionNames.add(DELETE_BTN_TAG);
		ExpressionAdapter adp = new ExpressionAdapter(mContext, emotionNames);
		lexunrom_romdetails_gridview.setAdapter(adp);
		lexunrom_romdetails_gridview.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
	}

	/**
	 * Starts a request only when none is in flight. Page 1 also needs the network to be available,
	 * while later pages are requested regardless. The dialog shows only for a non-refresh load of
	 * page 1, and the footer only for a non-refresh load past page 1.
	 */
	private void read(boolean pullRefresh) {
		ispullRefresh = pullRefresh;
		if (!isreading
				&& (p != 1 || SystemUtil.isNetworkAvilable(mContext))) {
			if (!ispullRefresh && p == 1) {
				showLoading();
			}
			isreading = true;
			if (!pullRefresh && p > 1) {
				SystemUtil.showListViewBottom(listView, bottomview);
			}
			if (controlle!=null) {
			controlle.getCommentListBean(new GetCommentList(), commentList);
		   }
		}
	}

	/**
	 * Returns paging to its starting state; clearing topiclist.entitylist makes the next answer
	 * replace the adapter data instead of appending to it.
	 */
	private void initListViewPage() {
		isreading = false;
		isover = false;
		p = 1;
		commentList[1] = String.valueOf(p);
		topiclist.entitylist = null;
	}

	private void loadOver() {
		isover = true;
	}

	private void hideLoading() {
		Msg.hideDialog();
	}

	private void showLoading() {
		Msg.showdialog((Activity) mContext,
				"正在读取数据...");
	}

	private class GetCommentList extends
			BaseController.CommonUpdateViewAsyncCallback<TopicEntityList> {

		@Override
		public void onPostExecute(TopicEntityList result) {
			// No answer (the model's offline null) keeps the loaded rows, and the page that failed
			// is asked for again on the next scroll. An error with a list hides the whole list on
			// the first page, but only shows the message on later pages so loaded rows stay visible.
			if (result == null) {
				Msg.show(mContext, R.string.tips_network_error);
				if (p > 1) {
					p = p - 1;
					commentList[1] = String.valueOf(p);
				}
			} else if (result.entitylist != null && result.errortype > 0) {
				if (p == 1) {
					listView.setVisibility(View.GONE);
				} else {
					Msg.show(mContext, result.msg);
				}
			} else if (result.entitylist != null) {
				// topiclist holds only the first answer kept after a reset; later pages are
				// appended to the adapter without touching it.
				if (topiclist.entitylist == null) {
					adapter.setData(result);
					adapter.notifyDataSetChanged();
					topiclist = result;
				} else {
					adapter.add(result);
					adapter.notifyDataSetChanged();
				}
				// For example, a total of 23 with pagesize 10 gives ceil(2.3) = 3, so the list is
				// over once page 3 has loaded.
				if (p >= Math.ceil((double) result.total / pagesize)) {
					Log.v(TAG, "total:" + result.total);
					loadOver();
				}
				listView.setVisibility(View.VISIBLE);
			}
			if (!isover) {
				isreading = false;
			}
			// The footer is hidden after every answer, failures included.
			SystemUtil.hideListViewBottom(listView, bottomview);
		}

		@Override
		public void onException(IException ie) {
		}

	}

	/**
	 * Waits briefly on a background thread, then resets paging and reloads when the network is
	 * available.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				if (SystemUtil.isNetworkAvilable(mContext)) {
					Thread.sleep(600);
					initListViewPage();
					read(true);
				} else {
					Msg.show(mContext, R.string.tips_network_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private class AddComment extends
			BaseController.CommonUpdateViewAsyncCallback<BasePageBean> {

		/**
		 * On any non-null answer, shows its message, clears the rating and text, and reloads from
		 * page one so the new comment can appear.
		 */
		@Override
		public void onPostExecute(BasePageBean result) {
			if (result!=null) {
				Msg.show(mContext,result.msg);
				lexunrom_ratingbar.setRating(0.0f);
				lexunrom_romdetails_et.setText("");
				initListViewPage();
				read(true);
			}
		}

		@Override
		public void onException(IException ie) {

		}

	}

}
