/*
 * Binds a list of AppInfo records to rows of an app list, one row per element. getView inflates a
 * row only when no recycled view is given, keeps the row's child views in an AppViewHolder stored
 * as the view's tag, and then rebinds every field from the item at that position. The owner
 * supplies one click listener and one check listener. Both are attached to each row's controls,
 * and each control carries its row's AppInfo as its tag, so a single listener can serve all rows.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AppInfo> items;

    private Handler handler;

    private View.OnClickListener itemClickListener;

    private CompoundButton.OnCheckedChangeListener checkChangeListener;

    private Context context;

	/** 是否是勾选模式 */
	private boolean checkMode = false;

	/** The row layout's own text colours, read from the first inflated row. */
	private ColorStateList versionColors;
	private ColorStateList sizeColors;

	public AppListAdapter(Context context, List<AppInfo> appList) {
        this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keeps the caller's list itself rather than a copy, so changes made through it or through
		// getItems appear once notifyDataSetChanged is called.
		this.items = appList;
        this.handler = new AdapterHandler(this);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckChangeListener(
            CompoundButton.OnCheckedChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    public void setCheckMode(boolean checkmode) {
        // Only stores the flag; rows already on screen keep their old controls until the owner
        // calls notifyDataSetChanged.
        this.checkMode = checkmode;
    }

    public boolean isCheckMode() {
        return this.checkMode;
    }

    public List<AppInfo> getItems() {
        return this.items;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(Layout.item_phoneapp, null);

			/** holder赋值开始 */
			holder = new AppViewHolder(this);

			holder.icon = (ImageView) convertView
					.findViewById(Id.icon);
			holder.name = (TextView) convertView
					.findViewById(Id.name);

			holder.version = (TextView) convertView
					.findViewById(Id.version);

			holder.size = (TextView) convertView
					.findViewById(Id.size);

			holder.deleteButton = (Button) convertView
					.findViewById(Id.delet);

            holder.deleteImageButton = (ImageButton) convertView
                    .findViewById(Id.img_btn_delete);

            holder.deleteCheckBox = (CheckBox) convertView
                    .findViewById(Id.chb_delete);
			/** holder赋值结束 */

			convertView.setTag(holder);

			// Read only once, from a freshly inflated row, so the saved values are the layout
			// defaults and not a colour left on a row by an earlier item.
			if (versionColors == null) {
				versionColors = holder.version.getTextColors();
				sizeColors = holder.size.getTextColors();
			}

		} else {
			holder = (AppViewHolder) convertView.getTag();

		}

		AppInfo appInfo = items.get(position);

		holder.name.setText(appInfo.name); /** 应用名 */

		String versionName = "版本  " + appInfo.versionName;

		// uninstallState 1 puts a red label before the version, 2 puts a blue one, and any other
		// value leaves the version alone. Html.fromHtml below renders the font tags and the
		// non-breaking space.
		if (appInfo.uninstallState == 1) {
			versionName = "<font color='red'>不可卸载</font>&nbsp;" + versionName;
        } else if (appInfo.uninstallState == 2) {
            versionName = "<font color='blue'>可以卸载</font>&nbsp;" + versionName;
		}

		holder.version.setText(Html.fromHtml(versionName));
		holder.version.setSelected(true);

		holder.icon.setImageDrawable(appInfo.icon);

        // A null sizeText means the size is not known yet, so a loading placeholder is shown until
        // the row is redrawn with it.
        if (appInfo.sizeText != null) {
            holder.size.setText("  大小  " + appInfo.sizeText);
        } else {
            holder.size.setText("加载中...");
        }

		// -1 means the item has no custom colour. The else branch has to restore the saved
		// defaults, because a recycled row would otherwise keep the colour of the item it showed
		// before.
		if (appInfo.textColor != -1) {
			holder.version.setTextColor(appInfo.textColor);
			holder.size.setTextColor(appInfo.textColor);
		} else {
			holder.version.setTextColor(versionColors);
			holder.size.setTextColor(sizeColors);
		}

        // This button and the plain delete button may be absent from the layout, hence the null
        // checks; the check box is used without one.
        if (holder.deleteImageButton != null) {
            holder.deleteImageButton.setVisibility(this.checkMode ? View.INVISIBLE : View.VISIBLE);

            holder.deleteImageButton.setOnClickListener(this.itemClickListener);
            holder.deleteImageButton.setTag(appInfo);
        }

        holder.deleteCheckBox.setVisibility(this.checkMode ? View.VISIBLE : View.INVISIBLE);
        holder.deleteCheckBox.setChecked(appInfo.checked);
        holder.deleteCheckBox.setTag(appInfo);

        holder.deleteCheckBox.setOnCheckedChangeListener(this.checkChangeListener);

        if (holder.deleteButton != null) {
            holder.deleteButton.setOnClickListener(this.itemClickListener);
            holder.deleteButton.setTag(appInfo);
        }

		return convertView;
	}

}
