/*
 * Shows the ROMs of one phone model with endless paging and four filter tabs. onCreate resets
 * every tab's selection to row 0, wires the tabs, the list and the scroll listener, then reads
 * page 1. read() builds the request from pid, the selected filter rows and p, and GetRomList
 * applies only the answer to the latest read. The first successful answer is kept in romList
 * because its class, system and source lists are both the rows the tabs show and the ids read()
 * sends, so tab rows cannot open until it arrives. p, isreading and isover are shared by the
 * scroll listener, the tab row click and the callback.
 */
package com.solrano.romload.information.lxtc.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.romload.R;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.util.ToastHelper;
import com.solrano.romload.information.framework.bean.RomInfo;
import com.solrano.romload.information.framework.bean.RomList;
import com.solrano.romload.information.lxtc.adapter.RomListAdapter;
import com.solrano.romload.information.lxtc.adapter.TabListAdapter;
import com.solrano.romload.information.lxtc.controller.RomListController;
import com.solrano.romload.information.lxtc.util.MyPopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * The ROMs of one phone model (extra "pid"), page by page, filtered by the four tabs: 1 class, 2
 * system version, 3 sort, 4 source.
 */
public class RomListAct extends Activity implements View.OnClickListener {
	/** The selected row of each filter tab, by tab type. */
	public static Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	/** The sort ids of TabListAdapter's sort rows, in their order. */
	private static final int[] SORT_IDS = { 1, 2, 7 };
	/**
	 * Tab views in type order: index type - 1 holds tab type 1 to 4, which is also the key in map
	 * and the type given to TabListAdapter.
	 */
	private static final int[] TABS = { R.id.lexunrom_romlist_tab_class, R.id.lexunrom_romlist_tab_system,
			R.id.lexunrom_romlist_tab_sort, R.id.lexunrom_romlist_tab_from };
	private int pid;
	/**
	 * Page number, starting at 1; a filter change resets it to 1, scrolling to the bottom raises
	 * it, and failed() lowers it again.
	 */
	private int p = 1;
	private int pagesize = 10;
	/**
	 * The tab whose rows tabList shows, so a row tap knows which map entry to set.
	 */
	private int tabType;
	/**
	 * True while a read is outstanding; read() returns at once while it is set, so repeated scroll
	 * events cannot send the same page twice.
	 */
	private boolean isreading = false;
	/** The latest read; an answer to an earlier one is dropped. */
	private int reads;
	/**
	 * Set once p has reached the last page of the current total; stops the scroll listener from
	 * asking for more.
	 */
	private boolean isover = false;
	/** The first answer: it holds the filter rows. */
	private RomList romList;
	private RomListController controller;
	private RomListAdapter adapter;
	private ListView listView;
	private ListView tabList;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexunrom_romlist_act);
		pid = getIntent().getIntExtra("pid", 0);
		// Every tab starts at row 0, so the first read uses SORT_IDS[0] and, once romList exists,
		// the first class, system and source rows.
		for (int type = 1; type <= TABS.length; type++) {
			map.put(type, 0);
			findViewById(TABS[type - 1]).setOnClickListener(this);
		}
		findViewById(R.id.lexunrom_romlist_more).setOnClickListener(this);
		findViewById(R.id.lexunrom_romlist_search).setOnClickListener(this);
		emptyView = findViewById(R.id.lexunrom_romlist_empty);
		tabList = (ListView) findViewById(R.id.lexunrom_romlist_tab_list);
		tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the rows TabListAdapter built for tabType; read() turns it into
				// an id through romList or SORT_IDS.
				map.put(tabType, position);
				tabList.setVisibility(View.GONE);
				// A new filter starts over at page 1 and may have further pages again, so the
				// paging state is reset before reading.
				p = 1;
				isover = false;
				// A page still being read for the old filter is dropped when it comes.
				isreading = false;
				read();
			}
		});
		listView = (ListView) findViewById(R.id.lexunrom_romlist_list);
		adapter = new RomListAdapter(this, getApplication());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(RomListAct.this, RomDetailAct.class).putExtra("romid",
						((RomInfo) adapter.getItem(position)).romid));
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时读取下一页
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
						&& !isreading && !isover) {
					// p is raised before read() so the request asks for the next page; if that
					// read fails, failed() steps p back and the next scroll asks for the same page
					// again.
					p = p + 1;
					read();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		controller = new RomListController(this);
		read();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lexunrom_romlist_more) {
			new MyPopupWindow(this, pid).showLocation(v);
		} else if (v.getId() == R.id.lexunrom_romlist_search) {
			startActivity(new Intent(this, RomSearchAct.class).putExtra("pid", pid));
		} else {
			// Maps the tapped view back to its tab type by its position in TABS.
			for (int type = 1; type <= TABS.length; type++) {
				if (v.getId() == TABS[type - 1]) {
					showTab(type);
				}
			}
		}
	}

	/**
	 * Opens the rows of a filter tab, or closes them when they are open; the rows come with the first
	 * answer, which a tap reads again while it is missing.
	 */
	private void showTab(int type) {
		// Without the first answer there are no rows to show, so the tap only retries the read,
		// which does nothing if one is already running.
		if (romList == null) {
			read();
			return;
		}
		// A second tap on the open tab closes it; a tap on another tab swaps the rows while the
		// list stays open.
		if (tabList.getVisibility() == View.VISIBLE && tabType == type) {
			tabList.setVisibility(View.GONE);
			return;
		}
		tabType = type;
		tabList.setAdapter(new TabListAdapter(type, romList, this));
		tabList.setVisibility(View.VISIBLE);
	}

	/**
	 * Before romList exists the class, system and source ids are sent as 0; afterwards each id
	 * comes from the row selected in map, e.g. map {1:2, 2:0, 3:1, 4:0} sends the third class's
	 * classid, the first sysid, sort id 2 and the first rid.
	 */
	private void read() {
		if (isreading) {
			return;
		}
		isreading = true;
		int classid = 0, sysid = 0, fromurl = 0;
		if (romList != null) {
			classid = romList.classlist.get(map.get(1)).classid;
			sysid = romList.sysvslist.get(map.get(2)).sysid;
			fromurl = romList.fromurllist.get(map.get(4)).rid;
		}
		// ++reads tags this request so that only its callback is applied; the argument order is
		// pid, classid, sysid, sort id, page, page size, source.
		controller.getRomList(new GetRomList(++reads), new String[] { String.valueOf(pid), String.valueOf(classid),
				String.valueOf(sysid), String.valueOf(SORT_IDS[map.get(3)]), String.valueOf(p),
				String.valueOf(pagesize), String.valueOf(fromurl) });
	}

	/** A page that failed is read again by the next scroll or filter. */
	private void failed() {
		isreading = false;
		// Page 1 is never lowered; for later pages the increment made by the scroll is undone.
		if (p > 1) {
			p = p - 1;
		}
	}

	/**
	 * Callback for one read, tagged with the value of reads it was sent under.
	 */
	private class GetRomList extends BaseController.CommonUpdateViewAsyncCallback<RomList> {
		private final int read;

		GetRomList(int read) {
			this.read = read;
		}

		@Override
		public void onPostExecute(RomList result) {
			// An answer to a read that a filter change has replaced is ignored, leaving isreading
			// as the newer read set it.
			if (read != reads) {
				return;
			}
			if (result == null) {
				failed();
				ToastHelper.showShortMsg(getString(R.string.comm_no_internet));
			} else if (result.errortype > 0) {
				failed();
				ToastHelper.showShortMsg(result.msg);
			} else {
				// Only the first answer is kept for its filter lists; later pages and filters
				// never replace it.
				if (romList == null) {
					romList = result;
				}
				// Page 1 replaces the list (first load or new filter); later pages are appended.
				if (p == 1) {
					adapter.setDataList(result);
				} else {
					adapter.add(result);
				}
				adapter.notifyDataSetChanged();
				// Last-page check: with total 25 and pagesize 10, ceil(2.5) = 3, so isover turns
				// true once p reaches 3; a total of 0 sets it at page 1.
				isover = p >= Math.ceil((double) result.total / pagesize);
				emptyView.setVisibility(result.total == 0 ? View.VISIBLE : View.GONE);
				// Cleared here only on success; the failure branches clear it through failed().
				isreading = false;
			}
		}

		@Override
		public void onException(IException ie) {
			if (read != reads) {
				return;
			}
			failed();
			ToastHelper.showErrorToast(ie);
		}
	}
}
