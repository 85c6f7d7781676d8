/*
 * Persists drafts in one SQLite table, with attachments serialised as a Gson JSON array in a text
 * column. All instances share a static helper that is rebuilt only when the application context
 * changes. saveArticle writes every column and assigns the local id on insert. updateState writes
 * only status and rate. Reads go through query, which rebuilds Article objects ordered by id.
 */
package com.solrano.sendtopic.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sjgslib.bean.TopicAttachmentBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 草稿箱：帖子存在 SQLite 的 article 表里（附件为 attachments 列里的 JSON）。
 */
public class ArticleDao {
	private static final String TABLE = "article";

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Version 2 is the schema with the attachments column; an existing database at a lower
			// version goes through onUpgrade when it is opened.
			super(context, "sendtopic.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A fresh install creates the table with attachments already present, so onUpgrade
			// does not run for it.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, topicid INTEGER, forumid INTEGER,"
					+ " typeid INTEGER, isquestion INTEGER, title TEXT, content TEXT, status INTEGER, rate INTEGER, attachments TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version-1 database gets the column added, and its old rows hold null attachments,
			// which query reads as an empty list.
			if (oldVersion < 2) {
				db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN attachments TEXT");
			}
		}
	}

	/** One helper (one connection) for the application, shared by the screens and the service. */
	private static Helper helper;
	private static Context owner;

	public ArticleDao(Context context) {
		synchronized (ArticleDao.class) {
			// Comparing application contexts lets every screen and the service share one helper; a
			// new one is made only on the first call or when the application context differs.
			if (owner != context.getApplicationContext()) {
				owner = context.getApplicationContext();
				helper = new Helper(owner);
			}
		}
	}

	/** 新帖插入（得到 id），已有的更新 */
	public synchronized void saveArticle(Article article) {
		Article.TopicBean t = article.topicBean;
		ContentValues values = new ContentValues();
		values.put("topicid", t.topicid);
		values.put("forumid", t.forumid);
		values.put("typeid", t.typeid);
		values.put("isquestion", t.isquestion ? 1 : 0);
		values.put("title", t.title);
		values.put("content", t.content);
		values.put("status", t.status);
		values.put("rate", article.rate);
		// Gson writes the list as a JSON array, e.g. [] for no attachments.
		values.put("attachments", new Gson().toJson(t.attachments));
		SQLiteDatabase db = helper.getWritableDatabase();
		// An id above 0 tries an update first. If no row has that id, e.g. the draft was deleted
		// from the drafts box, the values are inserted and the article gets a new id.
		if (t.id > 0 && db.update(TABLE, values, "id = ?", new String[] { String.valueOf(t.id) }) > 0) {
			return;
		}
		// insert returns the new row id, or -1 on failure, and that value becomes the local id.
		t.id = (int) db.insert(TABLE, null, values);
	}

	/** 只存状态与进度 */
	public synchronized void updateState(Article article) {
		ContentValues values = new ContentValues();
		values.put("status", article.topicBean.status);
		values.put("rate", article.rate);
		// Nothing is written when the article has no row yet, e.g. id 0.
		helper.getWritableDatabase().update(TABLE, values, "id = ?", new String[] { String.valueOf(article.topicBean.id) });
	}

	public synchronized void deleteArticle(int id) {
		helper.getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}

	/** 一篇草稿，没有时为 null */
	public synchronized Article getArticle(int id) {
		List<Article> found = query("id = ?", new String[] { String.valueOf(id) });
		// id is the primary key, so at most one row matches.
		return found.isEmpty() ? null : found.get(0);
	}

	/** 全部草稿，先存的在前 */
	public synchronized List<Article> getArticles() {
		return query(null, null);
	}

	private List<Article> query(String where, String[] args) {
		List<Article> articles = new ArrayList<Article>();
		// Ordering by the autoincrement id lists drafts in the order they were first inserted.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, "id");
		try {
			while (c.moveToNext()) {
				Article article = new Article();
				Article.TopicBean t = article.topicBean;
				t.id = c.getInt(c.getColumnIndexOrThrow("id"));
				t.topicid = c.getInt(c.getColumnIndexOrThrow("topicid"));
				t.forumid = c.getInt(c.getColumnIndexOrThrow("forumid"));
				t.typeid = c.getInt(c.getColumnIndexOrThrow("typeid"));
				// Stored as 1 or 0, and any other number reads as false.
				t.isquestion = c.getInt(c.getColumnIndexOrThrow("isquestion")) == 1;
				t.title = c.getString(c.getColumnIndexOrThrow("title"));
				t.content = c.getString(c.getColumnIndexOrThrow("content"));
				t.status = c.getInt(c.getColumnIndexOrThrow("status"));
				article.rate = c.getInt(c.getColumnIndexOrThrow("rate"));
				String attachments = c.getString(c.getColumnIndexOrThrow("attachments"));
				// A null column, as in rows from version 1, leaves the empty list from TopicBean.
				if (attachments != null) {
					t.attachments.addAll(Arrays.asList(new Gson().fromJson(attachments, TopicAttachmentBean[].class)));
				}
				articles.add(article);
			}
		} finally {
			// The cursor is closed even when a column is missing and getColumnIndexOrThrow throws.
			c.close();
		}
		return articles;
	}
}
