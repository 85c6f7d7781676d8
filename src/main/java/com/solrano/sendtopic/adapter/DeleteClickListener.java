/*
 * Deletes a draft from the long-press menu. It closes the popup, deletes the database row by local
 * id and drops the draft from SendingActivity.sendingList. It then removes the draft from the
 * adapter's list and redraws.
 */
package com.solrano.sendtopic.adapter;

import android.view.View;
import android.widget.PopupWindow;

import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.dao.ArticleDao;

/** 长按菜单的“删除”：草稿离开草稿箱 */
class DeleteClickListener implements View.OnClickListener {
	final DraftLongClickListener owner;
	private final Article article;
	private final PopupWindow popup;

	DeleteClickListener(DraftLongClickListener owner, Article article, PopupWindow popup) {
		this.owner = owner;
		this.article = article;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
		new ArticleDao(owner.adapter.activity).deleteArticle(article.topicBean.id);
		// sendingList is matched by id, so a sending object for the same draft is dropped too.
		SendingActivity.removeArticle(article);
		owner.adapter.articles.remove(article);
		owner.adapter.notifyDataSetChanged();
	}
}
