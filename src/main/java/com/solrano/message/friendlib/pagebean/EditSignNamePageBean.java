package com.solrano.message.friendlib.pagebean;

/**
 * 修改签名的回应。errortype 0 为成功，msg 为提示文字。
 */
public class EditSignNamePageBean extends BasePageBean {
}
