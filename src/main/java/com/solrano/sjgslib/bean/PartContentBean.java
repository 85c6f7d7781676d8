package com.solrano.sjgslib.bean;

/**
 * One part of a post's body: parttype 1 text (msg), 2, 6 and 7 a link (msg, its address url), 3 a
 * picture (img), 5 a face (img); the size of a picture part.
 */
public class PartContentBean {
	public int parttype;
	public String msg;
	public String img;
	public String url;
	public int width;
	public int height;
	public long size;
}
