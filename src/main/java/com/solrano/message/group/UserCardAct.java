/*
 * Shows a user's card from the launching intent's userid, nick and userface extras. Each time the
 * screen resumes, it searches the server by that id to learn whether the user is a friend.
 * FriendLoadTask stores any match in friend, and refreshView then shows either the note with its
 * button or the add button. AddTask sends a friend request and, on success, reloads through
 * FriendLoadTask so the card can switch to the friend view. The note button opens the note editor
 * with the friend's item number, note and id.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrano.common.user.UserInfo;
import com.solrano.message.friend.activity.FriendCheckActivity;
import com.solrano.message.friend.activity.FriendPaperChangeNoteActiviy;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.friendlib.pagebean.AddFriendPageBean;
import com.solrano.message.friendlib.pagebean.FriendSearchPageBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

/**
 * A user's card (extras userid, nick, userface): the face, nick and id. Each time it shows it asks
 * the server whether the user is a friend: a friend's card shows the note and offers "note"
 * (FriendPaperChangeNoteActiviy), another's offers "add friend" (answered as the chat room's card
 * answers it: a tip, or the user's question in FriendCheckActivity).
 */
public class UserCardAct extends MessageBaseActivity implements View.OnClickListener {
	/**
	 * Taken from the userid extra; it is 0 when the extra is missing.
	 */
	int userId;
	String nick;
	/** The user as a friend of the signed-in account, or null. */
	FriendBean friend;
	private TextView noteText;
	private View addButton;
	private View noteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_user_card_main);
		userId = getIntent().getIntExtra("userid", 0);
		nick = getIntent().getStringExtra("nick");
		((TextView) findViewById(Id.user_card_nick_text)).setText(nick);
		((TextView) findViewById(Id.user_card_id_text)).setText(String.valueOf(userId));
		// The default avatar covers both a missing face address and the time while the image is
		// still loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Drawable2.default_admin_1).showImageOnLoading(Drawable2.default_admin_1).build();
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("userface"),
				(ImageView) findViewById(Id.user_card_face_image), options);
		noteText = (TextView) findViewById(Id.user_card_note_text);
		addButton = findViewById(Id.user_card_add_friend_button);
		noteButton = findViewById(Id.user_card_note_button);
		addButton.setOnClickListener(this);
		noteButton.setOnClickListener(this);
		findViewById(Id.user_card_back_button).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume, not once in onCreate, lets a note changed in the editor started
		// below show when the card comes back.
		new FriendLoadTask().execute(userId);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Id.user_card_back_button) {
			finish();
		} else if (id == Id.user_card_add_friend_button) {
			new AddTask().execute(userId);
		} else if (id == Id.user_card_note_button && friend != null) {
			Intent intent = new Intent(this, FriendPaperChangeNoteActiviy.class);
			intent.putExtra("USER_ITEM_NO", friend.itemno);
			intent.putExtra("USER_NOTE_NAME", friend.memonick);
			intent.putExtra("FRIEND_ID", userId);
			startActivity(intent);
		}
	}

	/** Shows what the card offers: the note and "note" for a friend, "add friend" for another. */
	void refreshView() {
		boolean isFriend = friend != null;
		// Your own card never offers to add yourself, even when no friend is found.
		boolean self = userId == UserInfo.userId;
		addButton.setVisibility(isFriend || self ? View.GONE : View.VISIBLE);
		noteButton.setVisibility(isFriend ? View.VISIBLE : View.GONE);
		String note = isFriend ? friend.memonick : null;
		noteText.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
		// The label is formatted even with a null note; in that case it stays hidden.
		noteText.setText(getString(Strings.user_card_note_label, note));
	}

	/** Finds the user among the search answers for its id; a FriendBean when a friend. */
	class FriendLoadTask extends AsyncTask<Integer, Void, FriendSearchPageBean> {
		@Override
		protected FriendSearchPageBean doInBackground(Integer... ids) {
			// Searches with the id as text, on page 1 with 20 per page; the answers are filtered
			// by id in onPostExecute.
			return new FriendOperator(context).searchUsers(String.valueOf(ids[0]), 1, 20);
		}

		@Override
		protected void onPostExecute(FriendSearchPageBean result) {
			// friend is cleared only when the search succeeds with a list, so a failed search
			// keeps the previous answer and refreshView shows it again.
			if (result.errortype == 0 && result.alist != null) {
				friend = null;
				for (UserBean user : result.alist) {
					// Only a FriendBean with the same id counts; a plain UserBean match leaves the
					// user a non-friend. If several match, the last one wins.
					if (user.friuserid == userId && user instanceof FriendBean) {
						friend = (FriendBean) user;
					}
				}
			}
			refreshView();
		}
	}

	/** Asks to add the user, as ChatRoomCardActionTask does. */
	class AddTask extends AsyncTask<Integer, Void, AddFriendPageBean> {
		@Override
		protected void onPreExecute() {
			MessageUtils.showLoading(context, Strings.message_send_request, false);
			addButton.setEnabled(false);
		}

		@Override
		protected AddFriendPageBean doInBackground(Integer... ids) {
			// The request goes from the signed-in account to the card's user, with 0 as the first
			// argument.
			return new FriendOperator(context).addFriend(0, UserInfo.userId, ids[0]);
		}

		@Override
		protected void onPostExecute(AddFriendPageBean result) {
			MessageUtils.dismissLoading();
			addButton.setEnabled(true);
			// Error 0 with itemno -6 sends result.msg as the answer extra to FriendCheckActivity.
			// This branch runs before the isFinishing check, so it starts even while the card is
			// closing.
			if (result.errortype == 0 && result.itemno == -6) {
				Intent intent = new Intent(context, FriendCheckActivity.class);
				intent.putExtra("answer", result.msg);
				intent.putExtra("friendId", userId);
				startActivity(intent);
				return;
			}
			// No tip is shown once the card is finishing.
			if (isFinishing()) {
				return;
			}
			if (result.errortype == 0) {
				InputMethodUtil.showTip(context, 0.7f, 2000, Drawable2.messager_ico120_happy,
						getString(Strings.friend_dialog_congratulate_add_friend_success));
				// Reloading switches the card to the friend view once the server lists the user as
				// a friend.
				new FriendLoadTask().execute(userId);
			} else {
				// The server's message is preferred; the generic failure text is used only when
				// that message is empty.
				String warn = TextUtils.isEmpty(result.msg) ? getString(Strings.friend_dialog_notic_add_friend_fail)
						: result.msg;
				InputMethodUtil.showTip(context, 0.7f, 2000, Drawable2.messager_ico120_sad, warn);
			}
		}
	}
}
