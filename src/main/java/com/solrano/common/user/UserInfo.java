package com.solrano.common.user;

/**
 * The logged-in user as the parts of the app read it; LoginHelper.setCommonUser fills it.
 */
public class UserInfo {
	public static int userId = 0;
	public static String nick = "";
	public static String lxt = "";
	public static String userFace = "";
	/** The message server's session id for this login (0 before one is given); MessageUtils.getSessionId reads it. */
	public static int sessionId = 0;
}
