package com.solrano.message.friendlib.pagebean;

/**
 * 加入或移出黑名单的回应。errortype 0 为成功，msg 为提示文字。
 */
public class BlackPageBean extends BasePageBean {
}
