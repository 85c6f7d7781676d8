/*
 * Turns a trade type id into a one-character label: 26 and 27 have their own, and every other id
 * gets the default.
 */
package com.solrano.sjgs.util;

/**
 * 交易类型的帮助类
 * 
 * */
public class FMHelper {
	public static String tradeType(int cid){
		 String color = "\u8d2d";
	     if( cid == 25 || cid == 28){
	     	color = "\u8d2d";
	     }else if(cid==26){
	     	color = "\u552e";
	     }else if(cid==27){
	     	color = "\u6362";
	     }
	     return color;
	}
}
