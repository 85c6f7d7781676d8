/*
 * Supplies bitmaps from three sources in turn: the shared ImageLruCache, a file on local storage,
 * then a network download into the cache directory. Public load methods return a cached bitmap at
 * once. Otherwise they queue a LoadThread on a five-thread pool and return null, and the result
 * arrives later through the callback's onPostExecute on the Handler's thread. runningThreadMap
 * keeps one task per key, so a repeat request for a key that is still loading only swaps that
 * task's callback instead of starting a second load.
 */
package com.solrano.sendtopic.load_new;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.solrano.sendtopic.load.OOM_BitMapUtil;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载、缓存功能类
 * @Description 其中本地读取和网络读取两部分。
 *
 */
public class AsyncImageLoader {
	private ImageLruCache imageLruCache = ImageLruCache.getInstance();
	private String img_cache_path;
	private LinkedList<Runnable> lList = new LinkedList<Runnable>();
	private ExecutorService pool;
	@SuppressWarnings("unused")
	private Activity act;
	/**
	 * Bound to the Looper of the thread that builds the loader, which therefore needs one;
	 * finishWork posts every result through it.
	 */
	private Handler handler = new Handler();
    public final int UPDATE_MSG = 0x01;//更新ui
    /**
     * Keys are the URL or local path that the load method used; each entry is removed when its
     * task finishes.
     */
    private Map<String,LoadThread> runningThreadMap =  Collections.synchronizedMap(new HashMap<String,LoadThread>());
    
	
	public AsyncImageLoader(Activity act) {
		this.act = act;
		imageLruCache = ImageLruCache.getInstance();
		initPool(5);
		initImgCachePaht();
	}
	
    /**
     * Resolves the cache directory once. A failure is only logged and leaves the path empty, so
     * the next load call tries again.
     */
    private void initImgCachePaht() {
    	try {
    		if (TextUtils.isEmpty(img_cache_path)){
    			img_cache_path = SystemUtil.getImageCachePath(act.getApplicationContext()).getAbsolutePath();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}    
	
	/**
	 * 将bitmap添加到缓冲
	 * @param url
	 * @param bitmap
	 */
	public void addToCache(String url,Bitmap bitmap){
		if(imageLruCache != null && !TextUtils.isEmpty(url) && bitmap != null){
			imageLruCache.addBitmapToMemoryCache(url, bitmap);
		}
	}
	
	public Bitmap getBitmapFromCache(String url){
		if( !TextUtils.isEmpty(url) && imageLruCache!= null){
			return imageLruCache.getBitmapFromMemoryCache(url);
		}
		return null;
	}
	
	/**
	 * Re-creates the map if it is null before storing the task under its key.
	 */
	private synchronized void recordLoadThread(String url,LoadThread thread){
		try {
			if(runningThreadMap == null){
				runningThreadMap = Collections.synchronizedMap(new HashMap<String,LoadThread>());
			}
			runningThreadMap.put(url, thread);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * 获取Bitmap, 内存中没有就去手机或者内存卡中获取
	 * @param url 对应的imageView的URL
	 * @param callback
	 */
	public Bitmap loadBitmapFromAllType(final String url,final CommonUpdateViewAsyncCallback<Bitmap> callback) {
		if( TextUtils.isEmpty(url)){
			return null;
		}		
		//1.从内存中获取
		Bitmap bitmap = imageLruCache.getBitmapFromMemoryCache(url);
		if(bitmap != null){
			return bitmap;
		}
		initImgCachePaht();
		// Whether a file exists at this path decides between a disk load and a network download
		// below.
		final String localPath = SystemUtil.httpUrlToSavePath(url, img_cache_path);
		if (TextUtils.isEmpty(localPath)) {
			return null;
		}
		//2.从手机或者内存卡中获取
		if (new File(localPath).exists()) {
			// A pending load for the same URL keeps running and reports to the newest callback, so
			// this request returns null without queueing anything.
			LoadThread runningThread = runningThreadMap != null ? runningThreadMap.get(url) : null;
			if(runningThread != null){
				runningThread.chageCallBack(callback);
				return null;
			}
			DoWorkListener doWorkListener = new DoWorkListener(){
				@Override
				void dowork() {
					try {
						super.bitmap = getBitmapFromSdcard(localPath);
					}  catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}

			};
			// The URL keys both the dedup entry and the cache insert in finishWork, while
			// getBitmapFromSdcard also caches the bitmap under localPath.
			doWorkListener.setparams(url, callback);
			LoadThread thread = new LoadThread(url, doWorkListener);
			thread.setDaemon(true);		
		
			// After shutDownPool nothing is queued, so the callback is never called.
			if(pool != null && !pool.isShutdown()){
				recordLoadThread(url, thread);
				pool.submit(thread);
			}
		} else {
			//3.从网络中获取
			getBitmapFromWlan(url, callback);
		}
		return null;
	}
	/**
	 * 获取Bitmap, 内存中没有就去手机或者内存卡中获取
	 * @param urlOrPath 对应的imageView的URL或本地路径
	 * @param callback
	 */
	public Bitmap loadBitmapFromSdcard(final String urlOrPath,final int maxwidth,final int maxheight,boolean isGetCache,final CommonUpdateViewAsyncCallback<Bitmap> callback) {
		if( TextUtils.isEmpty(urlOrPath)){
			return null;
		}
		// With isGetCache false only this lookup by urlOrPath is skipped; getBitmapFromSdcard
		// still returns a bitmap cached under the local path.
		if(isGetCache){
			Bitmap bitmap = imageLruCache.getBitmapFromMemoryCache(urlOrPath);
			if(bitmap != null){
				return bitmap;
			}
		}
		
		String path = urlOrPath;
		// Only strings that start with "http" are mapped into the cache directory; anything else
		// is used as a file path as it stands.
		if(urlOrPath.startsWith("http")){
			path = SystemUtil.httpUrlToSavePath(path, img_cache_path);
		}
		final String localPath = path;
		if (TextUtils.isEmpty(localPath)) {
			return null;
		}
		
		// A missing file leads to no download and no callback, just null.
		if (new File(localPath).exists()) {
			LoadThread runningThread = runningThreadMap != null ? runningThreadMap.get(path) : null;
			if(runningThread != null){
				runningThread.chageCallBack(callback);
				return null;
			}
			DoWorkListener doWorkListener = new DoWorkListener(){
				@Override
				void dowork() {
					try {
						super.bitmap = getBitmapFromSdcard(localPath, maxwidth, maxheight);
					}  catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();					
					}
				}
			};
			doWorkListener.setparams(localPath, callback);
			LoadThread thread = new LoadThread(localPath, doWorkListener);
			thread.setDaemon(true);		
			if(pool != null && !pool.isShutdown()){
				recordLoadThread(localPath, thread);
				pool.submit(thread);
			}
		} 
		return null;
	}
	
	private final String DRAWABLE_RES_CACHE_TAG = "solrano_sjgs_drawable_face_cache_";
	/**
	 * 获取Drawable中的Bitmap
	 * @param resid
	 * @return Bitmap
	 */
	public Bitmap getBitmapFromDrawableDirect(int resid) {
		// The prefix keeps resource ids apart from URL and path keys in the shared cache.
		String key = DRAWABLE_RES_CACHE_TAG + resid;
		Bitmap bitmap = null;
		try {
			bitmap = imageLruCache.getBitmapFromMemoryCache(key);
			if( bitmap == null){
				bitmap = BitmapFactory.decodeResource(act.getResources(), resid);	
			}
		} catch (java.lang.OutOfMemoryError e) {
			// On OutOfMemoryError the resource is decoded again at half, then at quarter size;
			// inSampleSize 2 turns a 1000x800 resource into 500x400.
			try {
				//若是内存溢出，可以压缩显示。使用decodeResource编码
				BitmapFactory.Options opts=new BitmapFactory.Options();
				opts.inSampleSize=2;
				bitmap = BitmapFactory.decodeResource(act.getResources(),resid,opts);	
				e.printStackTrace();
			} catch (java.lang.OutOfMemoryError e2) {
				BitmapFactory.Options opts=new BitmapFactory.Options();
				opts.inSampleSize=4;
				bitmap = BitmapFactory.decodeResource(act.getResources(), resid,opts);	
				e2.printStackTrace();
			}
		}catch(Exception e){e.printStackTrace();}
		if(bitmap != null){
			imageLruCache.addBitmapToMemoryCache(key, bitmap);			
		}
		return bitmap;
	}
	/**
	 * Passing 0 for both limits skips the bounds pass, so the file is decoded at full size.
	 */
	public Bitmap getBitmapFromSdcard(String loacalUrl) {
		return getBitmapFromSdcard(loacalUrl, 0, 0);
	}
	/**
	 * 从硬盘中获取Bitmap，返回null在别的地方处理
	 * @param loacalUrl 本地路径。
	 * @param maxheight 
	 * @param maxwidth 
	 * @return Bitmap
	 */
	@SuppressWarnings("unused")
	public Bitmap getBitmapFromSdcard(String loacalUrl,int maxwidth,int maxheight) {
	
		Bitmap bitmap = null;
		int sampleSize = 1; // 显示压缩比例
		try {
			if (TextUtils.isEmpty(loacalUrl) || !new File(loacalUrl).exists()) {
				return null;
			}
			bitmap = imageLruCache.getBitmapFromMemoryCache(loacalUrl);
			if(bitmap != null){
				return bitmap;
			}
			if (maxwidth>0 && maxheight>0) {
				//根据屏幕尺寸缩放					
				BitmapFactory.Options OPTIONS_GET_SIZE = new BitmapFactory.Options();
				OPTIONS_GET_SIZE.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(loacalUrl, OPTIONS_GET_SIZE);
				int width = OPTIONS_GET_SIZE.outWidth;
				int height = OPTIONS_GET_SIZE.outHeight;
				// A failed bounds decode leaves outWidth at 0; using the limit instead makes that
				// ratio 1.
				if (width == 0) {
					width = maxwidth;
				}
				if (height == 0) {
					height = maxheight;
				}
	            // Example: a 1200x800 file with limits 300x300 gives a=4 and b=2, so sampleSize is
	            // 4 and the decode is about 300x200. A 200x100 file gives 0 and 0, which is raised
	            // to 1.
	            int a = width / maxwidth;
	            int b = height / maxheight;
				sampleSize = Math.max(a, b);
				if (sampleSize<1) {
					sampleSize = 1;
				}
			}
			BitmapFactory.Options OPTIONS_DECODE = new BitmapFactory.Options();
			OPTIONS_DECODE.inJustDecodeBounds = false;
			OPTIONS_DECODE.inSampleSize = sampleSize;
			bitmap= BitmapFactory.decodeFile(loacalUrl, OPTIONS_DECODE);
		} catch (OutOfMemoryError e) {
			try {
				bitmap = getOutOfMemoryImg(loacalUrl,  ++sampleSize);
			} catch (OutOfMemoryError e1) {
				try {
					bitmap = getOutOfMemoryImg(loacalUrl,  ++sampleSize);								
				} catch (OutOfMemoryError e2) {
					try {
						bitmap = getOutOfMemoryImg(loacalUrl,  ++sampleSize);														
					} catch (OutOfMemoryError e3) {
						try {
							bitmap = getOutOfMemoryImg(loacalUrl,  ++sampleSize);
						} catch (OutOfMemoryError e4) {
							bitmap = getOutOfMemoryImg(loacalUrl,  ++sampleSize);
						}
					}								
				}						
			}
		}catch(Exception ee){				
			ee.printStackTrace();
		}
		if (bitmap != null) {
			imageLruCache.addBitmapToMemoryCache(loacalUrl, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * Decodes through a FileInputStream at the given sample size. It returns null for a missing
	 * file or any Exception, but lets OutOfMemoryError through to the retry chain in
	 * getBitmapFromSdcard.
	 */
	private Bitmap getOutOfMemoryImg(String loacalUrl, int sampleSize) {
		try {
			Bitmap bitmap = null;
			if (TextUtils.isEmpty(loacalUrl)) {
				return null;
			}
			BitmapFactory.Options option = new BitmapFactory.Options();
			File file = new File(loacalUrl);
			option.inSampleSize = sampleSize;
			if (file.exists()) {
				InputStream perr = null;
				try {
					perr = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(perr,
							null, option);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (perr != null) {
						try {
							perr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return bitmap;
		} catch (Exception e1) {return null;}
	}
	/**
	 * 从网络中获取Bitmap，结果通过callback返回
	 * @param url
	 * @param callback
	 */
	private void getBitmapFromWlan(final String url,final CommonUpdateViewAsyncCallback<Bitmap> callback) {
		try {
			// A download already under way for this URL takes over the new callback instead of
			// fetching twice.
			LoadThread runningThread = runningThreadMap != null ? runningThreadMap.get(url) : null;
			if(runningThread != null){
				runningThread.chageCallBack(callback);
				System.out.println("-----chageThreadCallback---" + url);
				return ;
			}
			DoWorkListener doWorkListener = new DoWorkListener(){
				@Override
				void dowork() {
					Bitmap bitmap = null;
					try {
						String savePath = SystemUtil.httpUrlToSavePath(url, img_cache_path);
						if( !TextUtils.isEmpty(savePath)){
							boolean flg = OOM_BitMapUtil.DownLoadHttpImageAndSave(url,savePath);
							if (flg) {
								bitmap = getBitmapFromSdcard(savePath, 0, 0);
							}
							if(bitmap != null){
								// Caches the bitmap under the URL; getBitmapFromSdcard has already
								// cached it under savePath.
								imageLruCache.addBitmapToMemoryCache(url, bitmap);
							}
						}
						super.bitmap = bitmap;
					}  catch (final Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onException(e);
								}
							}
						});
					} catch (final Error e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onError(e);
								}
							}
						});
					}
				}
			};
			doWorkListener.setparams(url, callback);
			LoadThread thread = new LoadThread(url, doWorkListener);
			thread.setDaemon(true);		
		
			if(pool != null && !pool.isShutdown()){
				recordLoadThread(url, thread);
				pool.submit(thread);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void initPool(int num) {
		// Fixed pool of num threads with an unbounded queue, so extra submissions wait in the
		// queue while the pool runs.
		pool = new ThreadPoolExecutor(num, // core pool size
				num, // max pool size
				0L,
				TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	
	/**
	 * shutdownNow interrupts running tasks and drains the queue. Clearing the map ends dedup, and
	 * later load calls stop queueing work.
	 */
	public void shutDownPool(){
		try {
			if(pool != null){
				if (!pool.isShutdown()) {
					pool.shutdown();
					pool.shutdownNow();
				}
				if(runningThreadMap != null){
					runningThreadMap.clear();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	
	class LoadThread extends Thread {
		private String url;
		private DoWorkListener doWorkListener;
		
		public LoadThread(String url, DoWorkListener doWorkListener) {
			this.url = url;
			this.doWorkListener = doWorkListener;
		}

		@Override
		public void run() {
			super.run();
			try {
				if (doWorkListener != null) {
					doWorkListener.dowork();
					// finishWork runs only after dowork returns. The finally block removes the key
					// even if dowork throws, so a later request starts a new load.
					doWorkListener.finishWork();
				}
			} finally {
				if(runningThreadMap != null){
					runningThreadMap.remove(url);
				}
			}
		}
		
		/**
		 * A null callback is ignored and the previous one stays.
		 */
		public void chageCallBack(CommonUpdateViewAsyncCallback<Bitmap> callback) {
				if (callback != null && doWorkListener != null) {
					doWorkListener.setCallBack(callback);
				}			
		}

	}
	
	/**
	 * Each subclass fills bitmap in dowork on a pool thread; finishWork then posts the cache
	 * insert and the callback to the handler.
	 */
	private abstract class DoWorkListener{
		private String url = "";
		private CommonUpdateViewAsyncCallback<Bitmap> callback;
		
		private Bitmap bitmap ;
		
		public void setparams(String url,CommonUpdateViewAsyncCallback<Bitmap> callback){
			this.url=url;
			this.callback=callback;
		}
		
		public synchronized void setCallBack(CommonUpdateViewAsyncCallback<Bitmap> callback) {
			this.callback = callback;
		}

		abstract void dowork();

		/**
		 * The callback is read when the posted Runnable runs, so a replacement set through
		 * chageCallBack before then still receives the result.
		 */
		synchronized void finishWork() {
			if (handler == null)
				handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {	
					if(imageLruCache != null && !TextUtils.isEmpty(url) && bitmap != null){
						imageLruCache.addBitmapToMemoryCache(url, bitmap);
					}
					if (callback != null) {
						callback.onPostExecute(url, bitmap);
					}
				}
			}
			);
		}	
	}
	/**
	 * Calls from this loader arrive on the handler's thread; onPostExecute gets the task key and a
	 * bitmap that is null when loading failed.
	 */
	public interface CommonUpdateViewAsyncCallback<Result> {
		public void onPreExecute();

		/**
		 * Posted through the handler after a load has finished
		 * 
		 * @param url
		 * @param result
		 */
		public void onPostExecute(String url, Result result);

		public void onCancelled();
		
		public void onException(IException iException);
		
		public void onException(Exception iException);
		
		public void onError(Error iException);
	}
	/**
	 * Non-static inner class, so an instance can only be created through an AsyncImageLoader
	 * object.
	 */
	public class IException extends Exception {

		private static final long serialVersionUID = 1L;

		public IException() {
			super();
		}

		public IException(String detailMessage) {
			super(detailMessage);
		}

		public IException(String detailMessage, Exception e) {
			super(detailMessage, e);
		}

		public IException(Exception e) {
			super(e);
		}
	}	
}
