/*
 * Lets the user add another account by typing a user id and a password. bindViews wires the back
 * and add buttons to onClick, a text watcher to each field, and a listener to each delete button,
 * and readUserId then loads the current user's id from the intent. Pressing add runs
 * submitNewUser, which checks the inputs in a fixed order and shows a two-second tip for the first
 * failure. Only input that passes every check reaches AddUserTask.
 */
package com.solrano.message.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solrano.message.lexunframemessageback.bean.MessageUser;
import com.solrano.message.lexunframemessageback.dao.MessageUserDao;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.Iterator;
import java.util.List;

public class MessageAddNewUserActivity extends MessageBaseActivity implements android.view.View.OnClickListener {
	private View backButton = null;
	private View addButton = null;
	EditText userInput = null;
	EditText passwordInput = null;

	/**
	 * This defaults to 10000 when the intent has no "user_id". It serves both as the current
	 * account's id and as the key for the stored account list.
	 */
	int userId = 10000;

	View deleteButton = null;
	View deleteTwoButton = null;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back hides the keyboard before finishing, so the soft input does not stay over the
		// previous screen.
		if (id == Id.message_back_id) {
			hideKeyboard();
			finish();
		} else if (id == Id.message_add_new_id) {
			submitNewUser(userInput.getText().toString(), passwordInput.getText().toString());
		}

	}

	public void clearInputs() {
		if (userInput != null)
			userInput.setText("");
		if (passwordInput != null)
			passwordInput.setText("");
	}
	/**
	 * The keyboard is hidden only when a view in the window has focus, because the window token
	 * comes from that view.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getWindow() != null && getWindow().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void bindViews() {
		backButton = findViewById(Id.message_back_id);
		backButton.setOnClickListener(this);

		addButton = findViewById(Id.message_add_new_id);
		addButton.setOnClickListener(this);

		userInput = (EditText) findViewById(Id.message_user_id);
		userInput.addTextChangedListener(new UserNameWatcher(this));
		passwordInput = (EditText) findViewById(Id.message_user_pass_id);
		passwordInput.addTextChangedListener(new PasswordWatcher(this));

		deleteButton = findViewById(Id.enter_delete);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		deleteTwoButton = findViewById(Id.enter_delete_two);
		deleteTwoButton.setOnClickListener(new DeleteTwoClickListener(this));

	}

	public void submitNewUser(String id, String pass) {
		// The checks run in this order and stop at the first failure: empty id, empty password, a
		// password under 6 characters, an id equal to the current user, and an id already among
		// the saved accounts.
		if (TextUtils.isEmpty(id)) {
			TipDialog dialog = new TipDialog(context, 0.5f, 0, Drawable2.messager_ico120_tip,
					context.getString(Strings.message_user_name_empty_tips));
			dialog.setDuration(2000);
			dialog.show();
			userInput.requestFocus();
		}
		else if (TextUtils.isEmpty(pass)) {
			TipDialog dialog = new TipDialog(context, 0.5f, 0, Drawable2.messager_ico120_tip,
					context.getString(Strings.message_password_empty_tips));
			dialog.setDuration(2000);
			dialog.show();
			passwordInput.requestFocus();
		}
		else if (pass.length() < 6) {
			TipDialog dialog = new TipDialog(context, 0.5f, 0, Drawable2.messager_ico120_tip,
					context.getString(Strings.message_password_short_tips));
			dialog.setDuration(2000);
			dialog.show();
			passwordInput.requestFocus();
		}
		else if (id.equals(userId + "")) {
			TipDialog dialog = new TipDialog(context, 0.5f, 0, Drawable2.messager_ico120_tip,
					context.getString(Strings.message_account_have_exist));
			dialog.setDuration(2000);
			dialog.show();
		}
		else {
			MessageUserDao dao = new MessageUserDao(context);
			// These are the accounts saved under the current user, and a null list leaves nothing
			// to compare against.
			List<MessageUser> messageUserList = dao.getUserList(userId);
			if (messageUserList != null) {
				Iterator<MessageUser> iterator = messageUserList.iterator();
				while (iterator.hasNext()) {
					MessageUser user = iterator.next();
					// A match returns at once, so the task never starts for a duplicate id.
					if (id.equals(user.userid + "")) {
						TipDialog dialog = new TipDialog(context, 0.5f, 0, Drawable2.messager_ico120_tip,
								context.getString(Strings.message_account_have_exist));
						dialog.setDuration(2000);
						dialog.show();
						return;
					}
				}
			}
			// The task receives the id first and the password second.
			new AddUserTask<>(this).execute(id, pass);
		}

	}

	/**
	 * The default stays in place when the intent or its extra is missing.
	 */
	public void readUserId() {
		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getIntExtra("user_id", userId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_message_add_new_user_main);
		bindViews();
		readUserId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
