/*
 * Runnable that UserDao.updateAvatarAsync runs on its own thread to download one user's avatar and
 * store it in that user's row.
 */
package com.solrano.loginlib.db;

class AvatarUpdateTask implements Runnable {

	final UserDao dao;
	private final int userId;
	private final String avatarUrl;

	AvatarUpdateTask(UserDao dao, int userId, String avatarUrl) {
		super();
		this.dao = dao;
		this.userId = userId;
		this.avatarUrl = avatarUrl;
	}

	@Override
	public void run() {
		// Exceptions are swallowed, so a failed update leaves the row as it was and nothing is
		// reported.
		try {
			dao.updateAvatar(userId, avatarUrl);
		} catch (Exception e) {
		}
	}
}
