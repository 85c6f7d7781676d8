/*
 * Lets the user answer the question another user requires before being added. It shows the
 * question from the answer extra and, on send, runs AddFriendCheckTask with friendId.
 */
package com.solrano.message.friend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

/**
 * The question a user asks before being added (extras answer, the question, and friendId): the
 * typed answer goes to AddFriendCheckTask.
 */
public class FriendCheckActivity extends MessageBaseActivity implements View.OnClickListener {
	EditText noteEditText;
	int friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_friend_check_main);
		noteEditText = (EditText) findViewById(Id.friend_check_answer_edit_text);
		// Defaults to 0 when the extra is missing.
		friendId = getIntent().getIntExtra("friendId", 0);
		((TextView) findViewById(Id.friend_check_question_text)).setText(getIntent().getStringExtra("answer"));
		findViewById(Id.friend_check_back_button).setOnClickListener(this);
		findViewById(Id.friend_check_send_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Id.friend_check_back_button) {
			finish();
		} else {
			// Any click other than back starts the task; the send button is the only other view
			// given this listener.
			new AddFriendCheckTask(this).execute(friendId);
		}
	}
}
