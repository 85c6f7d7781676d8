package com.solrano.lexungallery.entity;

import java.io.Serializable;

/**
 * One picture of the photo viewer: its size in bytes (0 when unknown), its address and its id.
 */
public class infoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long filesize;
	public String url;
	public String id;

	public infoBean(long filesize, String url, String id) {
		this.filesize = filesize;
		this.url = url;
		this.id = id;
	}
}
