/*
 * Plain holder of a listed file's name, path and size.
 */
package com.solrano.sendtopic.file;

/** FileAdapter 列出的一个文件 */
public class FileItem {
	public String name;
	public String path;
	public long size;
}
