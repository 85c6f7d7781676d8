package com.solrano.message.friendlib.manager;

import android.content.Context;

import com.solrano.message.friendlib.pagebean.FriendListPageBean;
import com.solrano.message.friendlib.pagebean.FriendSearchPageBean;

/**
 * Loads users a page at a time for the invite screen: the account's friends from the server
 * (cfriend/friendlist.aspx) or the users a keyword finds (cfriend/searchuser.aspx).
 */
public class FriendLoader {
	final Context context;

	public FriendLoader(Context context) {
		this.context = context;
	}

	/** The page of userId's friends; never null (an error comes back as errortype and msg). */
	public FriendListPageBean loadFriends(int userId, int page, int pageSize) {
		return new FriendListFetcher(context, 0, null).fetchFriendList(userId, page, pageSize);
	}

	/** The page of users the keyword finds by id or nick. */
	public FriendSearchPageBean searchUsers(String keyword, int page, int pageSize) {
		return new FriendOperator(context).searchUsers(keyword, page, pageSize);
	}
}
