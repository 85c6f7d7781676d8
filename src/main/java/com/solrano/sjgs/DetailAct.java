package com.solrano.sjgs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrano.common.task.Task;
import com.solrano.lexunspecalwindow.customerview.AnimLinearlayout;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.util.FacesManager;
import com.solrano.sjgs.detail.BaseDetail;
import com.solrano.sjgslib.api.ForumApi;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;

import java.util.List;

/**
 * A topic (extra topicid; the lists' rows add title and topictype): its detail (topicdetail.aspx)
 * shown by BaseDetail, the head, the body, the first replies and the reply bar with the faces
 * panel; 只看楼主 reads the replies again, the author's only or all. A topic the server does not
 * give shows its msg. Opening it ends the lists' block on a second tap.
 */
public class DetailAct extends BaseActivity {
	/** The faces panel under the reply bar; BaseDetail swaps it with the keyboard. */
	public FacesManager faceManager;
	/** Replies the next one sent quotes, put ahead of it in its floor (none unless one is quoted). */
	public List<RlyBean> floorList;
	protected BaseDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.IsClickTopicItem = false;
		setContentView(R.layout.sjgs_topic_detail);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(getIntent().getStringExtra("title"));
		final EditText input = (EditText) findViewById(R.id.ace_endit_comment_content_id);
		AnimLinearlayout bar = (AnimLinearlayout) findViewById(R.id.sjgs_detail_bar);
		faceManager = new FacesManager(this);
		bar.addView(faceManager.getTotalLayout());
		faceManager.setParams(bar, input);
		faceManager.setTotalLayoutVisibility(View.GONE);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.include_head_nomal_back) {
					finish();
				} else if (detail != null && v.getId() == R.id.leuxn_btn_send_id) {
					detail.sendReply(input.getText().toString(), 0);
				} else if (detail != null) {
					detail.commentOnlyAuthor(false);
				}
			}
		};
		findViewById(R.id.include_head_nomal_back).setOnClickListener(click);
		findViewById(R.id.leuxn_btn_send_id).setOnClickListener(click);
		findViewById(R.id.sjgs_detail_only_author).setOnClickListener(click);
		load();
	}

	/** Reads the topic's detail, then shows it. */
	protected void load() {
		final int topicid = getIntent().getIntExtra("topicid", 0);
		new Task(this) {
			private TopicDetailPageBean result;

			@Override
			protected String doInBackground(String... params) {
				result = ForumApi.get("topicdetail.aspx", TopicDetailPageBean.class, "topicid", topicid, "lxt",
						new LoginHelper(act).getLxToken());
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				if (!isFinishing()) {
					show(result);
				}
			}
		}.exec();
	}

	/** Shows the topic read, or why there is none (the server's msg; offline, that the network is down). */
	private void show(TopicDetailPageBean page) {
		if (page == null || page.errortype > 0 || page.topic == null) {
			((TextView) findViewById(R.id.sjgs_detail_status)).setText(page == null ? getString(R.string.public_text_no_network) : page.msg);
			return;
		}
		show(page, getIntent().getIntExtra("topictype", page.topic.topictype), page.topic.cid);
	}

	/** Shows a topic's detail: tk its kind, tc its type (1 a question). */
	protected void show(TopicDetailPageBean page, int tk, int tc) {
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(page.topic.title);
		findViewById(R.id.sjgs_detail_status).setVisibility(View.GONE);
		findViewById(R.id.sjgs_detail_scroll).setVisibility(View.VISIBLE);
		detail = new BaseDetail(this);
		detail.setPool(getPool());
		detail.setTK_TC(tk, tc);
		detail.setIsLogin(new LoginHelper(this).isLoggedIn());
		detail.setData(page);
		detail.run();
		detail.contentBottom();
	}

	/** Scrolls the page so that the replies' head (全部评论) is at its top. */
	public void scrollToCommentTop() {
		final ScrollView scroll = (ScrollView) findViewById(R.id.sjgs_detail_scroll);
		final View head = findViewById(R.id.sjgs_detail_comment_head);
		scroll.post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, head.getTop());
			}
		});
	}

	@Override
	protected void onDestroy() {
		faceManager.unregistReceiver();
		super.onDestroy();
	}
}
