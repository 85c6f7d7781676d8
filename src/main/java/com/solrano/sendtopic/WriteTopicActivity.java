/*
 * Edits a new post or question, or a stored draft, and then either sends it or leaves it in the
 * drafts box. onCreate reads the forum, the question flag and an optional draft id from the
 * intent, and builds the type list from a string array. It also hands the draft's attachments to
 * an AttachmentFragment. The selected type is a static index that the type grid's listener writes
 * and fill reads. send saves the article with status 1, swaps it into SendingActivity.sendingList,
 * queues it on SendService and starts the service. onBackPressed saves it with status 0 when a
 * draft is open or there is text.
 */
package com.solrano.sendtopic;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solrano.lexunspecalwindow.customerview.AnimLinearlayout;
import com.solrano.sendtopic.adapter.ArticleTypeAdapter;
import com.solrano.sendtopic.adapter.DraftAdapter;
import com.solrano.sendtopic.audio.VoiceController;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.bean.ArticleType;
import com.solrano.sendtopic.db.dao.ArticleDao;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sendtopic.util.FacesManager;
import com.solrano.sjgsparts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖（extra isinrequesttopic 为 true 时为提问）：标题、正文（可插入表情）、类型、附件（AttachmentFragment；按住录音键录的语音
 * 也是），发送后进入草稿箱的发送队列；按返回键离开时，没发出的留在草稿箱，可再编辑。extra intent=6 与 id
 * 打开一篇草稿。
 */
public class WriteTopicActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
	/** 选中的类型 */
	public static int selectedTypeIndex = 0;

	private EditText titleEdit;
	private EditText contentEdit;
	private FacesManager facesManager;
	private AttachmentFragment attachmentFragment;
	private VoiceController voice;
	private final List<ArticleType> types = new ArrayList<ArticleType>();
	private int forumid;
	private boolean isQuestion;
	/** 打开的草稿，新帖为 null */
	private Article draft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_topic);
		Intent intent = getIntent();
		forumid = intent.getIntExtra("forumid", 0);
		isQuestion = intent.getBooleanExtra("isinrequesttopic", false);
		titleEdit = (EditText) findViewById(R.id.write_topic_title);
		contentEdit = (EditText) findViewById(R.id.write_topic_content);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(isQuestion ? "提问" : "发帖");
		findViewById(R.id.include_head_nomal_back).setOnClickListener(this);
		findViewById(R.id.write_topic_face_btn).setOnClickListener(this);
		findViewById(R.id.write_topic_drafts).setOnClickListener(this);
		findViewById(R.id.write_topic_send).setOnClickListener(this);
		findViewById(R.id.write_topic_record).setOnTouchListener(this);
		// The recorder is readied where there is a microphone; without one, the first press only
		// makes it.
		voice = VoiceController.getInstance(this);
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
			voice.initRecorder();
		}
		voice.setTimeView((TextView) findViewById(R.id.write_topic_record_time));

		// Type i in the array gets typeid i + 1; e.g. the third name has typeid 3, and fill maps
		// selectedTypeIndex back through this list.
		String[] names = getResources().getStringArray(R.array.topic_types);
		for (int i = 0; i < names.length; i++) {
			types.add(new ArticleType(i + 1, names[i]));
		}
		// The index is static, so it is reset here or a value left by an earlier screen would
		// carry over; loadDraft may change it afterwards.
		selectedTypeIndex = 0;
		// loadDraft runs after the types are built because it searches them for the draft's
		// typeid, and before the grid adapter is set.
		if (intent.getIntExtra("intent", 0) == 6) {
			loadDraft(intent.getIntExtra("id", 0));
		}
		((GridView) findViewById(R.id.write_topic_types)).setAdapter(new ArticleTypeAdapter(this, types, new Handler()));

		AnimLinearlayout animLayout = (AnimLinearlayout) findViewById(R.id.write_topic_anim_layout);
		facesManager = new FacesManager(this);
		animLayout.addView(facesManager.getTotalLayout());
		facesManager.setParams(animLayout, contentEdit);
		facesManager.setTotalLayoutVisibility(View.GONE);
		attachmentFragment = new AttachmentFragment();
		if (draft != null) {
			attachmentFragment.setAttachments(draft.topicBean.attachments);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.write_topic_attachments, attachmentFragment).commit();
		if (draft != null) {
			// The stored content is passed through facesManager.getBqSpannable, so this can only
			// run after facesManager is created above.
			contentEdit.setText(facesManager.getBqSpannable(this, draft.topicBean.content));
		}
	}

	private void loadDraft(int id) {
		draft = new ArticleDao(this).getArticle(id);
		// With no stored draft for the id, draft stays null and the screen acts as a new post with
		// the intent's forum and flag.
		if (draft == null) {
			return;
		}
		forumid = draft.topicBean.forumid;
		isQuestion = draft.topicBean.isquestion;
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(isQuestion ? "提问" : "发帖");
		titleEdit.setText(draft.topicBean.title);
		// With no matching typeid, the index stays 0, the first type.
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).typeid == draft.topicBean.typeid) {
				selectedTypeIndex = i;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.include_head_nomal_back) {
			finish();
		} else if (id == R.id.write_topic_face_btn) {
			View panel = facesManager.getTotalLayout();
			facesManager.setTotalLayoutVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.write_topic_drafts) {
			startActivity(new Intent(this, SendingActivity.class));
		} else if (id == R.id.write_topic_send) {
			send();
		}
	}

	/** 按下录音，松开停下：录到一秒以上的成为语音附件 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			voice.startRecord();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			String path = voice.stopRecord();
			int seconds = voice.getRecordSeconds();
			// A null path from stopRecord adds no attachment, whatever the seconds.
			if (path != null && seconds > 0) {
				attachmentFragment.setVoice(voice, path, seconds);
			}
		}
		// Returning false leaves the event to the view's own handling as well.
		return false;
	}

	/** 校验后存入草稿箱，交给发帖服务 */
	private void send() {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// Validation is done by a DraftAdapter built with no list; when it fails, nothing is
		// saved, queued or sent.
		if (!new DraftAdapter(this, null).validateTitleAndContent(title, content)) {
			return;
		}
		// Status 1 marks the article as sending. With an opened draft, fill changes that same
		// object, so its local id is kept and saveArticle updates the row instead of inserting
		// one.
		Article article = fill(title, content, 1);
		// The rate is reset before saving, so the stored row and the queued object both start from
		// no progress.
		SendingActivity.startSending(article);
		new ArticleDao(this).saveArticle(article);
		// This object is the one sent: it replaces a copy of the draft the drafts box put there.
		SendingActivity.removeArticle(article);
		SendingActivity.addArticle(article);
		SendService.queue.offer(article);
		startService(new Intent(this, SendService.class));
		finish();
	}

	/** 屏幕上的帖子填进打开的草稿（新帖为新的一篇） */
	private Article fill(String title, String content, int status) {
		// Reusing the draft object keeps its id, topicid and rate; a new Article has id 0, which
		// makes saveArticle insert a row and assign an id.
		Article article = draft != null ? draft : new Article();
		article.topicBean.forumid = forumid;
		article.topicBean.isquestion = isQuestion;
		article.topicBean.typeid = types.get(selectedTypeIndex).typeid;
		article.topicBean.title = title;
		article.topicBean.content = content;
		article.topicBean.attachments = attachmentFragment.getAttachments();
		article.setArticleState(status);
		return article;
	}

	/** 返回键：没发出的标题或正文（与打开的草稿的改动）作为可编辑的草稿（状态 0）留在草稿箱 */
	@Override
	public void onBackPressed() {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// An opened draft is always saved, even when emptied; a new post is saved only when the
		// title or the content has text after trimming.
		if (draft != null || title.length() > 0 || content.length() > 0) {
			Article article = fill(title, content, 0);
			new ArticleDao(this).saveArticle(article);
			// The drafts box's copy of an opened draft gives way to the edits.
			SendingActivity.removeArticle(article);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		facesManager.unregistReceiver();
		super.onDestroy();
	}
}
