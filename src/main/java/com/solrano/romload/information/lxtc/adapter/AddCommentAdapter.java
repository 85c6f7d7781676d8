/*
 * List adapter for comment rows, each showing nickname, rid, floor, date, time, comment text with
 * expressions, and a star score. setData takes the entity list out of a TopicEntityList and add
 * appends further pages to that same list, so setData must run before add has any effect. getView
 * reuses row views through a ViewHodler kept in the view's tag. writetime is split into a date
 * part and a time part by the two private helpers.
 */
package com.solrano.romload.information.lxtc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.romload.R;
import com.solrano.romload.information.framework.bean.TopicEntity;
import com.solrano.romload.information.framework.bean.TopicEntityList;
import com.solrano.romload.information.lxtc.util.Expressions;

import java.util.List;

public class AddCommentAdapter extends LxBaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<TopicEntity> list;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 */
	public AddCommentAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置数据
	 * 
	 * @param topList
	 *            数据对象
	 */
	public void setData(TopicEntityList topList) {
		// A null argument keeps the list already held.
		if (topList != null) {
			// Holds the same List object as the TopicEntityList, so later adds also change that
			// entity's list.
			list = topList.entitylist;
		}
	}

	/**
	 * 往集合中添加数据
	 * 
	 * @param topList
	 *            数据集合对象
	 */
	public void add(TopicEntityList topList) {
		// add is ignored until setData has supplied a list.
		if (topList == null || list == null) {
			return;
		}
		List<TopicEntity> topicEntity = topList.entitylist;
		for (TopicEntity info : topicEntity) {
			list.add(info);
		}
	}

	// 绑定数据元素数量
	@Override
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the TopicEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// A new row is inflated only when there is no recycled view; otherwise its holder is taken
		// back from the tag.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = inflater.inflate(
					R.layout.lexunrom_romdetails_comment_item, null);

			hodler.item_tx_id = (ImageView) convertView
					.findViewById(R.id.lexunrom_romdetails_comment_item_tx_id);
			hodler.item_text_renname_id = (TextView) convertView
					.findViewById(R.id.lexunrom_romdetails_comment_item_text_renname_id);
			hodler.item_text_zh_id = (TextView) convertView
					.findViewById(R.id.lexunrom_romdetails_comment_item_text_zh_id);
			hodler.item_text_lou_id = (TextView) convertView
					.findViewById(R.id.lexunrom_romdetails_comment_item_text_lou_id);
			hodler.item_text_yuefen_id = (TextView) convertView
					.findViewById(R.id.lexunrom_romdetails_comment_item_text_yuefen_id);
			hodler.item_text_xiaoshi_id = (TextView) convertView
					.findViewById(R.id.lexunrom_romdetails_comment_item_text_xiaoshi_id);
			hodler.item_text_comment_id = (TextView) convertView
					.findViewById(R.id.lexunrom_romdetails_comment_item_text_comment_id);

			hodler.item_ratingbar = (RatingBar) convertView
					.findViewById(R.id.lexunrom_item_ratingbar);

			// The bar has five steps, and score is set on that scale.
			hodler.item_ratingbar.setMax(5);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		if (list != null) {

			hodler.item_text_renname_id.setText(list.get(position).nick);
			// Turned into a String so setText does not read the int as a resource id; floors also
			// gets the floor suffix.
			hodler.item_text_zh_id.setText(list.get(position).rid + "");
			hodler.item_text_lou_id.setText(list.get(position).floors + "层");
			// writetime is expected as "MM/DD/YYYY hh:mm:ss": the date field shows "YYYY-MM-DD"
			// and the time field shows "hh:mm:ss".
			hodler.item_text_yuefen_id.setText(setTime(list.get(position).writetime));
			hodler.item_text_xiaoshi_id.setText(setTimeXfm(list.get(position).writetime));
			
			// Expressions.setTextView builds the comment text from content using mContext.
			hodler.item_text_comment_id.setText(Expressions.setTextView(list.get(position).content, mContext));
			
			hodler.item_ratingbar.setRating(list.get(position).score);
		}

		return convertView;
	}

	/**
	 * 列表项中所有控件声明
	 * 
	 */
	private class ViewHodler {
		ImageView item_tx_id;
		TextView item_text_renname_id;
		TextView item_text_zh_id;
		TextView item_text_lou_id;
		TextView item_text_yuefen_id;
		TextView item_text_xiaoshi_id;
		TextView item_text_comment_id;
		RatingBar item_ratingbar;
	}

	// 对字符串帅选处理
	private String setTime(String time) {
		// Stays null when time is null, has no space, or its first part has fewer than three
		// slash-separated pieces.
		String nyr = null;
		if (time != null) {
			String[] nyrtime = time.split(" ");
			if (nyrtime.length >= 2) {
				String [] nyrArr = nyrtime[0].split("/");
				if(nyrArr.length >= 3){
					// Reorders month/day/year into year-month-day; for "a/b/c" the result is
					// "c-a-b".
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
				// Takes only the second space-separated part; anything after a second space is
				// dropped.
				xfm = nyrtime[1];
			}
		}
		return xfm;
	}

}
