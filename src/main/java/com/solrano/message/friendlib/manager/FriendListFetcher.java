/*
 * Fetches friend-list pages and the blacklist from the chat HTTP API and turns the JSON replies
 * into page beans. Each request decodes the response body with EncodingUtil before Gson parses it.
 * syncBlackList also replaces the user's stored blacklist in the local database and returns a
 * count. fetchFriendList only hands the parsed page back to its caller. start2 passes this object
 * to a FetchRunnable on a new thread, so the blocking requests stay off the caller's thread.
 */
package com.solrano.message.friendlib.manager;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpResult;
import com.solrano.common.util.EncodingUtil;
import com.solrano.message.friendlib.dao.BlackListStore;
import com.solrano.message.friendlib.pagebean.BlackListPageBean;
import com.solrano.message.friendlib.pagebean.FriendListPageBean;

/**
 * 好友同步管理器
 * */
public class FriendListFetcher {
	int pageMode;
	/** 上下文 */
	Context context;

	Handler handler;

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public FriendListFetcher( Context context, int pageMode, Handler h) {
		this.context = context;
		this.pageMode = pageMode;
		this.handler = h;
	}

	/**
	 * 同步黑名单
	 * 
	 * @param userID
	 *            用户ID
	 * @return 同步结果
	 */
	final int syncBlackList(int userID) {
		// Stays 0 on an HTTP error, a parse failure or a reply without alist, so 0 also means
		// nothing was written to the database.
		int result = 0;
		StringBuilder args = new StringBuilder();
		// Only page 1 with at most 200 entries is requested, while result takes the server's
		// total, which can be larger than the number of rows saved.
		args.append("p=1&pagesize=200&total=0");
		HttpResult response = HttpResult.request(context,
				"http://api.chat.example/cfriend/blacklist.aspx", args.toString());
		// Only errorType 0 is treated as success here, unlike fetchFriendList, which parses on any
		// value that is not positive.
		if (response.errorType == 0) {
			BlackListPageBean bp = null;
			// 网络取得数据后，转换乱码
			String data = EncodingUtil
					.decode(response.body);

			try {
				// A null parse result makes bp.alist throw inside this try, so it also ends with
				// result 0.
				bp = new Gson().fromJson(data, BlackListPageBean.class);
				if(bp.alist != null){
					BlackListStore bStore = new BlackListStore(context);
					result = bp.total;
					// 保存获取的黑名单好友到数据库
					bStore.deleteByUser(userID);
					bStore.saveAll(bp.alist);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**通过网络取得好友列表数据*/
	final FriendListPageBean fetchFriendList(int userID,int p,int pageSize) {
		FriendListPageBean result = null;
		StringBuilder args = new StringBuilder();
		
		// Example: p=2 and pageSize=20 give "typeid=-1&p=2&pagesize=20&total=0".
		args.append("typeid=-1").append("&p=").append(p)
				.append("&pagesize=").append(pageSize)
				.append("&total=0");
		// 从网络获取最新好友数据
		HttpResult response = HttpResult
				.request(context,
						"http://api.chat.example/cfriend/friendlist.aspx",
						args.toString());
		// Only a positive errorType is reported as a failure; zero or negative values fall through
		// to parsing.
		if (response.errorType > 0) {// 返回错误信息
			result = new FriendListPageBean();
			result.msg = response.message;
			result.errortype = response.errorType;
		} else {
			// 格式化网络数据
			String data = EncodingUtil
					.decode(response.body);
			try {
				// 格式化最新返回的好友json数据，失败时会得到null值，此时走下面的null分支
				result = new Gson().fromJson(data, FriendListPageBean.class);
			} catch (Exception e) {
			}

			// Both a thrown parse exception and a null result land here, so the method never
			// returns null.
			if (result == null) {
					result = new FriendListPageBean();
					result.errortype = 101;
					result.msg = "获取好友数据失败！";
			}
		}
		
		return result;
	}

	

	/**
	 * 仅仅取得好友列表
	 * */
	public void start2() {
		new Thread(new FetchRunnable(this)).start();
	}
}
