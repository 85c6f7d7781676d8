package com.solrano.sjgslib.bean;

/**
 * One part of a post's body: parttype 1 text (msg), 5 a face (img); the size of a picture part.
 */
public class PartContentBean {
	public int parttype;
	public String msg;
	public String img;
	public int width;
	public int height;
	public long size;
}
