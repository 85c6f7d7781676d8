/*
 * Feeds a tab's list view with one of four option lists, chosen by a type number, and marks the
 * row that is currently selected. The constructor stores the type and the RomList, then setType
 * copies the matching list reference, or for type 3 builds a fixed list, so at most one list field
 * is ever non-null. getCount and getView branch on the same type again. getView reads the selected
 * position for that type from RomListAct.map, keyed by the type number 1 to 4.
 */
package com.solrano.romload.information.lxtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.romload.R;
import com.solrano.romload.information.framework.bean.ClassType;
import com.solrano.romload.information.framework.bean.FromUrlInfo;
import com.solrano.romload.information.framework.bean.RomList;
import com.solrano.romload.information.framework.bean.SortInfo;
import com.solrano.romload.information.framework.bean.SystemVersions;
import com.solrano.romload.information.lxtc.view.RomListAct;

import java.util.ArrayList;
import java.util.List;

public class TabListAdapter extends LxBaseAdapter {
	private List<ClassType> classlist;
	private List<SystemVersions> sysvslist;
	private List<FromUrlInfo> fromurllist;
	private List<SortInfo> sortInfos;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Picks which list this adapter shows: 1 for classes, 2 for system versions, 3 for sort orders
	 * and 4 for source URLs; any other value shows no rows.
	 */
	private int type;
	private RomList romList;

	public TabListAdapter(int type, RomList romList, Context context) {
		mContext = context;
		this.type = type;
		this.romList = romList;
		inflater = LayoutInflater.from(context);
		// Must run after romList is assigned, because types 1, 2 and 4 read its fields; a null
		// romList fails here for those types, while type 3 never touches it.
		setType(type);
	}

	private void setType(int type) {
		switch (type) {
		case 1:
			classlist = romList.classlist;
			break;
		case 2:
			sysvslist = romList.sysvslist;
			break;
		case 3:
			// Sort options are built here instead of being taken from romList. Their ids are 1, 2
			// and 7, so for the third entry the list index (2) and SortId (7) differ.
			sortInfos = new ArrayList<SortInfo>();
			SortInfo sort1 = new SortInfo();
			sort1.SortId = 1;
			sort1.SortName = "最新";
			SortInfo sort2 = new SortInfo();
			sort2.SortId = 2;
			sort2.SortName = "最热";
			SortInfo sort3 = new SortInfo();
			sort3.SortId = 7;
			sort3.SortName = "评分";
			sortInfos.add(sort1);
			sortInfos.add(sort2);
			sortInfos.add(sort3);
			break;
		case 4:
			fromurllist = romList.fromurllist;
			break;
		default:
			break;
		}
	}

	@Override
	public int getCount() {
		// Returns the size of the list picked by type, or 0 when that list is null or empty or
		// type is outside 1 to 4; for example, type 3 yields 3.
		return classlist != null && classlist.size() > 0 && type == 1 ? classlist
				.size()
				: sysvslist != null && sysvslist.size() > 0 && type == 2 ? sysvslist
						.size()
						: sortInfos != null && sortInfos.size() > 0
								&& type == 3 ? sortInfos.size() : fromurllist != null
								&& fromurllist.size() > 0 && type == 4 ? fromurllist
								.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Hands back the position itself rather than the list element, so callers must look items
		// up in the lists themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView = null;
		// A new row is inflated only when there is no view to recycle, and its two child views are
		// cached in the tag; a recycled row reuses the cached holder and skips the findViewById
		// lookups.
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = inflater.inflate(
					R.layout.lexunrom_romresource_tab_list_item, null);
			hodlerView.sortname = (TextView) convertView
					.findViewById(R.id.lexunrom_romresource_tv_sort);
			hodlerView.sortTab = (ImageView) convertView
					.findViewById(R.id.lexunrom_romresource_tab_list_item_img_id);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		switch (type) {
		case 1:
			if (classlist != null && classlist.size() > 0) {
				hodlerView.sortname.setText(classlist.get(position).classname);
				// The marker is shown only on the row whose position equals the stored choice for
				// this tab's key. Every other row is set to GONE, so a recycled row never keeps a
				// stale marker.
				if (position == (RomListAct.map.get(1))) {
					hodlerView.sortTab.setVisibility(View.VISIBLE);
				} else {
					hodlerView.sortTab.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			if (sysvslist != null && sysvslist.size() > 0) {
				hodlerView.sortname
						.setText(sysvslist.get(position).sysvsname);
				if (position == (RomListAct.map.get(2))) {
					hodlerView.sortTab.setVisibility(View.VISIBLE);
				} else {
					hodlerView.sortTab.setVisibility(View.GONE);
				}
			}
			break;
		case 3:
			if (sortInfos != null && sortInfos.size() > 0) {
				hodlerView.sortname.setText(sortInfos.get(position).SortName);
				if (position == (RomListAct.map.get(3))) {
					hodlerView.sortTab.setVisibility(View.VISIBLE);
				} else {
					hodlerView.sortTab.setVisibility(View.GONE);
				}
			}
			break;
		case 4:
			if (fromurllist != null && fromurllist.size() > 0) {
				// A source entry with rid 0 is shown with a fixed label instead of its fromurl.
				if (fromurllist.get(position).rid == 0) {
					hodlerView.sortname.setText("全部");
				} else {
					hodlerView.sortname
							.setText(fromurllist.get(position).fromurl);
				}
				if (position == (RomListAct.map.get(4))) {
					hodlerView.sortTab.setVisibility(View.VISIBLE);
				} else {
					hodlerView.sortTab.setVisibility(View.GONE);
				}
			}
			break;
		}
		return convertView;
	}

	private class HodlerView {
		TextView sortname;
		ImageView sortTab;
	}

}
