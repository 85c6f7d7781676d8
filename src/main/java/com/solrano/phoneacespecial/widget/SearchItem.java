/*
 * Provides a search box whose check button opens WebViewAct with the typed keyword, and a close
 * button that clears the input. initViews inflates the layout and finds the three views, then
 * calls bindData. bindData calls bindListener, which stores the entity's textlink as the check
 * button's tag.
 */
package com.solrano.phoneacespecial.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrano.phoneacespecial.WebViewAct;
import com.solrano.phoneacespecial.databean.ImageBean;
import com.solrano.phoneacespecial.databean.WidgetsEntity;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

public class SearchItem extends BaseSpecialItem {

	private EditText searchEdit;
	private View closeInputButton, searchCheckButton;

	public SearchItem(Context hostContext, WidgetsEntity data,
			List<ImageBean> imageList) {
		super(hostContext, data, imageList);
	}

	@Override
	public void initViews() {
		super.initViews();
		contentView = inflater.inflate(Layout.include_lx_special_search_58, null);
		searchEdit = (EditText) contentView.findViewById(Id.search_edit);

		closeInputButton = contentView
				.findViewById(Id.lx_special_btn_closed_input);
		searchCheckButton = contentView.findViewById(Id.search_check);
		bindData();
	}

	@Override
	public void bindData() {
		super.bindData();
		bindListener();
	}

	@Override
	public void bindListener() {
		super.bindListener();
		closeInputButton.setOnClickListener(this);
		searchCheckButton.setTag(data.textlink);
		searchCheckButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Unlike the other items, this onClick does not call super.onClick.
		if (v.getId() == Id.lx_special_btn_closed_input) {
			searchEdit.setText("");
		} else if (v.getId() == Id.search_check) {
			// An empty input does nothing, so no page opens without a keyword.
			if (TextUtils.isEmpty(searchEdit.getText())) {
				return;
			}
			String url = (String) v.getTag();
			String str = searchEdit.getText().toString();
			Intent intent = new Intent(context, WebViewAct.class);
			// A missing textlink falls back to a fixed search address.
			if (TextUtils.isEmpty(url)) {
				url = "http://resources.example/source/goodresources.aspx?ordertype=20&platid=466";
			}

			// WebViewAct receives the address, the keyword and a page title as extras.
			intent.putExtra("url", url);
			intent.putExtra("searchkey", str);
			intent.putExtra("title", "搜索");
			context.startActivity(intent);
		}
	}
}
