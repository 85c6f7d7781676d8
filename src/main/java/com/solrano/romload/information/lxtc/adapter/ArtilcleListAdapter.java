/*
 * List adapter for article rows, each showing a title taken from remark plus the date and time
 * split out of writetime. Its list is the articlist of the ArticleList given to the constructor.
 * setDataList swaps in another list, and add appends to the current one. Rows reuse their views
 * through a ViewHolder stored in the view's tag.
 */
package com.solrano.romload.information.lxtc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.romload.R;
import com.solrano.romload.information.framework.bean.ArticInfo;
import com.solrano.romload.information.framework.bean.ArticleList;

import java.util.List;

public class ArtilcleListAdapter extends LxBaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ArticInfo> list;

	/**
	 * lists must not be null, because its articlist is read at once.
	 */
	public ArtilcleListAdapter(Context context, ArticleList lists) {
		mContext = context;
		list = lists.articlist;
		inflater = LayoutInflater.from(mContext);
	}

	public void setDataList(ArticleList lists) {
		// Replaces the list outright; it is not merged with the old one.
		list = lists.articlist;
	}

	public void add(ArticleList lists) {
		// Rows from a null page are ignored, and nothing is appended while no list is held.
		if (lists == null || list == null) {
			return;
		}
		List<ArticInfo> rominfolist = lists.articlist;
		for (ArticInfo info : rominfolist) {
			list.add(info);
		}
	}

	// 绑定数据元素数量
	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView below is never asked for a row and can read the
		// list without a check.
		if (list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ArticInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lexunrom_sjjc_list_item,
					null);
			
			holder.lexunrom_sjjc_list_item_biaoti_id = (TextView) convertView
					.findViewById(R.id.lexunrom_sjjc_list_item_biaoti_id);
			holder.lexunrom_sjjc_list_item_nyr_id = (TextView) convertView
					.findViewById(R.id.lexunrom_sjjc_list_item_nyr_id);
			
			holder.lexunrom_sjjc_list_item_xsfz_id = (TextView) convertView
					.findViewById(R.id.lexunrom_sjjc_list_item_xsfz_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Same split as elsewhere: "MM/DD/YYYY hh:mm:ss" gives "YYYY-MM-DD" for the date and
		// "hh:mm:ss" for the time, or null for either when the format does not match.
		String time = setTime(list.get(position).writetime);
		String xfm = setTimeXfm(list.get(position).writetime);
		holder.lexunrom_sjjc_list_item_biaoti_id.setText(list.get(position).remark);
		holder.lexunrom_sjjc_list_item_nyr_id.setText(time);
		holder.lexunrom_sjjc_list_item_xsfz_id.setText(xfm);
		
		

		return convertView;
	}
	
	private class ViewHolder {
		TextView lexunrom_sjjc_list_item_biaoti_id;
		TextView lexunrom_sjjc_list_item_nyr_id;
		TextView lexunrom_sjjc_list_item_xsfz_id;
	}

	// 对字符串帅选处理
	private String setTime(String time) {
		String nyr = null;
		if (time != null) {
			String[] nyrtime = time.split(" ");
			if (nyrtime.length >= 2) {
				String [] nyrArr = nyrtime[0].split("/");
				if(nyrArr.length >= 3){
					// Puts the year first and keeps month and day order.
					nyr = nyrArr[2] + "-" + nyrArr[0] + "-"+ nyrArr[1];
				}
			}
		}
		Log.v("ceshi", "setTime:" + nyr);
		return nyr;
	}

	private String setTimeXfm(String time) {
		String xfm = null;
		if (time != null) {
			String[] nyrtime = time.split(" ");
			if (nyrtime.length >= 2) {
				// Returns only the text between the first and second space.
				xfm = nyrtime[1];
			}
		}
		return xfm;
	}


}
