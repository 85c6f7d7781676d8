/*
 * Hosts three tabs in a tab host built in code, each tab running its own activity, once a user is
 * logged in. onCreate copies the login's id, token, nick and face into UserInfo, starts the
 * session alarm, builds the host and adds the tabs. Only the messages tab keeps its unread badge,
 * which refresh fills from the unread total of the current user and session. Without a login the
 * activity finishes at once and nothing else is set up.
 */
package com.solrano.message.inter;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.login.utils.LoginHelper;
import com.solrano.message.chatroom.ChatRoomListAct;
import com.solrano.message.friend.activity.FriendListActivity;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.message.MessageConversationList;
import com.solrano.message.session.SessionManager;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

/**
 * The message part's tabs: the first is the conversation list (TAB_MESSAGES), whose indicator shows
 * the user's unread total (refresh); then the friends' (TAB_FRIENDS) and the chat rooms'
 * (TAB_CHATROOMS). Without a login it opens LoginAct (LoginHelper.requireLogin(1)) and closes.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {
	public static final String TAB_MESSAGES = "messages";
	public static final String TAB_FRIENDS = "friends";
	public static final String TAB_CHATROOMS = "chatrooms";

	private TextView unreadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper helper = new LoginHelper(this);
		// When requireLogin returns false, onCreate ends before any view exists, so unreadView
		// stays null and refresh does nothing.
		if (!helper.requireLogin(1)) {
			finish();
			return;
		}
		// UserInfo is filled before the alarm starts and before refresh, which reads
		// UserInfo.userId.
		UserInfo.userId = helper.getUserId();
		UserInfo.lxt = helper.getLxToken();
		UserInfo.nick = helper.getNickname();
		UserInfo.userFace = helper.getUserFace();
		SessionManager.getInstance(this).startAlarm();
		setContentView(tabHost());
		TabHost host = getTabHost();
		// Only the messages tab's badge is kept; the other two tabs hide theirs.
		unreadView = (TextView) addTab(host, TAB_MESSAGES, Strings.main_tab_message_label, MessageConversationList.class)
				.findViewById(Id.main_tab_unread_id);
		addTab(host, TAB_FRIENDS, Strings.main_tab_friend_label, FriendListActivity.class)
				.findViewById(Id.main_tab_unread_id).setVisibility(View.GONE);
		addTab(host, TAB_CHATROOMS, Strings.chat_room_text_label, ChatRoomListAct.class)
				.findViewById(Id.main_tab_unread_id).setVisibility(View.GONE);
		refresh();
	}

	/** Adds the tab tag, labelled label, showing activity; its indicator. */
	private View addTab(TabHost host, String tag, int label, Class<?> activity) {
		// The indicator is inflated against the tab widget for its layout parameters but not
		// attached here (false); host.addTab attaches it.
		View indicator = LayoutInflater.from(this).inflate(Layout.solrano_pmsg_main_tab_indicator, host.getTabWidget(),
				false);
		((TextView) indicator.findViewById(Id.main_tab_label_id)).setText(label);
		host.addTab(host.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, activity)));
		return indicator;
	}

	/** A tab host: the tabs' content above, the tabs below. */
	private TabHost tabHost() {
		TabHost host = new TabHost(this);
		// TabActivity's getTabHost finds the host by these fixed android ids, so the host, content
		// and tab views must keep them.
		host.setId(android.R.id.tabhost);
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		FrameLayout content = new FrameLayout(this);
		content.setId(android.R.id.tabcontent);
		// A height of 0 with weight 1 gives the content all the space the tab bar leaves, which
		// keeps the bar at the bottom.
		column.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		TabWidget tabs = new TabWidget(this);
		tabs.setId(android.R.id.tabs);
		column.addView(tabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		host.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return host;
	}

	/** Shows the user's unread total (MessageDao2) on the conversations' tab; none hides it. */
	public void refresh() {
		if (unreadView == null) {
			return;
		}
		// Counts unread messages for the current user and session. For example, 3 unread shows
		// "3", while a total of 0 hides the badge.
		int unread = new MessageDao2(this).getUnreadTotal(UserInfo.userId, UserInfo.sessionId);
		unreadView.setText(String.valueOf(unread));
		unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}
}
