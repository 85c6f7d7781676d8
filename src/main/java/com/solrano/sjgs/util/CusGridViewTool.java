/*
 * Lays out a list of items as a grid inside the given LinearLayout, made of rows with four
 * equal-width cells. Each cell is inflated and paired with a Holder that shows the item's title,
 * icon and red point, and passes clicks to the listener set with setListener. Positions past the
 * end of the list become blank, unclickable cells. Views are built only when initVies is called,
 * and every cell is kept for getView.
 */
package com.solrano.sjgs.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sjgs.R;
import com.solrano.sjgs.bean.GuangChnagItemBean;

import java.util.ArrayList;
import java.util.List;

public class CusGridViewTool {
	
	
	private List<GuangChnagItemBean> list = null;
	private Context context = null;
	
	/**
	 * Used to count rows, but getOneRow uses a literal 4 for cells per row, so both must change
	 * together.
	 */
	private final int columNum = 4 ;// 每行的列数
	private LinearLayout parentLayout = null ;
	private LayoutInflater mInflater ;
	/**
	 * Every cell in position order, blank padding cells included. getView indexes into it.
	 */
	private List<ViewGroup> itemViews = new ArrayList<ViewGroup>();
	public CusGridViewTool(Context _context ,LinearLayout linearLayout , List<GuangChnagItemBean> _list){
		this.context = _context;
		this.parentLayout = linearLayout;
		list = _list;
		mInflater = (LayoutInflater)context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void initVies() {
		try {
			// A null parent or a null or empty list adds nothing.
			if (parentLayout != null && list != null && list.size() > 0) {
				int totalNum = list.size();  // 总的views
				int rowNum  = 0;   // 总的行数
				
		    	// Rounds up. For example, 10 items give 2 rows with 2 left over, so 3 rows and 12
		    	// cells, the last two blank.
		    	if (totalNum % columNum > 0) {
		    		rowNum = totalNum / columNum + 1;
		    	} else {
		    		rowNum = totalNum / columNum;
		    	}
		    	
				if (rowNum > 0) {
					// Rows are numbered from 1, matching the position formula in getOneRow.
					for (int i = 1; i <= rowNum ; i++) {
						View v = getOneRow(i);
						if (v != null) {
							parentLayout.addView(v);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	private ViewGroup getOneRow(int rownum) {
		try {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			for (int i = 0; i < 4; i++) {
				LinearLayout child = (LinearLayout) mInflater.inflate(
						R.layout.sjgs_guangchang_list_item, null);

				LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);

				// A width of 0 with weight 1 splits the row width equally among the four cells.
				cp.weight = 1;
				child.setLayoutParams(cp);

				layout.addView(child);
				Holder holder = new Holder(child);

				child.setTag(holder);
				itemViews.add(child);
				// For example, row 2 and cell 1 give position 5.
				int pos = (rownum - 1) * 4 + i ;
				GuangChnagItemBean itembean = getItem(pos) ;
				holder.refresh(itembean);
			}
			
			return layout;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Returned only after an exception; initVies skips a null row.
		return null;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

 
	/**
	 * Returns null for a null or empty list or an out-of-range position, which makes the cell
	 * blank.
	 */
	public GuangChnagItemBean getItem(int position) {
		GuangChnagItemBean bean = null;
		
		try {
			if (list != null && list.size() > 0) {
				if (position >= 0 && position < list.size()) {
					bean = list.get(position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}

	/**
	 * An index past itemViews is caught and gives null. An index inside it may return a blank
	 * padding cell.
	 */
	public View getView(int position){
		View view = null;
		if (itemViews != null && itemViews.size() > 0) {
			try {
				view =  itemViews.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	} 
	 
	private class Holder {
		public Holder(View convertView) {
			totalLayout = convertView;
			title = (TextView) convertView.findViewById(R.id.sjgs_guangchang_item_text);
			img = (ImageView) convertView
					.findViewById(R.id.sjgs_guangchang_item_img);

			redPoint = (TextView) convertView.findViewById(R.id.square_shown_red_point_id); //小红点
			// Cleared so cells with no item show nothing.
			title.setText("");
			img.setImageBitmap(null);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads itembean when the click happens, so it reflects the last refresh.
					if (itemOnclickListener != null) {
						itemOnclickListener.onclick(itembean,redPoint);
					}
				}
			});
		}

		private TextView title;
		private ImageView img;
		private TextView redPoint;
		private GuangChnagItemBean itembean;
		private View totalLayout;

		public void refresh(GuangChnagItemBean item) {
			itembean = item;

			if (item == null) {
				// This must run after the constructor, because setOnClickListener makes the view
				// clickable again.
				totalLayout.setClickable(false);
			} else {
				totalLayout.setClickable(true);
				title.setText(item.title);
				img.setImageResource(item.imgResId);
				// The red point is only made visible here and never hidden.
				if (item.isNew) {
					redPoint.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	public interface ItemOnclickListener {
		public void onclick(GuangChnagItemBean item, TextView redPoint);
	}
	
	private ItemOnclickListener itemOnclickListener;
	
	/**
	 * Returns this for chaining. It can be called before or after initVies, since clicks read the
	 * field at click time.
	 */
	public CusGridViewTool setListener(ItemOnclickListener itemOnclickListener) {
		this.itemOnclickListener = itemOnclickListener;
		return this;
	}
}
