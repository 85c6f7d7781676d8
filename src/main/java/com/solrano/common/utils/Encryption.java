/*
 * Builds a token string from a caller value. doEncryption combines the value with a random number
 * and a random alphanumeric string of that length, then sorts the three. It MD5-hashes their
 * concatenation through encode and bytes2Hex and appends the parts after the hex digest.
 */
package com.solrano.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Encryption {
	public static final String MD5 = "MD5";
	public static final String DEFAULT = "vendor.example.check";
	public static final String TOKEN = "YOUR_TOKEN";
	
	/**
	 * 加密方法,先添加一个随机数，在用加码方式加密,最后返回token
	 * 
	 * */
	public String doEncryption(String tocken) {
		String buffer=DEFAULT;
		try{
			// Math.random() is in [0,1), so this is in [-9, 90), and the int cast truncates toward
			// zero, giving -9 to 89. A negative count makes getRandomString return an empty
			// string.
			int num=(int)(Math.random()*99-9);
			// 排序后按顺序拼接三项作为摘要的输入
			List<String>  list=new ArrayList<String>(3){
				private static final long serialVersionUID = 2621444383666420433L;
				@Override
				public String toString() {
					return get(0)+get(1)+get(2);
				}
			};
			list.add(tocken);
			list.add(String.valueOf(num));
			list.add(this.getRandomString(num));
			// The sort is lexicographic, so "12" comes before "5". The digest input follows this
			// sorted order, not the insertion order.
			Collections.sort(list);
			String temStr=this.encode(list.toString(), MD5);
			buffer=temStr+" /toke:"+list.get(0).toString()+"  /num:"+list.get(1)+" /str:"+list.get(2).toString();
			System.out.println("str:"+buffer);
		} catch (Exception e){
			e.printStackTrace();
		}
		// If any step throws, DEFAULT is returned in place of a token.
		return buffer;
	}
 
	/** 
	 * 获取dNum位随机数(包括大小写英文字母和0-9) 
	 * @param dNum 随机数所含位数(例如,获取3位随机数，这里参数值给3) 
	 * @return 字符型类型随机数 
	 */  
	public static String getRandomString(int dNum){  
		String base="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";         
		Random random = new Random();      
		StringBuffer sb = new StringBuffer();         
		for(int i=0;i<dNum;i++){      
			int number=random.nextInt(base.length());      
			sb.append(base.charAt(number));       
		}
		return sb.toString();
	}  
	
	/** 
	 * md5或者sha-1加密 
	 * @param strSrc 要加密的内容 
	 * @param encodeType 加密算法 md5或者sha-1 
	 * @return 加密后内容 
	 */  
	public String encode(String strSrc, String encodeType) {  
		String strDes = strSrc ;  
		byte[] bt = strSrc.getBytes();  
		try {  
		    if (encodeType == null || "".equals(encodeType)) {  
		    	encodeType = MD5;  
		    }  
		    MessageDigest md = MessageDigest.getInstance(encodeType);  
		    md.update(bt);  
		    // For an unknown algorithm name, the exception is swallowed and the input string is
		    // returned unchanged.
		    strDes = bytes2Hex(md.digest()); //to HexString  
		} catch (NoSuchAlgorithmException e) {  
		}  
		return strDes;  
	}  
	
	public String bytes2Hex(byte[] bts) {  
		String des = "";  
		String tmp = null;  
		for (int i = 0; i < bts.length; i++) {  
		    tmp = (Integer.toHexString(bts[i] & 0xFF));  
		    // & 0xFF turns byte -1 into 255, giving "ff". Byte 10 gives "a", which is padded to
		    // "0a", so each byte yields exactly two hex characters.
		    if (tmp.length() == 1) {  
		        des += "0";  
		    }  
		    des += tmp;  
		}  
		return des;
	}
}
