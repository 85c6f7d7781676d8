/*
 * Data access for the users table, reached through the DbManager singleton and keyed by userid. An
 * id counts as present only if it is positive. Passwords are stored PasswordCodec-encoded and
 * decoded on read. Avatars are stored as raw downloaded bytes and become Drawables on read.
 * saveUser and updateAvatarAsync run UserSaveTask and AvatarUpdateTask on new threads, and those
 * tasks call back into downloadBytes, deleteByUserId, insertRecord and updateAvatar. Most methods
 * swallow exceptions and report failure as null, false, 0 or a partial list.
 */
package com.solrano.loginlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.LoginRecordBean;
import com.solrano.loginlib.codec.PasswordCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class UserDao {

	private Context context;

	/**
	 * @param context
	 */
	public UserDao(Context context) {
		this.context = context;
	}

	/**
	 * 生成图片
	 * 
	 * @param b
	 * @return
	 */
	private Drawable decodeAvatar(byte[] b) {
		// Returns null when the bytes cannot be decoded or memory runs out; a null blob makes the
		// stream constructor throw, which is also caught and gives null.
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(new ByteArrayInputStream(b),
					"image");
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return drawable;
	}

	/**
	 * 下载字节数组
	 * 
	 * @param url
	 * @return
	 */
	byte[] downloadBytes(String url) {
		// Reads the whole response one byte at a time into memory. Any exception or
		// OutOfMemoryError yields null, so callers must treat null as "no image". The finally
		// block closes the stream and disconnects in every case.
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL aURL = new URL(url);
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			for (;;) {
				int i = is.read();
				if (i == -1) {
					break;
				}
				baos.write(i);
			}
			data = baos.toByteArray();
			is.close();
			baos.close();
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			data = null;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return data;
	}

	/**
	 * 更新头像
	 * 
	 * @param userId
	 * @param url
	 */
	final boolean updateAvatar(int userId, String url) {
		// Updates only an existing row. Returns false for an unknown or non-positive id, a failed
		// download, or any exception. The download happens after the existence check, so unknown
		// users cause no network call.
		try {
			boolean exists = this.exists(userId);
			if (exists) {
				SQLiteDatabase db = DbManager.getInstance(this.context).getWritableDatabase();
				byte[] data = this.downloadBytes(url);
				if (data == null) {
					return false;
				}
				// 更新头像
				ContentValues values = new ContentValues();
				// 用户id
				values.put("userid", userId);
				// 头像
				values.put("avatar", data);
				// userid is written back with its own value, so only the avatar column actually
				// changes.
				db.update("users", values, "userid=?", new String[] { userId
						+ "" });
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 查找登录记录
	 * 
	 * @return
	 */
	public ArrayList<LoginRecordBean> findAll() {
		// 0 is the sentinel that findByUserId treats as "no filter".
		return this.findByUserId(0);
	}

	/**
	 * 找到用户记录
	 * 
	 * @param userId 0,则返回全部
	 * @return
	 */
	public ArrayList<LoginRecordBean> findByUserId(int userId) {
		Cursor cursor = null;
		String sql = null;
		String param[] = null;
		// Any id of 0 or below leaves the selection null, so findByUserId(0) and findByUserId(-5)
		// both return every record, newest lastlogintime first.
		if (userId > 0) {
			sql = "userid=?";
			param = new String[] { String.valueOf(userId) };
		}

		ArrayList<LoginRecordBean> result = new ArrayList<LoginRecordBean>();
		try {

			cursor = DbManager.getInstance(this.context).getReadableDatabase().query("users", null, sql,
					param, null, null, "lastlogintime desc");
			while (cursor.moveToNext()) {
				LoginRecordBean info = new LoginRecordBean();
				info.userid = cursor.getInt(cursor.getColumnIndex("userid"));
				System.out.println("info.userid  "+info.userid);
				// Rows with a non-positive userid are skipped, matching exists, which never counts
				// such ids as present.
				if (info.userid <= 0) {
					continue;
				}
				info.nick = cursor.getString(cursor.getColumnIndex("nick"));
				info.lxt = cursor.getString(cursor.getColumnIndex("lxt"));
				info.password = PasswordCodec.decode(cursor.getString(cursor
						.getColumnIndex("password")));
				info.avatar = decodeAvatar(cursor.getBlob(cursor
						.getColumnIndex("avatar")));
				info.lastlogintime = cursor.getLong(cursor
						.getColumnIndex("lastlogintime"));
				result.add(info);
			}
			return result;
		} catch (Exception e) {
			// On an exception, the records collected before it are returned rather than an empty
			// list.
			return result;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 更新昵称
	 * 
	 * @param userId
	 * @param nick
	 * @return
	 */
	public boolean updateNick(int userId, String nick) {
		// Returns true once the update is issued, without checking how many rows changed.
		if (exists(userId)) {
			try {
				SQLiteDatabase db = DbManager.getInstance(this.context).getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("userid", userId);
				values.put("nick", nick);
				db.update("users", values, "userid=?", new String[] { userId
						+ "" });
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * 插入一条登录记录
	 * 
	 * @param values
	 * @return
	 */
	public boolean insertRecord(ContentValues values) {
		// values must carry userid. An existing id is never inserted twice, so callers replacing a
		// record delete it first. For ids of 0 or below, exists is false, so such rows are
		// inserted on every call and later skipped by findByUserId.
		int userId = values.getAsInteger("userid");
		if (this.exists(userId)) {
			System.out.println(userId + "记录存在,不重复添加");
			return false;
		} else {
			try {
				SQLiteDatabase db = DbManager.getInstance(this.context).getWritableDatabase();
				db.insert("users", null, values);
				System.out.println("添加一个记录,userid=" + userId);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * 存储用户的记录，头像存储是异步的.
	 * 
	 * @param bean
	 * @return
	 */
	public boolean saveUser(BaseUserBean bean) {

		// Returns true immediately; the download and the write run on the new thread, and a
		// failure is only logged there.
		new Thread(new UserSaveTask(this, bean)).start();

		return true;
	}

	/**
	 * 异步更新用户头像
	 * 
	 * @param userId
	 * @param url
	 */
	public void updateAvatarAsync(int userId, String url) {
		// Fire-and-forget: the caller gets no result, and failures inside the task are swallowed.
		new Thread(new AvatarUpdateTask(this, userId, url)).start();
	}

	/**
	 * 是否存在
	 * 
	 * @param userId
	 * @return
	 */
	public boolean exists(int userId) {
		// Non-positive ids are never treated as stored, and no query is run for them.
		if (userId <= 0) {
			return false;
		}
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = DbManager
					.getInstance(this.context)
					.getReadableDatabase()
					.query("users", null, "userid=?",
							new String[] { String.valueOf(userId) }, null, null,
							null);
			while (cursor.moveToNext()) {
				int i = cursor.getInt(cursor.getColumnIndex("userid"));
				if (i == userId) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			result = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 删除用户
	 * 
	 * @param userId
	 */
	public int deleteByUserId(int userId) {
		// There is no positivity check here, unlike exists, so deleteByUserId(0) removes rows
		// whose userid is 0.
		int i = 0;
		try {
			SQLiteDatabase db = DbManager.getInstance(this.context).getWritableDatabase();
			String sql = "userid=?";
			String param[] = new String[] { userId + "" };
			i = db.delete("users", sql, param);

		} catch (Exception e) {
		}
		return i;
	}
}
