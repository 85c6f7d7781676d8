/*
 * Drives a paged list through one read path: read sends the current page p either to
 * getArticleList (no key) or to getArticleSearchList, and GetArticleList applies the answer. Page
 * 1 replaces the adapter's data and rows, and later pages are appended. isreading stops
 * overlapping requests and isover stops paging past total. A search raises generation, so
 * callbacks made for earlier requests return without touching any state.
 */
package com.solrano.romload.information.lxtc.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.romload.R;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.util.ToastHelper;
import com.solrano.romload.information.framework.bean.ArticInfo;
import com.solrano.romload.information.framework.bean.ArticleList;
import com.solrano.romload.information.lxtc.adapter.ArtilcleListAdapter;
import com.solrano.romload.information.lxtc.controller.ArticleListController;

import java.util.List;

/**
 * The articles of a phone model (extra "pid"), page by page, or those whose titles hold the
 * searched keyword; a tapped article opens ArticleDetailAct.
 */
public class ArticleListAct extends Activity {
	private int pid;
	private int p = 1;
	private int pagesize = 10;
	/** The searched keyword; null for the model's list. */
	private String key;
	private boolean isreading = false;
	/** Raised by each search, so that answers to earlier reads are dropped. */
	private int generation = 0;
	private boolean isover = false;
	/** The rows shown: the first page's list, which the adapter grows. */
	private List<ArticInfo> rows;
	private ArticleListController controller;
	private ArtilcleListAdapter adapter;
	private EditText keyView;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexunrom_articlelist_act);
		pid = getIntent().getIntExtra("pid", 0);
		controller = new ArticleListController(this);
		adapter = new ArtilcleListAdapter(this, new ArticleList());
		keyView = (EditText) findViewById(R.id.lexunrom_articlelist_key);
		emptyView = findViewById(R.id.lexunrom_articlelist_empty);
		ListView listView = (ListView) findViewById(R.id.lexunrom_articlelist_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(ArticleListAct.this, ArticleDetailAct.class).putExtra("ptid",
						rows.get(position).ptid));
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时读取下一页
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
						&& !isreading && !isover) {
					// p is advanced before read; if that page fails, failed steps it back so the
					// same page is asked for again.
					p = p + 1;
					read();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		findViewById(R.id.lexunrom_articlelist_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				key = keyView.getText().toString();
				// isreading is cleared so the search is sent even while an older read is in
				// flight; that older answer is then dropped by its generation check.
				generation++;
				// Starting at page 1 makes the answer replace the list instead of being appended
				// to it.
				p = 1;
				isover = false;
				isreading = false;
				read();
			}
		});
		read();
	}

	private void read() {
		if (isreading) {
			return;
		}
		isreading = true;
		// key stays null until the first search; an empty search box sets it to an empty string,
		// so every read after a search goes through getArticleSearchList.
		if (key == null) {
			controller.getArticleList(new GetArticleList(), new String[] { String.valueOf(p), String.valueOf(pid),
					String.valueOf(pagesize) });
		} else {
			controller.getArticleSearchList(new GetArticleList(), new String[] { String.valueOf(p),
					String.valueOf(pid), String.valueOf(pagesize), key });
		}
	}

	/** A page that failed is read again by the next scroll or search. */
	private void failed() {
		isreading = false;
		// Page 1 is never stepped below, so a failed first page is read again as page 1.
		if (p > 1) {
			p = p - 1;
		}
	}

	private class GetArticleList extends BaseController.CommonUpdateViewAsyncCallback<ArticleList> {
		/**
		 * Captured when the callback is created, which is when read sends the request; a later
		 * search makes it differ from generation.
		 */
		private final int gen = generation;

		@Override
		public void onPostExecute(ArticleList result) {
			if (gen != generation) {
				return;
			}
			if (result == null) {
				failed();
				ToastHelper.showShortMsg(getString(R.string.comm_no_internet));
			} else if (result.errortype > 0) {
				failed();
				ToastHelper.showShortMsg(result.msg);
			} else {
				if (p == 1) {
					adapter.setDataList(result);
					rows = result.articlist;
				} else {
					adapter.add(result);
				}
				adapter.notifyDataSetChanged();
				// Example: total 25 with pagesize 10 gives ceil(2.5) = 3 pages, so isover turns
				// true once page 3 has loaded; total 0 gives 0 and ends paging at page 1.
				isover = p >= Math.ceil((double) result.total / pagesize);
				emptyView.setVisibility(result.total == 0 ? View.VISIBLE : View.GONE);
				isreading = false;
			}
		}

		@Override
		public void onException(IException ie) {
			if (gen != generation) {
				return;
			}
			failed();
			ToastHelper.showErrorToast(ie);
		}
	}
}
