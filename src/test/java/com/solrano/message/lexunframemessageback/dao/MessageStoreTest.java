/*
 * Exercises the database-backed stores through the Robolectric application context: message
 * insert, paging, update and delete, session summaries and unread counts, then drafts, push
 * settings, blacklist, group sends, accounts and groups. The classes are built separately yet read
 * one another's rows. A message written by MessageDao shows up in MessageDao2 sessions,
 * MessageCountDao counts and MessageUserDao totals, and a blacklist row written by any of four
 * classes changes FriendDao.getFriendType. Fixed ids and the base time T0 tie the helpers' beans
 * to these assertions.
 */
package com.solrano.message.lexunframemessageback.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.dao.BlackListStore;
import com.solrano.message.friendlib.dao.FriendDao;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.lexunframemessageback.bean.BlackUserBean;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.bean.GroupSendBean;
import com.solrano.message.lexunframemessageback.bean.GroupSendMessageBean;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.bean.MessageUser;
import com.solrano.message.lexunframemessageback.bean.PushSettingBean;
import com.solrano.message.lexunframemessageback.bean.SessionBean;
import com.solrano.message.lexunframemessageback.biz.MessageBiz;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
	/**
	 * Owner id that every helper writes into its beans, so all stored rows belong to this user
	 * unless a test overrides it.
	 */
	private static final int ME = 10001;
	private static final int PEER = 20002;
	private static final int GROUP = 300;
	/**
	 * Base write time in milliseconds; messages are spaced from it by whole seconds.
	 */
	private static final long T0 = 1700000000000L;

	@Test
	public void messagesPageInTimeOrderAndSessionsCountUnread() {
		Context context = RuntimeEnvironment.getApplication();
		MessageDao dao = new MessageDao(context);
		// Must run before the first insert on this dao.
		dao.prepare();
		// 一对一的 5 条，乱序写入：第 i 条在 T0 + i 秒，偶数条是收到的
		for (int i : new int[] { 3, 1, 4, 0, 2 }) {
			// insert returns the row's rid. Rows go in out of order (3, 1, 4, 0, 2), so any
			// ordering seen later comes from writetime, not from insertion order.
			assertEquals(100L + i, dao.insert(message(100 + i, PEER, 0, i % 2 == 0 ? 10 : 1, "m" + i, T0 + i * 1000L)));
		}
		// 同一成员在群里发的一条，不属于一对一会话
		assertEquals(200L, dao.insert(message(200, PEER, GROUP, 10, "g", T0 + 9000L)));
		// A rid already stored is refused with -1.
		assertEquals(-1L, dao.insert(message(103, PEER, 0, 1, "dup", T0)));

		// Offset 0 and count 3 take the three newest rows, at T0+2 s, +3 s and +4 s, then list
		// them oldest first. Offset 3 gives the remaining two.
		assertEquals(Arrays.asList(102L, 103L, 104L), rids(dao.getMessages(ME, PEER, 0, 3, 0)));
		assertEquals(Arrays.asList(100L, 101L), rids(dao.getMessages(ME, PEER, 3, 3, 0)));
		// The last argument selects group messages, keyed by groupid. The group row is left out of
		// the one-to-one query, which counts 5.
		assertEquals(Arrays.asList(200L), rids(dao.getMessages(ME, GROUP, 0, 10, 1)));
		assertEquals(5, dao.queryMessages(ME, PEER, 0).size());

		MessageBean bean = dao.getMessage(101);
		bean.keep3 = "2";
		bean.content = "edited";
		// update rewrites the bean's fields, and MessageBiz sees the same stored row.
		assertEquals(1, dao.update(bean));
		assertEquals("edited", dao.findByRid(101).content);
		assertEquals("2", new MessageBiz(context).getMessageByRid(101).keep3);
		// updateState changes only sendstate; writetime keeps its original T0 + 1 s.
		assertEquals(1, dao.updateState(101, 2));
		assertEquals(2, dao.getMessage(101).sendstate);
		assertEquals(T0 + 1000L, dao.getMessage(101).writetime.longValue());
		assertEquals(1, dao.delete(bean));
		assertNull(dao.getMessage(101));
		assertNull(new MessageBiz(context).getMessageByRid(999999));
		// Deleting a bean with no stored row returns -1, not 0.
		assertEquals(-1, dao.delete(new MessageBean()));

		// 会话：群聊的最新，在前；一对一的最后内容是 m4，未读为收到的 3 条
		MessageDao2 sessions = new MessageDao2(context);
		MessageCountDao counts = new MessageCountDao(context);
		// Sessions are ordered newest first: the group row at T0+9 s comes before the chat at T0+4
		// s.
		List<SessionBean> list = sessions.getSessions(ME);
		assertEquals(2, list.size());
		assertEquals(1, list.get(0).isgroup);
		assertEquals(GROUP, list.get(0).objuserid);
		SessionBean chat = list.get(1);
		assertEquals(0, chat.isgroup);
		assertEquals(PEER, chat.objuserid);
		assertEquals("m4", chat.content);
		assertEquals(T0 + 4000L, chat.updatetime);
		// sid 7 and the nick come from the message helper.
		assertEquals(7, chat.sid);
		assertEquals("Peer", chat.objusernick);
		// Unread counts only received rows (i = 0, 2, 4). Deleting row 101, which was a sent one,
		// left this count at 3.
		assertEquals(3, chat.msgcount);
		assertEquals(chat.msgcount, counts.countUnread(ME, PEER, 0));
		assertEquals(chat.msgcount, sessions.getUnreadCount(ME, PEER, 0));
		assertEquals(list.get(0).msgcount, counts.countUnread(ME, GROUP, 1));
		assertEquals(1, counts.countUnread(ME, GROUP, 1));
		assertEquals(0, counts.countUnread(ME, 55555, 0));
		assertEquals(3, sessions.getSession(ME, PEER).msgcount);

		// Clearing unread resets both the count query and the session summary.
		sessions.clearUnread(ME, PEER, 0);
		assertEquals(0, counts.countUnread(ME, PEER, 0));
		assertEquals(0, sessions.getSessions(ME).get(1).msgcount);

		// 清空群聊：消息与会话都去掉，一对一不受影响
		assertEquals(1, dao.deleteMessages(ME, GROUP, 1));
		assertEquals(1, sessions.deleteMessages(ME, GROUP, 1));
		assertTrue(dao.getMessages(ME, GROUP, 1).isEmpty());
		// Only the group rows went; the four remaining one-to-one rows (five minus the deleted
		// 101) are untouched.
		assertEquals(4, dao.getMessages(ME, PEER, 0).size());
		assertEquals(1, sessions.deleteSession(ME, PEER, 0));
		assertTrue(sessions.getSessions(ME).isEmpty());
		assertNull(sessions.getSession(ME, PEER));
	}

	@Test
	public void otherStoresShareTheDatabase() {
		Context context = RuntimeEnvironment.getApplication();

		DraftDao drafts = new DraftDao(context);
		drafts.saveDraft(ME, PEER, "a");
		drafts.saveDraft(ME, PEER, "b");
		// getDraft returns the later of the two saves for the pair. A pair with no draft gives
		// null.
		assertEquals("b", drafts.getDraft(ME, PEER).content);
		assertNull(drafts.getDraft(ME, 1));

		PushSettingDao push = new PushSettingDao(context);
		push.save(ME, setting(9001, "客服", 1));
		push.save(ME, setting(20001, "Alice", 2));
		push.save(ME, setting(20002, "Bob", 2));
		// Stored under another owner, so no query for ME returns it.
		push.save(1, setting(20003, "Alina", 2));
		assertEquals(1, push.getSetting(ME, 9001).flag);
		assertNull(push.getSetting(ME, 5));
		assertEquals(Arrays.asList(20001, 20002), senders(push.queryPushSettings(ME, 2)));
		// The keyword matches nicks regardless of case and also matches sender ids as text. The
		// entry under the other owner is not returned.
		assertEquals(Arrays.asList(20001), senders(push.queryByKeyword(ME, "ali")));
		assertEquals(Arrays.asList(20001, 20002), senders(push.queryByKeyword(ME, "2000")));
		// A keyword that matches only the flag-1 entry returns nothing, and "%" returns nothing,
		// so it does not act as a wildcard here.
		assertTrue(push.queryByKeyword(ME, "客服").isEmpty());
		assertTrue(push.queryByKeyword(ME, "%").isEmpty());
		UnreceiveDao unreceive = new UnreceiveDao(context);
		// A flag-2 sender counts 1 and the flag-1 sender counts 0.
		assertEquals(1, unreceive.countUnreceive(ME, 20001));
		assertEquals(0, unreceive.countUnreceive(ME, 9001));

		// 黑名单：四条写入路径都让 getFriendType 为 2
		FriendDao friends = new FriendDao(context);
		FriendDataManager friendData = new FriendDataManager(context);
		friendData.saveFriend(user(40001, "Carol"));
		friendData.saveFriend(user(40002, "Dan"));
		// getFriendType gives 1 for a friend, 2 for a blacklisted user and 0 for an unknown one,
		// as the checks below show.
		assertEquals(1, friends.getFriendType(ME, 40001));
		BlackUserBean black = new BlackUserBean();
		black.userid = ME;
		black.blackuserid = 40002;
		black.blacknick = "Dan";
		new BlackUserDao(context).insert(black);
		// A saved friend who is then blacklisted moves from 1 to 2, drops out of getFriends and is
		// listed by queryFriends with type 2.
		assertEquals(2, friends.getFriendType(ME, 40002));
		assertEquals(Arrays.asList(40001), friendIds(friendData.getFriends(ME)));
		assertEquals(Arrays.asList(40002), friendIds(friendData.queryFriends(ME, 2)));
		assertEquals(1, new MessageDao(context).removeBlackUser(ME, 40002));
		assertEquals(1, friends.getFriendType(ME, 40002));
		assertTrue(new MessageDao2(context).addBlackUser(ME, 30002, 0));
		assertEquals(2, friends.getFriendType(ME, 30002));
		BlackListStore blackList = new BlackListStore(context);
		blackList.saveAll(Arrays.asList(user(30003, "Eve")));
		assertEquals(2, friends.getFriendType(ME, 30003));
		// Two blacklist rows remain for ME at this point, 30002 and 30003, because 40002 was
		// removed earlier.
		assertEquals(2, blackList.deleteByUser(ME));
		assertEquals(0, friends.getFriendType(ME, 30003));
		assertEquals(1, friendData.deleteFriend(ME, 40001));
		assertEquals(0, friends.getFriendType(ME, 40001));

		// 群发 -5 的接收人与各条消息的发送状态
		GroupSendDao groupSend = new GroupSendDao(context);
		groupSend.saveGroupMembers(-5, Arrays.asList(member(20001, "Alice"), member(20002, "")));
		List<GroupSendBean> members = groupSend.getGroupMembers(-5);
		assertEquals(2, members.size());
		assertEquals("Alice", members.get(0).nick);
		assertEquals(20002, members.get(1).userid);
		// An unknown group gives null for members but an empty list for sends.
		assertNull(groupSend.getGroupMembers(-6));
		assertTrue(groupSend.getGroupSends(-6).isEmpty());
		GroupSendMessageDao status = new GroupSendMessageDao(context);
		status.save(status(1, 501, 20001, 2));
		status.save(status(2, 501, 20002, -1));
		status.save(status(3, 502, 20001, 3));
		// Status rows come back per message rid in insertion order.
		List<GroupSendMessageBean> first = status.getMessageStatus(501);
		assertEquals(2, first.size());
		assertEquals(2, first.get(0).sendstate);
		assertEquals(-1, first.get(1).sendstate);
		// The status helper fixes groupid -5, so all three rows belong to this group.
		assertEquals(3, groupSend.queryByGroup(-5).size());
		assertTrue(groupSend.queryByGroup(-6).isEmpty());

		// 账号列表：主账号在前，子账号带未读数
		MessageUserDao users = new MessageUserDao(context);
		users.save(account(ME, 10002, "sub"));
		// Saved after the sub-account, yet listed first.
		users.save(account(ME, ME, "main"));
		MessageBean received = message(700, PEER, 0, 10, "hi", T0);
		received.userid = 10002;
		// Counted against account 10002 because the helper's userid is overridden; sendstate 10
		// makes it a received message.
		new MessageDao(context).insert(received);
		List<MessageUser> accounts = users.getUserList(ME);
		assertEquals(2, accounts.size());
		assertEquals(ME, accounts.get(0).userid);
		assertEquals(0, accounts.get(0).msgcount);
		assertEquals(10002, accounts.get(1).userid);
		assertEquals(1, accounts.get(1).msgcount);

		// 群：自己是群主的在前
		GroupBeanStore groups = new GroupBeanStore(context);
		groups.save(ME, group(701, "joined", 9));
		// A group owned by ME is listed before a joined one, regardless of save order or id.
		groups.save(ME, group(700, "mine", ME));
		groups.save(1, group(702, "other", 1));
		assertEquals("mine", groups.getGroup(700).groupname);
		assertEquals("joined", groups.getGroupBean(701).groupname);
		assertNull(groups.getGroup(999));
		assertEquals(Arrays.asList(700, 701), groupIds(groups.getGroupsByUser(ME)));
		assertEquals(groupIds(groups.getGroupsByUser(ME)), groupIds(groups.getUserGroups(ME)));
		assertEquals(2, groups.countGroups(ME));
		assertTrue(groups.exists(ME, 701));
		// Group 702 was stored under another user, so it does not exist for ME.
		assertFalse(groups.exists(ME, 702));
	}

	/**
	 * Fixed userid ME, nick "Peer", msgtype 1 and sid 7 are what the session assertions read back.
	 */
	private static MessageBean message(long rid, int objuserid, int groupid, int sendstate, String content, long time) {
		MessageBean bean = new MessageBean();
		bean.rid = rid;
		bean.userid = ME;
		bean.objuserid = objuserid;
		bean.objusernick = "Peer";
		bean.groupid = groupid;
		bean.msgtype = 1;
		bean.sendstate = sendstate;
		bean.content = content;
		bean.writetime = time;
		bean.sid = 7;
		return bean;
	}

	private static PushSettingBean setting(int sender, String nick, int flag) {
		PushSettingBean bean = new PushSettingBean();
		bean.pushsender = sender;
		bean.nick = nick;
		bean.flag = flag;
		return bean;
	}

	private static UserBean user(int friuserid, String nick) {
		UserBean user = new UserBean();
		user.userid = ME;
		user.friuserid = friuserid;
		user.frinick = nick;
		return user;
	}

	private static GroupSendBean member(int userid, String nick) {
		GroupSendBean bean = new GroupSendBean();
		bean.userid = userid;
		bean.nick = nick;
		return bean;
	}

	/**
	 * groupid is always -5, which queryByGroup relies on.
	 */
	private static GroupSendMessageBean status(int rid, int msgrid, int userid, int sendstate) {
		GroupSendMessageBean bean = new GroupSendMessageBean();
		bean.rid = rid;
		bean.msgrid = msgrid;
		bean.groupid = -5;
		bean.userid = userid;
		bean.sendstate = sendstate;
		return bean;
	}

	private static MessageUser account(int main, int userid, String nick) {
		MessageUser user = new MessageUser();
		user.mainuserid = main;
		user.userid = userid;
		user.nick = nick;
		return user;
	}

	private static GroupBean group(int groupid, String name, int owner) {
		GroupBean group = new GroupBean();
		group.groupid = groupid;
		group.groupname = name;
		group.userid = owner;
		return group;
	}

	/**
	 * These four helpers reduce bean lists to their ids in list order, so the assertions compare
	 * order as well as contents.
	 */
	private static List<Long> rids(List<MessageBean> list) {
		Long[] result = new Long[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i).rid;
		}
		return Arrays.asList(result);
	}

	private static List<Integer> senders(List<PushSettingBean> list) {
		Integer[] result = new Integer[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i).pushsender;
		}
		return Arrays.asList(result);
	}

	private static List<Integer> friendIds(List<UserBean> list) {
		Integer[] result = new Integer[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i).friuserid;
		}
		return Arrays.asList(result);
	}

	private static List<Integer> groupIds(List<GroupBean> list) {
		Integer[] result = new Integer[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i).groupid;
		}
		return Arrays.asList(result);
	}
}
