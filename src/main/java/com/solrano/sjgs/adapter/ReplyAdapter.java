/*
 * Holds reply floors, each a list of RlyBean whose last entry is the reply itself and whose
 * earlier entries are the replies it quotes. setList replaces all floors and addAll appends a
 * further page; both refresh the list. Rows are marked by values set beforehand: rlyCount and
 * orders give floor numbers, and bestRlyid gives the best-answer mark. Bodies are built by
 * CopyOfDetailHelper with the given DetailAct's faceManager, so dact must not be null.
 */
package com.solrano.sjgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sjgs.DetailAct;
import com.solrano.sjgs.R;
import com.solrano.sjgs.util.CIM;
import com.solrano.sjgs.util.CopyOfDetailHelper;
import com.solrano.sjgs.view.ReplyListView;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * A topic's reply floors, newest first: each row shows the reply (avatar, nick, its floor number
 * when all replies are listed, 最佳答案 for the best answer, its body with faces and pictures, its
 * age) under the replies it quotes. The listeners are kept for the row actions, which no screen
 * offers yet.
 */
public class ReplyAdapter extends BaseAdapter {
	public interface ShowHideFloorListener {
		void onShowHide(RlyFloorBean floor);
	}

	public interface ReferenceReply {
		void onReference(RlyBean rly);
	}

	public interface ReplyUserNick {
		void onUserNick(RlyBean rly);
	}

	public interface AnswerSetBestQues {
		void onSetBest(RlyBean rly);
	}

	private final Context context;
	private final ExecutorService pool;
	private final DetailAct dact;
	/**
	 * Starts empty so getCount gives 0 before any setList.
	 */
	private List<RlyFloorBean> list = new ArrayList<RlyFloorBean>();
	private boolean canReply;
	private int bestRlyid;
	private boolean isMyself;
	private int rlyCount;
	/**
	 * Defaults to 1, so floor numbers show until setOrders(2).
	 */
	private int orders = 1;
	private TopicBean topic;
	private int tk;
	private int tc;
	private ReferenceReply refReplyListener;
	private AnswerSetBestQues answerSetBestQues;
	private ReplyUserNick userNickListener;
	private ShowHideFloorListener showHideFloorListener;

	/**
	 * The list view is accepted but not kept.
	 */
	public ReplyAdapter(Context context, ReplyListView listView, ExecutorService pool, DetailAct dact) {
		this.context = context;
		this.pool = pool;
		this.dact = dact;
	}

	/**
	 * Holds the caller's list itself, so later add and addAll change that list; it must not be
	 * null.
	 */
	public void setList(List<RlyFloorBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** Puts a floor at index; the list shows it once the adapter is set on it again. */
	public void add(RlyFloorBean floor, int index) {
		list.add(index, floor);
	}

	/** Adds floors at the end, leaving out those shown already (a reply sent moves the pages on by one). */
	public void addAll(List<RlyFloorBean> floors) {
		for (RlyFloorBean floor : floors) {
			boolean shown = false;
			for (RlyFloorBean f : list) {
				// Floors are matched by their own reply's rid, including floors added earlier in
				// this call. For example, with rids 9 and 8 shown, a page of 8 and 7 adds only 7.
				shown |= reply(f).rid == reply(floor).rid;
			}
			if (!shown) {
				list.add(floor);
			}
		}
		notifyDataSetChanged();
	}

	public void setCanReply(boolean canReply) {
		this.canReply = canReply;
	}

	public void setBestRlyid(int bestRlyid) {
		this.bestRlyid = bestRlyid;
	}

	public void setIsMyself(boolean isMyself) {
		this.isMyself = isMyself;
	}

	public void setRlyCount(int rlyCount) {
		this.rlyCount = rlyCount;
	}

	/** 1 all replies, 2 the author's only. */
	public void setOrders(int orders) {
		this.orders = orders;
	}

	public void setTopic(TopicBean topic) {
		this.topic = topic;
	}

	public void setTK_TC(int tk, int tc) {
		this.tk = tk;
		this.tc = tc;
	}

	public void setRefReplyListener(ReferenceReply listener) {
		refReplyListener = listener;
	}

	public void setAnswerSetBestQues(AnswerSetBestQues listener) {
		answerSetBestQues = listener;
	}

	public void setUserNickListener(ReplyUserNick listener) {
		userNickListener = listener;
	}

	public void setShowHideFloorListener(ShowHideFloorListener listener) {
		showHideFloorListener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A floor's own reply: its last. */
	private static RlyBean reply(RlyFloorBean floor) {
		// Each floor must hold at least one reply; an empty one makes get(-1) throw.
		return floor.floor.get(floor.floor.size() - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(context).inflate(R.layout.sjgs_reply_item, parent, false);
		RlyFloorBean floor = list.get(position);
		RlyBean rly = reply(floor);
		((TextView) row.findViewById(R.id.sjgs_reply_nick)).setText(rly.nick);
		TextView number = (TextView) row.findViewById(R.id.sjgs_reply_floor);
		// Numbers count down from rlyCount. For example, with rlyCount 30 the first row shows 30楼
		// and the third 28楼.
		number.setText((rlyCount - position) + "楼");
		number.setVisibility(orders == 1 ? View.VISIBLE : View.GONE);
		// bestRlyid 0 marks no row, even one whose rid is 0.
		row.findViewById(R.id.sjgs_reply_best).setVisibility(bestRlyid > 0 && rly.rid == bestRlyid ? View.VISIBLE : View.GONE);
		((TextView) row.findViewById(R.id.sjgs_reply_time)).setText(SystemUtil.getInterval(SystemUtil.TimeStamp2Date(rly.rlydate / 1000L)));
		CIM.from(context).displayImage(context, (ImageView) row.findViewById(R.id.sjgs_reply_avatar), rly.headimg,
				R.drawable.picture_default_small_img, pool, 0);
		LinearLayout quote = (LinearLayout) row.findViewById(R.id.sjgs_reply_quote);
		// Every entry but the last is quoted. For example, a floor of three shows two nicks with
		// their bodies above the reply.
		for (int i = 0; i < floor.floor.size() - 1; i++) {
			RlyBean quoted = floor.floor.get(i);
			TextView nick = new TextView(context);
			nick.setText(quoted.nick + "：");
			quote.addView(nick);
			CopyOfDetailHelper.createContentView(pool, context, null, quoted.contentlist, quote, 2, null, dact.faceManager);
		}
		// A floor holding only its own reply hides the quote box.
		quote.setVisibility(floor.floor.size() > 1 ? View.VISIBLE : View.GONE);
		CopyOfDetailHelper.createContentView(pool, context, null, rly.contentlist,
				(ViewGroup) row.findViewById(R.id.sjgs_reply_content), dact.faceManager);
		return row;
	}
}
