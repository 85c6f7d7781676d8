/*
 * Offers a row of six share icons that all lead to one share action built from the entity's title,
 * content, link and picture path. initViews inflates the layout, finds the icons and calls
 * bindData. bindData then calls bindListener, which routes every icon to onClick.
 */
package com.solrano.phoneacespecial.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solrano.phoneacespecial.databean.ImageBean;
import com.solrano.phoneacespecial.databean.WidgetsEntity;
import com.solrano.share.bean.ShareContent;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

/**
 * 分享控件
 */
public class ShareItem extends BaseSpecialItem {

	private ImageView shareSina, shareQzone, shareTencentWeibo, shareRenren,
			shareQq, shareWechat;

	public ShareItem(Context hostContext, WidgetsEntity data,
			List<ImageBean> imageList) {
		super(hostContext, data, imageList);
	}

	@Override
	public void initViews() {
		super.initViews();
		contentView = inflater.inflate(Layout.lx_special_share_layout_59, null);
		shareSina = (ImageView) contentView
				.findViewById(Id.lx_special_share_btn_sina);
		shareQzone = (ImageView) contentView
				.findViewById(Id.lx_special_share_btn_qzone);
		shareTencentWeibo = (ImageView) contentView
				.findViewById(Id.lx_special_share_btn_tencent_weibo);
		shareRenren = (ImageView) contentView
				.findViewById(Id.lx_special_share_btn_renren);
		shareQq = (ImageView) contentView
				.findViewById(Id.lx_special_share_btn_qq);
		shareWechat = (ImageView) contentView
				.findViewById(Id.lx_special_share_btn_wechat);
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
		shareSina.setOnClickListener(this);
		shareQzone.setOnClickListener(this);
		shareTencentWeibo.setOnClickListener(this);
		shareRenren.setOnClickListener(this);
		shareQq.setOnClickListener(this);
		shareWechat.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The clicked view is not inspected, so every icon produces the same share request.
		super.onClick(view);
		if (data != null) {

			// Defaults are written back into data, so they remain for later clicks and for
			// anything else reading this entity.
			if (TextUtils.isEmpty(data.texttitle)) {
				data.texttitle = "飞鸟高手分享";
			}
			if (TextUtils.isEmpty(data.textcontent)) {
				data.textcontent = "飞鸟高手专题分享";
			}

			// Sharing needs a link: without textlink nothing is sent, though the defaults above
			// have already been filled in.
			if (TextUtils.isEmpty(data.textlink))
				return;
			ShareContent item = new ShareContent();
			item.title = data.texttitle;
			item.url = data.textlink;
			item.type = 1;
			item.content = data.textcontent;
			item.imageUrl = data.picpath;
			actionHandler.share(context, item);
		}

	}

}
