/*
 * Drives one post detail screen inside a DetailAct. setData copies the topic, body parts, replies
 * and flags from a TopicDetailPageBean, and run() then binds the activity's views, fills the
 * header and body, builds the reply list adapter and applies the no-reply lock. setPool, setTK_TC
 * and setData and the ReplyAdapter listener fields must be set before run(), because run() reads
 * topic without a null check and hands those listeners to the adapter. After run(), sendReply
 * posts a reply through PostReplyTask and prepends it locally, commentOnlyAuthor reloads the first
 * reply page in a toggled order through TopicReplyTask, and loadMoreReply passes the current state
 * to ReplyActivity as intent extras. The paging fields (pageindex, defShowRlys, rlyCount) and the
 * face/keyboard mode are shared across these paths.
 */
package com.solrano.sjgs.detail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrano.common.user.UserInfo;
import com.solrano.lexunlottery.task.LotteryCountTask;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.util.FacesManager;
import com.solrano.sjgs.DetailAct;
import com.solrano.sjgs.R;
import com.solrano.sjgs.ReplyActivity;
import com.solrano.sjgs.adapter.ReplyAdapter;
import com.solrano.sjgs.task.PostReplyTask;
import com.solrano.sjgs.task.TopicReplyTask;
import com.solrano.sjgs.util.CIM;
import com.solrano.sjgs.util.CopyOfDetailHelper;
import com.solrano.sjgs.util.Expressions;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;
import com.solrano.sjgs.view.MyEditText;
import com.solrano.sjgs.view.MyListView;
import com.solrano.sjgs.view.ReplyListView;
import com.solrano.sjgslib.bean.BestAnswerBean;
import com.solrano.sjgslib.bean.ForumBean;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sjgslib.bean.TopicVoteBean;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sjgslib.pagebean.TopicRlyListPageBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BaseDetail {
	protected String HXY = "HXY";
	/**
	 * Set by setData when the server flag is positive or the viewer wrote the topic, and set again
	 * by a successful sendReply. contentBottom needs it true to reveal the hidden part when tk is
	 * 5.
	 */
	public boolean isreplyhidetopic = false;
	/**
	 * Only its rlyid is read here, and it goes to the adapter as the best reply id. A null value
	 * is passed as 0.
	 */
	public BestAnswerBean bestanswer;
	/**
	 * Body parts that contentBottom renders below the topic once the hidden part may be revealed.
	 */
	public List<PartContentBean> hideinfo;
	public ReplyAdapter.ShowHideFloorListener showHideFloorListener;
	/**
	 * Stays true until setData copies the server's canreply flag. False hides the comment input in
	 * initReplyData and shows the lock notice in stateBottom.
	 */
	private boolean canreply = true;
	private int totalReplyCount = 0;
	private String replymsg = "";
	public boolean islogin = false;
	public boolean isVoted;
	/**
	 * Mode shared by the click handlers and hideFaces. 1 means the face panel is hidden and the
	 * button shows the face icon; 2 means the panel is shown and the button shows the keyboard
	 * icon.
	 */
	public int faceOrKeyboad = 1;
	private final String DELETE_BTN_TAG = "DELETE_BTN";

	public void setIsLogin(boolean _islogin) {
		islogin = _islogin;
	}

	public void setIsVoted(boolean isvote) {
		isVoted = isvote;
	}

	public Application app;
	public Context context;
	public Activity act;
	public DetailAct dact;
	private Resources res; // 资源管理器
	private String _classname;

	/**
	 * The context must be a DetailAct, since it is cast to Activity and then to DetailAct; any
	 * other context throws ClassCastException here.
	 */
	public BaseDetail(Context _context) {
		context = _context;
		res = context.getResources();
		act = (Activity) context;
		dact = (DetailAct) act;
		_classname = this.getClass().getSimpleName();
		isVoted = false;
	}

	/**
	 * 没数据
	 */
	public View ace_post_comment_list_empty;
	/** 线程池 */
	public ExecutorService pool;
	/** 帖子分类 */
	public int tk;
	/** 帖子类型 */
	public int tc;
	/** 版块信息 */
	public ForumBean foruminfo;
	/** 帖子主题信息 */
	public TopicBean topic;
	/** 帖子内容 **/
	public List<PartContentBean> content;
	/** 附加内容 **/
	public List<TopicExBean> exlist;
	/**
	 * Replies currently shown. setData keeps at most the first ten, and commentOnlyAuthor replaces
	 * the list with the page it loads.
	 */
	public List<RlyFloorBean> rlylist;
	/**
	 * Built in initReplyData and rebuilt on each successful commentOnlyAuthor load, so settings
	 * made on an older instance are lost unless they are passed again.
	 */
	public ReplyAdapter rlyAdapter = null;
	/** 投票帖 */
	public List<TopicVoteBean> votelist;
	/** 是否是楼主 **/
	public boolean ismyself;
	private TextView ace_detail_mark_solve_id;
	/** 帖子悬赏的分数 **/
	private TextView ace_mark_bounty_text_id;
	/** 帖子标题 **/
	private TextView ace_post_title_text_id;
	/** 剩余的赏分 **/
	private TextView ace_mark_remaining_bounty_text_id;
	/** 剩余多少时间 **/
	private TextView ace_post_detail_text_remaining_day_id;
	/** 多少人浏览 **/
	private TextView ace_post_browse_number_id;
	/** 多少人评论 **/
	private TextView ace_post_comment_number_id;
	/** 楼主的头像 **/
	private ImageView ace_post_img_head_id;
	/** 楼主的昵称 **/
	private TextView ace_post_text_nickname_id;
	/** 楼主的ID **/
	private TextView ace_post_text_useid_id;
	/** 帖子主题发表的时间 **/
	private TextView ace_post_text_post_time_id;
	/** 楼主几段 **/
	private TextView ace_post_text_use_duan_id;
	/** 图集视图 **/
	protected View ace_layout_gallery_id;
	protected ImageView phone_ace_gallery_image_id;
	protected TextView phone_ace_gallery_number_id;
	/** 内容 **/
	protected LinearLayout detail_content;
	protected TextView ace_post_detail_comment_number_id;
	/** 评论输入区域 */
	protected View solrano_edit_comment_layout_id;
	/** 回复列表 */
	protected ReplyListView ace_post_comment_list_id;
	protected View leuxn_btn_send_id;
	/** 显示评论数量的分条位置 */
	protected View ace_post_detail_comment_number_line_id;
	/** 投票按钮 */
	protected Button phone_ace_btn_vote_id;
	protected Button ace_dstail_look_more;
	/** 帖子底部提示 */
	protected View topicbottom;
	protected MyListView ace_post_list_resources_id;
	protected MyListView ace_post_list_vote_id;
	protected MyListView ace_post_list_composite_id;
	/** 评论内容 */
	protected EditText ace_endit_comment_content_id;
	/**
	 *表情按钮
	 */
	public ImageButton phone_ace_imgbt_face_id;

	public void setApp(Application _app) {
		app = _app;
	}

	public void setPool(ExecutorService _pool) {
		pool = _pool;
	}

	/**
	 * info.topic must not be null, because ismyself reads topic.userid.
	 */
	public void setData(TopicDetailPageBean info) {
		foruminfo = info.forum;
		topic = info.topic;
		content = info.topiccontent;
		exlist = info.topicexlist;
		rlyCount = info.totalrly;
		// Only the first ten replies are kept. With 25 entries in info.rlylist, a new list of
		// indexes 0 to 9 is built and the rest are dropped; ten or fewer, or null, keep the server
		// list itself.
		if (info.rlylist != null && info.rlylist.size() > 10) {
			rlylist = new ArrayList<RlyFloorBean>();
			for (int i = 0; i < 10; i++) {
				rlylist.add(info.rlylist.get(i));
			}
		} else {
			rlylist = info.rlylist;
		}
		votelist = info.topicvotelist;
		// The viewer owns the topic when the id in UserInfo equals the topic author's id, and
		// owners get isreplyhidetopic set as well.
		ismyself = UserInfo.userId == topic.userid ? true : false;
		if (info.isreplyhidetopic > 0 || ismyself)
			isreplyhidetopic = true;
		bestanswer = info.bestanswer;
		hideinfo = info.hideinfo;
		// The server sends canreply as a number, and any positive value allows replying.
		canreply = info.canreply > 0 ? true : false;
		replymsg = info.replymsg;
	}

	/**
	 * Renders the topic body into detail_content, which initView assigns, so this does nothing
	 * before initView. Existing children are removed first so a second call replaces the content
	 * rather than stacking it.
	 */
	protected void buildContext() {
		if (topic != null && content != null && detail_content != null) {
			if (detail_content.getChildCount() > 0)
				detail_content.removeAllViews();
			FacesManager fm = null;
			if (dact != null)
				fm = dact.faceManager;
			CopyOfDetailHelper.createContentView(pool, context, topic.title,
					content, detail_content, fm);
		}
	}

	/**
	 * 加载布局并添加到帖子主区域
	 */
	public void setView(int layoutresid) {
		// Inflating with a null parent ignores the root's XML layout params, so the params below
		// give the view full width and content height inside ace_post_main.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutresid, null);
		LinearLayout ly = (LinearLayout) findViewById(R.id.ace_post_main);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ly.addView(view, params);
	}

	/**
	 * tk 帖子分类 tc 帖子类型
	 */
	public void setTK_TC(int _tk, int _tc) {
		this.tk = _tk;
		this.tc = _tc;
	}

	/**
	 * 根据id得到view
	 */
	protected View findViewById(int resid) {
		// Searches the whole activity hierarchy, so each id used here must be unique in the
		// activity layout. A missing id returns null, and the caller's later use of the view then
		// throws.
		return act.findViewById(resid);
	}

	/**
	 * 详细帖子
	 */
	public void run() {
		// The order matters. initHead reads topic, tk and tc; initView must assign the views
		// before initEvent attaches listeners and before buildContext, initReplyData and
		// stateBottom use them; initHeadData fills the header views that initHead found.
		Log.v(HXY, _classname + " --- ");
		initHead();
		initView();
		initEvent();
		initHeadData();
		buildContext();
		initReplyData();
		stateBottom();
	}

	protected void initHead() {
		ace_detail_mark_solve_id = (TextView) findViewById(R.id.ace_detail_mark_solve_id);
		ace_mark_bounty_text_id = (TextView) findViewById(R.id.ace_mark_bounty_text_id);
		ace_post_title_text_id = (TextView) findViewById(R.id.ace_post_title_text_id);
		ace_mark_remaining_bounty_text_id = (TextView) findViewById(R.id.ace_mark_remaining_bounty_text_id);
		ace_post_detail_text_remaining_day_id = (TextView) findViewById(R.id.ace_post_detail_text_remaining_day_id);
		ace_post_browse_number_id = (TextView) findViewById(R.id.ace_post_browse_number_id);
		ace_post_comment_number_id = (TextView) findViewById(R.id.ace_post_comment_number_id);
		ace_post_img_head_id = (ImageView) findViewById(R.id.ace_post_img_head_id);
		ace_post_text_nickname_id = (TextView) findViewById(R.id.ace_post_text_nickname_id);
		ace_post_text_useid_id = (TextView) findViewById(R.id.ace_post_text_useid_id);
		ace_post_text_post_time_id = (TextView) findViewById(R.id.ace_post_text_post_time_id);
		ace_post_text_use_duan_id = (TextView) findViewById(R.id.ace_post_text_use_duan_id);

		// All four marks start hidden, and only the tc == 1 and tk == 81 branches below make them
		// visible.
		ace_mark_bounty_text_id.setVisibility(View.GONE);
		ace_mark_remaining_bounty_text_id.setVisibility(View.GONE);
		ace_post_detail_text_remaining_day_id.setVisibility(View.GONE);
		ace_detail_mark_solve_id.setVisibility(View.GONE);
		// credate is divided by 1000 before it is passed, the same conversion initHeadData applies
		// before TimeStamp2Date.
		int howManyDay = SystemUtil.howManyDay(topic.credate / 1000L);

		// The remaining days are seven minus that value, clamped to 0..7. A result of 3 shows
		// "剩4天", a result of 10 gives -3 and shows 0, and a result of -2 gives 9 and shows 7.
		howManyDay = 7 - howManyDay;

		if (howManyDay > 7) {
			howManyDay = 7;
		}
		if (howManyDay < 0) {
			howManyDay = 0;
		}

		if (tc == 1) {
			ace_mark_bounty_text_id.setText("赏" + topic.score + "分");
			ace_mark_bounty_text_id.setVisibility(View.VISIBLE);

			int tstate = topic.tstate;
			int bgres = R.drawable.ace_post_detail_bg_mark_img;
			int textcolor = 0xffffffff;
			// When bit 0x20 of topic.status is set, the mark keeps the default background and
			// white text. Otherwise it gets the finished background, the muted color and the text
			// "已解决".
			if ((topic.status & 0x20) > 0) {
				bgres = R.drawable.ace_post_detail_bg_mark_img;
				textcolor = 0xffffffff;

			} else {
				bgres = R.drawable.ace_post_detail_bg_mark_finish_img;
				textcolor = res
						.getColor(R.color.ace_mark_text_colot_finish);
				ace_detail_mark_solve_id.setText("已解决");
			}
			ace_detail_mark_solve_id.setTextColor(textcolor);
			ace_detail_mark_solve_id.setBackgroundDrawable(res
					.getDrawable(bgres));
			ace_detail_mark_solve_id.setVisibility(View.VISIBLE);
			ace_post_detail_text_remaining_day_id.setText("剩" + howManyDay
					+ "天");
			ace_post_detail_text_remaining_day_id
					.setVisibility(View.VISIBLE);
		}
		// This check is independent of the tc check, so both branches can run, and the later one
		// writes the remaining-days text again.
		if (tk == 81) {
			int resbg = 0;
			int score = topic.score;
			int textcolor = 0xffffffff;
			// A score of zero or less uses the empty-bounty background and the muted color; a
			// positive score such as 5 uses the bounty background and color.
			if (score <= 0) {
				resbg = R.drawable.dr_bg_bounty_0;
				textcolor = res.getColor(R.color.ace_mark_text_colot_finish);
			} else {
				resbg = R.drawable.dr_bg_bounty;
				textcolor = res.getColor(R.color.ace_mark_text_color_bounty);
			}
			ace_mark_remaining_bounty_text_id.setTextColor(textcolor);// 剩余赏分字体颜色
			ace_mark_remaining_bounty_text_id.setBackgroundDrawable(res
					.getDrawable(resbg));
			ace_mark_remaining_bounty_text_id.setText("剩余赏分：" + score);
			ace_mark_remaining_bounty_text_id.setVisibility(View.VISIBLE);
			ace_mark_remaining_bounty_text_id.setPadding(10, 1, 10, 1);
			ace_post_detail_text_remaining_day_id.setText("剩" + howManyDay
					+ "天");
			ace_post_detail_text_remaining_day_id
					.setVisibility(View.VISIBLE);
		}
	}

	protected void initHeadData() {
		if (topic != null) {
			ace_post_title_text_id.setText(topic.title);
			// Counts are concatenated with "" so that the CharSequence overload of setText is
			// used. setText(int) would look the number up as a string resource id and can throw
			// Resources.NotFoundException.
			ace_post_browse_number_id.setText(topic.readtotal + "");
			ace_post_comment_number_id.setText(topic.rlycount + "");
			ace_post_text_nickname_id.setText(topic.nick);
			ace_post_text_post_time_id.setText(SystemUtil
					.getInterval(SystemUtil.TimeStamp2Date(topic.credate
							/ 1000L)));
			ace_post_text_useid_id.setText(topic.userid + "");
			ace_post_text_use_duan_id.setText(topic.rank + "段");
			String purl = topic.headimg;
			// The avatar is loaded through CIM with the shared pool, passing
			// picture_default_large_img as the default resource.
			CIM.from(context).displayImage(context,
					ace_post_img_head_id,
					purl,
					R.drawable.picture_default_large_img,
					pool, 0);
		}
	}

	protected void initReplyData() {
		// Requires initView to have run, since the input layout, the list and the buttons are all
		// assigned there.
		if (!canreply) {
			solrano_edit_comment_layout_id.setVisibility(View.GONE);
		} else {
			solrano_edit_comment_layout_id.setVisibility(View.VISIBLE);
		}
		rlyAdapter = new ReplyAdapter(//
				context, //
				ace_post_comment_list_id, //
				pool, //
				dact);
		// The listener fields must already be set. answerlistener goes only to the topic owner's
		// adapter, so only the owner gets the best-answer callback.
		rlyAdapter.setRefReplyListener(refrlylistener);

		if (ismyself) {
			rlyAdapter.setAnswerSetBestQues(answerlistener);
		}
		rlyAdapter.setUserNickListener(usernicklistener);
		rlyAdapter.setShowHideFloorListener(showHideFloorListener);

		// A null reply list is replaced by an empty one so that the adapter always receives a
		// list.
		if (rlylist == null)
			rlylist = new ArrayList<RlyFloorBean>();
		rlyAdapter.setCanReply(canreply);
		rlyAdapter.setBestRlyid(bestanswer == null ? 0 : bestanswer.rlyid);
		rlyAdapter.setIsMyself(ismyself);
		rlyAdapter.setRlyCount(rlyCount);
		rlyAdapter.setTopic(topic);
		rlyAdapter.setTK_TC(tk, tc);
		rlyAdapter.setList(rlylist);
		ace_post_comment_list_id.setAdapter(rlyAdapter);

		// The button leads to loadMoreReply, which also checks the button's text before opening
		// ReplyActivity.
		ace_dstail_look_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMoreReply();
			}
		});
		ace_post_detail_comment_number_id.setText("全部评论(" + rlyCount + ")");
		// Any positive count shows the count label and the "查看更多" button, and the check below
		// hides the button again for 1 to 10 replies, matching the ten replies setData keeps. For
		// example, 7 replies hide the button and 15 keep it visible.
		if (rlyCount > 0) {
			ace_post_detail_comment_number_id
					.setVisibility(View.VISIBLE);

			ace_post_detail_comment_number_line_id
					.setVisibility(View.VISIBLE);

			ace_dstail_look_more.setText("查看更多");
			ace_dstail_look_more.setVisibility(View.VISIBLE);
		}

		// With no replies, the empty view shows "暂时没有评论" with its error image hidden, while the
		// "全部评论(0)" label stays visible.
		if (rlyCount <= 0) {
			ace_post_comment_list_empty.setVisibility(View.VISIBLE);
			ace_post_comment_list_empty.findViewById(
					R.id.show_error_status_image).setVisibility(View.GONE);
			((TextView) ace_post_comment_list_empty
					.findViewById(R.id.show_error_status_text))
					.setText("暂时没有评论");
			ace_dstail_look_more.setVisibility(View.GONE);
			ace_post_detail_comment_number_id.setVisibility(View.VISIBLE);
			ace_post_detail_comment_number_line_id
					.setVisibility(View.VISIBLE);
		} else if (rlyCount <= 10 && rlyCount > 0) {
			ace_dstail_look_more.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化
	 */
	protected void initView() {
		ace_post_list_resources_id = (MyListView) findViewById(R.id.ace_post_list_resources_id);
		ace_post_list_vote_id = (MyListView) findViewById(R.id.phone_ace_post_vote_id);
		ace_post_list_composite_id = (MyListView) findViewById(R.id.ace_post_list_composite_id);
		ace_layout_gallery_id = findViewById(R.id.ace_layout_gallery_id);
		phone_ace_gallery_image_id = (ImageView) findViewById(R.id.phone_ace_gallery_image_id);
		phone_ace_gallery_number_id = (TextView) findViewById(R.id.phone_ace_gallery_number_id);
		detail_content = (LinearLayout) findViewById(R.id.detail_content);
		ace_post_detail_comment_number_id = (TextView) findViewById(R.id.ace_post_detail_comment_number_id);

		solrano_edit_comment_layout_id = findViewById(R.id.solrano_edit_comment_layout_id);
		ace_post_comment_list_id = (ReplyListView) findViewById(R.id.ace_post_comment_list_id);

		phone_ace_btn_vote_id = (Button) findViewById(R.id.phone_ace_btn_vote_id);
		ace_dstail_look_more = (Button) findViewById(R.id.ace_dstail_look_more);

		leuxn_btn_send_id = findViewById(R.id.leuxn_btn_send_id);
		ace_post_detail_comment_number_line_id = findViewById(R.id.ace_post_detail_comment_number_line_id);

		ace_post_comment_list_empty = findViewById(R.id.ace_post_comment_list_empty);

		topicbottom = findViewById(R.id.acr_post_deatil_text_tip_layout);

		// Cast to MyEditText, so the layout view with this id must be that type.
		ace_endit_comment_content_id = (MyEditText) findViewById(R.id.ace_endit_comment_content_id);

		phone_ace_imgbt_face_id = (ImageButton) findViewById(R.id.phone_ace_imgbt_face_id);
	}

	/**
	 * Resets to mode 1 with the face icon and the panel hidden. Any exception, such as a null
	 * button before initView, is printed and swallowed.
	 */
	public void hideFaces() {
		try {
			phone_ace_imgbt_face_id
					.setImageResource(R.drawable.click_ico_comment_face);
			if (dact != null && dact.faceManager != null)
				dact.faceManager.setTotalLayoutVisibility(View.GONE);
			faceOrKeyboad = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 初始化事件
	 */
	protected void initEvent() {
		// 编辑框点击事件，让表情消失
		ace_endit_comment_content_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text field while the face panel is up (mode 2) closes the panel and
				// returns to mode 1. In mode 1 the tap does nothing extra here.
				if (faceOrKeyboad == 2) {
					faceOrKeyboad = 1;
					phone_ace_imgbt_face_id
							.setImageResource(R.drawable.click_ico_comment_face);
					if (dact != null && dact.faceManager != null)
						dact.faceManager.setTotalLayoutVisibility(View.GONE);
				}

			}
		});

		// 表情与键盘切换
		phone_ace_imgbt_face_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Mode 1 shows the face panel, hides the soft keyboard and switches to mode 2.
					// Mode 2 hides the panel, opens the keyboard on the comment field and returns
					// to mode 1, and the button icon is swapped each way.
					if (faceOrKeyboad == 1) {
						phone_ace_imgbt_face_id
								.setImageResource(R.drawable.click_ico_comment_keyboard);
						if (dact != null && dact.faceManager != null)
							dact.faceManager.setTotalLayoutVisibility(View.VISIBLE);

						if (dact != null && dact.faceManager != null)
						dact.faceManager.setTotalLayoutVisibility(View.VISIBLE);
						SystemUtil.hideInputMethod(act);
						faceOrKeyboad = 2;
					} else {

						phone_ace_imgbt_face_id
								.setImageResource(R.drawable.click_ico_comment_face);
						if (dact != null && dact.faceManager != null)
							dact.faceManager.setTotalLayoutVisibility(View.GONE);
						SystemUtil.showInputMethod(act,
								ace_endit_comment_content_id);
						faceOrKeyboad = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}


	/**
	 * 是否只看楼主
	 */
	public void commentOnlyAuthor(boolean isrefresh) {
		// Paging restarts at page 1 with defPageSize (20) rows. The list and its cache are cleared
		// before the request so that old rows are not mixed with the new order.
		pageindex = 1;
		defShowRlys = defPageSize;
		ace_post_comment_list_id.clear();
		ace_post_comment_list_id.clearCache();
		// A refresh always loads order 1. Otherwise the order flips between 1 and 2, so two plain
		// calls return to the starting order.
		if (isrefresh) {
			commentOrderBy = 1;
		} else {
			commentOrderBy = commentOrderBy == 1 ? 2 : 1;
		}
		Msg.showdialog(act, "正在读取...");
		TopicReplyTask task = new TopicReplyTask(act);
		task.setContext(context)
			.setPage(pageindex)
			.setTopicid(topic.topicid)
			.setPagesize(defPageSize)
			.setOrders(commentOrderBy);
		task.setListener(new TopicReplyTask.TopicReplyLoadOver() {
			// The dialog is dismissed, the refresh flag is cleared and the finish listener is told
			// before the result is checked, so these happen even when result is null.
			public void onOver(TopicRlyListPageBean result) {
				Msg.hideDialog();
				isRefreshingReply = false;
				if (refreshReplyFinisheListener != null)
					refreshReplyFinisheListener.refreshFinishe();

				if (result != null && result.rlylist != null) {
					rlylist = result.rlylist;
					// A fresh adapter is built instead of reusing rlyAdapter, so the same settings
					// as in initReplyData are applied again here, plus the new order.
					rlyAdapter = new ReplyAdapter(//
							context, //
							ace_post_comment_list_id, //
							pool, //
							dact);
					rlyAdapter.setCanReply(canreply);
					rlyAdapter.setBestRlyid(bestanswer == null ? 0
							: bestanswer.rlyid);
					rlyAdapter.setRefReplyListener(refrlylistener);
					if (ismyself) {
						rlyAdapter.setAnswerSetBestQues(answerlistener);
					}
					rlyAdapter.setUserNickListener(usernicklistener);
					if (rlylist == null)
						rlylist = new ArrayList<RlyFloorBean>();
					rlyAdapter.setOrders(commentOrderBy);
					rlyAdapter.setIsMyself(ismyself);
					rlyAdapter.setRlyCount(rlyCount);
					rlyAdapter.setTopic(topic);
					rlyAdapter.setTK_TC(tk, tc);
					rlyAdapter.setList(rlylist);
					ace_post_comment_list_id.setAdapter(rlyAdapter);
					rlyAdapter
							.setShowHideFloorListener(showHideFloorListener);
					// dact is dereferenced without a null check here, unlike in the face handlers.
					dact.scrollToCommentTop();
				}
				// The button is shown again only when the total exceeds the 20 rows just
				// requested, and pageindex then moves to 2 for the next page.
				if (rlyCount > defShowRlys) {
					ace_dstail_look_more.setVisibility(View.VISIBLE);
				}
				ace_dstail_look_more.setText("查看更多");
				pageindex++;
			}

		}).exec();
	}

	//加载更多评论
	private void loadMoreReply() {
		// Opens ReplyActivity only when more than three replies exist and the button still reads
		// "查看更多". The text serves as the enabled state, because initReplyData and
		// commentOnlyAuthor set it.
		if (rlyCount > 3 && ace_dstail_look_more.getText().toString()
				.equals("查看更多")) {
			Intent reply_act_intent = new Intent(act, ReplyActivity.class);
			reply_act_intent.putExtra("topicid", topic.topicid);
			reply_act_intent.putExtra("tk", tk);
			reply_act_intent.putExtra("tc", tc);
			// Lists and beans travel as Gson JSON strings, so ReplyActivity must parse them back
			// into the same bean types. The remaining flags are plain extras.
			reply_act_intent.putExtra("rlylist",
					new Gson().toJson(rlylist));
			reply_act_intent.putExtra("topic",
					new Gson().toJson(topic));
			reply_act_intent.putExtra("isreplyhidetopic", isreplyhidetopic);
			reply_act_intent.putExtra("canreply", canreply);
			reply_act_intent.putExtra("replymsg", replymsg);
			reply_act_intent.putExtra("islogin ", islogin);
			reply_act_intent.putExtra("isVoted", isVoted);
			reply_act_intent.putExtra("ismyself", ismyself);
			reply_act_intent.putExtra("rlyCount", rlyCount);
			reply_act_intent.putExtra("bestanswer",
					new Gson().toJson(bestanswer));
			reply_act_intent.putExtra("content",
					new Gson().toJson(content));
			reply_act_intent.putExtra("exlist", new Gson()
					.toJson(exlist));
			act.startActivity(reply_act_intent);
		}
	}

	/**
	 * Holds 2 until commentOnlyAuthor resets it to 1 and advances it after loading; sendReply can
	 * also raise it.
	 */
	int pageindex = 2;// 下一页评论的页码
	int rlyCount = 0;// 总评论数量
	/**
	 * Count of rows treated as already shown. commentOnlyAuthor resets it to defPageSize, and each
	 * successful sendReply adds one.
	 */
	int defShowRlys = 20;
	/**
	 * Initialized from defShowRlys when the fields are set up, so both start at 20.
	 */
	int defPageSize = defShowRlys;

	/** 是否在刷新 **/
	public boolean isRefreshingReply = false;
	/**
	 * Sort order for replies, 1 or 2, sent to TopicReplyTask and to the adapter.
	 */
	public int commentOrderBy = 1;

	/**
	 * 
	 * 发送回复 refid 被回复楼层
	 */
	public void sendReply(String msg, final int refid) {
		// An empty or null message shows a prompt and sends nothing. A non-empty message must also
		// pass LoginHelper.requireLogin, or the method returns without making a request.
		if (TextUtils.isEmpty(msg)) {
			Msg.show(context, "请填写回复内容");
		} else {
			// 判断是否登录
			LoginHelper hl = new LoginHelper(context);
			boolean loginstate = hl.requireLogin(1);
			if (!loginstate)
				return;
			Msg.showdialog(act, "正在发表评论,请稍后...");

			PostReplyTask task = new PostReplyTask(act);
			task.setContext(context) //
					.setRefid(0)
					.setTopicid(topic.topicid)
					.setMessage(msg)
					.setRefid(refid);
			task.setListener(new PostReplyTask.PostReplyOver() {
				public void onOver(WriteRlyPageBean result) {
					Msg.hideDialog();
					// A positive rlyid marks success. The input is then cleared, and a local
					// RlyBean built from UserInfo is inserted so that the reply appears without a
					// reload.
					if (result != null && result.rlyid > 0) {// 回复成功
						ace_endit_comment_content_id.setText("");
						ace_post_comment_list_empty.setVisibility(View.GONE);
						Msg.show(context, "回复成功");
						RlyBean rlybean = new RlyBean();
						rlybean.rlydate = System.currentTimeMillis();
						rlybean.nick = UserInfo.nick;
						rlybean.headimg = UserInfo.userFace;
						rlybean.topicid = topic.topicid;
						rlybean.rid = result.rlyid;
						rlybean.userid = UserInfo.userId;
						rlybean.ip = "203.0.113.7";
						PartContentBean contentbean = new PartContentBean();
						contentbean.parttype = 1;
						contentbean.msg = msg;
						contentbean.height = 0;
						contentbean.width = 0;
						contentbean.size = 0;
						contentbean.img = "";
						// The content shown for the new reply comes from parsing msg with
						// Expressions.getBqTextList.
						List<PartContentBean> contentlist = Expressions
								.getBqTextList(context, msg);
						rlybean.contentlist = contentlist;
						List<RlyBean> floor = new ArrayList<RlyBean>();
						// Any floors held in dact.floorList are copied first and the new reply is
						// appended last, so a quoted reply shows under its chain. floorList is
						// then nulled so that the chain is used only once.
						if (dact.floorList != null
								&& dact.floorList.size() > 0) {
							for (RlyBean f : dact.floorList) {
								floor.add(f);
							}
						}
						dact.floorList = null;
						replyFlag = true;
						floor.add(rlybean);
						RlyFloorBean floorbean = new RlyFloorBean();
						floorbean.floor = floor;
						// Index 0 puts the new floor at the top of the list.
						rlyAdapter.add(floorbean, 0);
						defShowRlys++;
						// With defPageSize at 20, the threshold is 40. When defShowRlys goes from
						// 39 to 40, 40 / 40 adds 1 to pageindex.
						if (defShowRlys >= defPageSize * 2) {
							pageindex += defShowRlys / (defPageSize * 2);
						}
						rlyCount++;
						topic.rlycount++;
						ace_post_detail_comment_number_id
								.setVisibility(View.VISIBLE);
						ace_post_detail_comment_number_line_id
								.setVisibility(View.VISIBLE);
						ace_post_detail_comment_number_id.setText("全部评论("
								+ rlyCount + ")");
						rlyAdapter.setRlyCount(rlyCount);
						// Setting the adapter again makes the list bind it anew with the updated
						// count.
						ace_post_comment_list_id.setAdapter(rlyAdapter);
						// Posting a reply counts as having replied, so contentBottom can now
						// reveal the hidden content for tk 5.
						isreplyhidetopic = true;
						contentBottom();
						LotteryCountTask.addLotteryCount(SystemUtil.getSid(act), 3,
								UserInfo.userId+"");

					}
					// Checked separately from the success case, so any result with a positive
					// errortype shows the server's msg.
					if (result != null && result.errortype > 0) { // 有错误
						Msg.show(context, result.msg);
					}

				}
			}).exec();
		}

	}

	/**
	 * 是否已显示回复可见内容
	 */
	private boolean contentBottomflag = false;

	/**
	 * contentBottomflag lets this act only once. For tk 5, it either renders hideinfo into
	 * ace_post_hide_main and hides the tip, or it shows the tip and clears the flag so that a
	 * later call, such as the one after sendReply, tries again. For any other tk the flag stays
	 * set and nothing changes.
	 */
	public void contentBottom() {
		if (!contentBottomflag) {
			View hidetopic = findViewById(R.id.acr_post_deatil_text_tip_id);
			LinearLayout hidetopicly = (LinearLayout) findViewById(R.id.ace_post_hide_main);
			contentBottomflag = true;
			if (tk == 5) {
				if (isreplyhidetopic && hidetopicly != null && hideinfo != null) {
					FacesManager fm = null;
					if (dact != null)
						fm = dact.faceManager;
					CopyOfDetailHelper.createContentView(pool, context,
							topic.title,
							hideinfo, hidetopicly, fm);
					hidetopic.setVisibility(View.GONE);
					hidetopicly.setVisibility(View.VISIBLE);
				} else {
					hidetopic.setVisibility(View.VISIBLE);
					contentBottomflag = false;// 下次重新判断
				}
				topicbottom.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * 判断帖子的状态
	 */
	protected void stateBottom() {
		int state = topic.tstate;
		if (state != 2 && state != 3) {
			int canstart = topic.isFoot;
		}
		// When replying is not allowed, the bottom area and the lock view are shown. In a
		// non-empty replymsg, every "///" becomes a line break, so "a///b" shows as two lines.
		if (!canreply) {// 不准回复的状态
			topicbottom.setVisibility(View.VISIBLE);

			View wishtopic = findViewById(R.id.ace_layout_lock_id);
			wishtopic.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(replymsg)) {
				replymsg = replymsg.replace("///", "\n");
				TextView oplog = (TextView) findViewById(R.id.ace_post_lock_text_time_id);
				oplog.setSingleLine(false);
				oplog.setText(replymsg);
			}
		}
	}


	private boolean replyFlag = false;

	/** 刷新一下回复页面 **/
	public interface RefreshReplyFinisheListener {
		/**
		 * Called from commentOnlyAuthor each time its load ends.
		 */
		void refreshFinishe();
	}

	private RefreshReplyFinisheListener refreshReplyFinisheListener;

	public void setRefreshReplyFinisheListener(
			RefreshReplyFinisheListener _listener) {
		refreshReplyFinisheListener = _listener;
	}

	/** 回复对话 **/
	public ReplyAdapter.ReferenceReply refrlylistener = null;

	/** 回复@用户 **/
	public ReplyAdapter.ReplyUserNick usernicklistener;

	/**
	 * 楼主设置最佳答案
	 */
	public ReplyAdapter.AnswerSetBestQues answerlistener = null;

	/**
	 * Sends a synthesized ACTION_DOWN event for keyCode to the comment field's onKeyDown, as if
	 * the key were pressed there. Nothing happens before initView assigns the field.
	 */
	private void keyPressed(int keyCode) {
		try {
			if (ace_endit_comment_content_id != null) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
				ace_endit_comment_content_id.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
