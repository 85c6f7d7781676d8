/*
 * Runs bitmap loads for list positions on a caller-supplied executor and hands each decoded bitmap
 * to a listener through a Handler. Lock pauses new loads: tasks that start while loading is
 * disallowed block on a shared monitor until UnLock wakes them. After Lock, only positions inside
 * the range set by SetLoadLimit are loaded. For HTTP sources, httpImageUrlCache maps each URL to
 * its saved file, so later loads decode that file instead of downloading again.
 */
package com.solrano.sendtopic.load;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.solrano.sendtopic.util.FileUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class PImageLoad {
	private final Object lock = new Object();
    /**
     * Volatile because pool threads read it in run while Lock and UnLock change it from the
     * caller's side.
     */
    private volatile boolean IsAllowLoad = true;
    private boolean IsFirstLoad = true;
    private String SavePath = "";
    private  int StartLoadLimit = 0;
    private  int StopLoadLimit = 0;
    final private HashMap<String, SoftReference<Drawable>> imageCache =
        new HashMap<String, SoftReference<Drawable>>();
    final private HashMap<String, String> httpImageUrlCache =
            new HashMap<String, String>();
    
    public PImageLoad(String savePath) {
    	this.SavePath = savePath;
    }
    /**
     * A range whose start is greater than its stop is ignored and the previous limits stay. They
     * start at 0 to 0, which admits only position 0 once the first-load phase has ended.
     */
    public void SetLoadLimit(int StartLoadLimit,int StopLoadLimit)
    {
    	if(StartLoadLimit<=StopLoadLimit)
    	{
    		this.StartLoadLimit = StartLoadLimit;
    		this.StopLoadLimit = StopLoadLimit;    		
    	}
    }
    /**
     * Re-enables the first-load phase but does not notify the monitor; only UnLock wakes tasks
     * already waiting in run.
     */
    public void Restore() {
    	this.IsAllowLoad = true;
        this.IsFirstLoad = true;        
    }
    
    public void Lock() {
    	this.IsAllowLoad = false;
        this.IsFirstLoad = false;        
    }
    
    /**
     * The flag is set before notifyAll, so a woken task sees loading allowed when it checks again.
     */
    public void UnLock() {
    	this.IsAllowLoad = true;
    	synchronized (lock) {
    		lock.notifyAll();
        }    	
    }
    
    public void  LoadImage(ImageView imageView,final int position, final String activitykey,final String imageUrl, final OnImageLoadListener listener,int width,int height, ExecutorService pool,boolean ischeck) {
        // The LoadThread and its Handler are built here, so results come back on this calling
        // thread's Looper, and LoadImage must run on a thread that has one.
        LoadThread athread = new LoadThread(imageView,position,activitykey,imageUrl, listener,width,height,ischeck);     
        athread.setDaemon(true);
        pool.submit(athread);	    	
    }
    
    /**
     * LoadThread reports only through the overload that takes the ImageView; a load that is
     * skipped or yields null makes no call.
     */
    public interface OnImageLoadListener {
        public void onImageLoad(Integer position,Bitmap image);
        public void onImageLoad(Integer position,Bitmap image,boolean ishttp);
        public void onImageLoad(ImageView imageView,Integer position,Bitmap image);
        public void onError(Integer position);
      }
    
    public class LoadThread extends Thread {
    	public Integer mPosition;    	
    	public OnImageLoadListener mListener;
        public String mImageUrl;
        public String ActiviyKey;
        public Integer mWidth;
        public Integer mheight;
        public boolean ishttp;
        ImageView imageView;
      	
   	  public LoadThread(ImageView imageView,int position,String ActiviyKey,String imageUrl, OnImageLoadListener listener,int width,int height,boolean ishttp) {
   	    	  mListener = listener;
   	    	  mImageUrl = imageUrl;
   	    	  mWidth = width;
   	    	  mPosition = position;
   	    	  mheight = height;
   	    	  this.ishttp = ishttp;
   	    	  this.ActiviyKey = ActiviyKey;
   	    	  this.imageView = imageView;
   	    	  }
      	
      	public void run() {
      		if(!IsAllowLoad)
    	    	   {
    	    		   synchronized (lock) {
    	                   try {
    						// Checked again while holding the monitor, so an UnLock between the
    						// outer check and taking the lock does not leave this task waiting.
    						if(!IsAllowLoad) lock.wait();
    					} catch (InterruptedException e) {
    						
    						}
    	               }
    	    	   }
      		// If the wait ended without UnLock, for example by an interrupt, the task gives up
      		// without any callback.
      		if(!IsAllowLoad)
	    	    {
	    	    	return;
	    	    }   
	    		    // Example: after SetLoadLimit(10, 20) and Lock, position 15 still loads while
	    		    // position 25 is skipped silently.
	    		    if(IsFirstLoad || (mPosition<=StopLoadLimit && mPosition>=StartLoadLimit))
	    	        {
	    	    		Log.w("loadthread:", "load image   mImageUrl....." + mImageUrl);
	    	    		Bitmap b = null;
	    	    		if (ishttp) {
							String savefileName;
							synchronized (httpImageUrlCache) {
								savefileName = httpImageUrlCache
										.get(mImageUrl);
							}
							// A mapped file that has since been deleted counts as a miss, so the
							// image is downloaded again.
							if (TextUtils.isEmpty(savefileName) || !FileUtil.isExists(savefileName)) {
								// Each download gets a fresh name from the current time, so a
								// re-download does not overwrite an older file.
								String saveUrl = FileUtil.getSDCardRoot() + "solrano/sjgs/httpimg" + File.separator + System.currentTimeMillis() + ".png";
								Log.e("loadthread:", "load http image saveUrl....." + saveUrl);							
								b = getBitmapFromHttp(ActiviyKey, mImageUrl, mWidth,
										mheight, saveUrl);
								// Only successful decodes are recorded, so a failed download is
								// tried again on the next request.
								if (b != null) {
									synchronized (httpImageUrlCache) {
										httpImageUrlCache.put(mImageUrl, saveUrl);
									}
								}
							}else
							{
								b = getBitmap(ActiviyKey, savefileName, mWidth,mheight);
							}
						} else {
							b = getBitmap(ActiviyKey, mImageUrl, mWidth,mheight);
						}
	    	            if(b != null)
	    	            {   
	    	                	Message msg = new Message();
	    	                	msg.obj = b;
	    	                	handler.sendMessage(msg);
	    	           }
	    	        }
      	}
      	
      	/**
      	 * handleMessage runs on the creating thread and passes this task's view and position along
      	 * with the bitmap carried in msg.obj.
      	 */
      	final Handler handler = new Handler() {  
            @Override  
            public void handleMessage(Message msg) {  
            	mListener.onImageLoad(imageView,mPosition, (Bitmap)msg.obj);
            }  
      	};
      } 
    private Bitmap getBitmap(String ActiviyKey,String imageUrl,int width,int height){    	
    	return OOM_BitMapUtil.getBitmap(ActiviyKey, imageUrl, width, height);
    }
    
    private Bitmap getBitmapFromHttp(String ActiviyKey,String imageUrl,int width,int height,String savePath){
		Bitmap b = null;
		// Decodes only when the download reports success; otherwise null goes back to run.
		boolean flg = OOM_BitMapUtil.DownLoadHttpImageAndSave(imageUrl,savePath);
		if (flg) {
			b = OOM_BitMapUtil.getBitmap(ActiviyKey, savePath, width, height);
		}
		return b;
	}
}
