/*
 * Computes display sizes for a bitmap: one method fits the image to a bound on one side, the other
 * fixes the height and caps the width. Both return a ZoomImageInfo with a size and a ScaleType,
 * and keep preset values when the bitmap can't be read.
 */
package com.solrano.sjgs.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solrano.sjgs.bean.ZoomImageInfo;

public class ImageUtil {
	//按图片的长宽的适应比例放大或缩小图片 
		public static ZoomImageInfo scaleImageWidthHeight(Bitmap bitmap,
				int maxwidth,int maxheight) {
			// Landscape images get width maxwidth and other images, squares included, get height
			// maxheight; the other side is scaled to match. Example: 400x200 with maxwidth 200
			// gives 200x100. On failure the size stays -1x-1.
			ZoomImageInfo mo=new ZoomImageInfo();
			mo.width=-1;
			mo.height=-1;
			mo.scale=ImageView.ScaleType.FIT_START;
			try { 
				int imgwidth = bitmap.getWidth();
				int imgheight = bitmap.getHeight();
				//判断图片的横竖状态
				int flag=2;// 1为横图 2为竖图
				if(imgwidth>imgheight){
					flag=1;
				}else{
					flag=2;
				}
				
				int lw=-1;
				int lh=-1;
				if(flag==1){
					lw=maxwidth;
					double scale_w = (double) lw / imgwidth;
					lh = (int) (imgheight * scale_w);
					mo.scale=ImageView.ScaleType.FIT_START; 
				}else if(flag==2){
					lh=maxheight;
					double scale_h = (double) lh / imgheight; 
					lw = (int) (imgwidth * scale_h);
					mo.scale=ImageView.ScaleType.FIT_START;
				}  
				mo.height = lh;
				mo.width = lw;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			return mo;
		}
		//按图片的高度的适应比例放大或缩小图片 
		public static ZoomImageInfo scaleImageWidth(Bitmap bitmap,int maxwidth,int height){
			// Example: 300x600 at height 200 scales by 1/3 to width 100; a width above maxwidth is
			// capped without changing the height.
			ZoomImageInfo mo=new ZoomImageInfo();
			mo.width=maxwidth;
			mo.height=height;
			mo.scale=ImageView.ScaleType.CENTER_CROP;
			try {
				int imgwidth = bitmap.getWidth();
				int imgheight = bitmap.getHeight();
				 double scale_h = (double) height / imgheight; 
				 mo.width = (int) (imgwidth * scale_h);
				 if(mo.width>maxwidth){
					 mo.width=maxwidth;
				 }
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			return mo;
		}
}
