/*
 * Serves bitmaps by URL from three tiers in turn: a table of soft references in memory, a disk
 * file named after the URL's hash, and a network download that is written to that file and then
 * decoded. One lazily created instance owns the table and a reference queue. The queue receives
 * each soft reference whose bitmap the collector has reclaimed, and cleanCache drains it to drop
 * those keys. The disk directory is set by the first getInstance call.
 */
package com.solrano.daquan.information.framework.imgload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Hashtable;

public class ImageCache {
	private static final String TAG="ImageCache";
    private static ImageCache cache=null;
    /**
     * Stays null when external storage is not mounted at construction; getBitmap(url, localPlay)
     * then downloads straight into memory without writing a file.
     */
    private static File fileDir=null;
    
    private Hashtable<String, ImageSoftRef> hashRefs=new Hashtable<String, ImageSoftRef>();
    private ReferenceQueue<Bitmap> queue=new ReferenceQueue<Bitmap>(); 
    
    /**
     * Keeps its table key so that, once polled from the queue after its bitmap is reclaimed, the
     * matching table entry can be removed.
     */
    private class ImageSoftRef extends SoftReference<Bitmap> {  
        private String _key=null;
        
		public ImageSoftRef(Bitmap bmp, ReferenceQueue<Bitmap> queue, String key) {
            super(bmp, queue); 
            _key=key;
        } 
    }
    
    private ImageCache() {
    	if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
	      String strsdcaritContent = Environment.getExternalStorageDirectory().getAbsolutePath();
	      fileDir = new File(strsdcaritContent+ File.separator+"/solrano/sjgs/.cache/");
		}
	    if (fileDir!=null && !fileDir.exists()) {
			fileDir.mkdirs();
		}

    }
    
    public static ImageCache getInstance() {
        if (cache==null)
        	cache=new ImageCache();
        return cache;
    }
    
    public void addCacheBitmap(Bitmap bmp, String key) { 
        cleanCache();
        ImageSoftRef softRef=new ImageSoftRef(bmp, queue, key);
        hashRefs.put(key, softRef);
    }

    public Bitmap getBitmap(String url, boolean localPlay) {
    	String picName = url.substring(url.lastIndexOf("/") + 1, url.length());
    	Bitmap bmp = null;
    	// The file name is the decimal form of url.hashCode(), which may be negative; a hash of
    	// -12345 gives the name "-12345".
    	File file = new File(fileDir,new StringBuilder(String.valueOf(url.hashCode())).toString());
    	try {
    		// A key in the table can still give a null bitmap once it has been reclaimed. The disk
    		// file is then read before any download is tried.
    		if(hashRefs.containsKey(url)){  
                ImageSoftRef softRef=(ImageSoftRef)hashRefs.get(url);  
                bmp=(Bitmap)softRef.get();  
            }
            if(bmp==null){
            	if(file.exists()){
            		bmp = BitmapFactory.decodeFile(file.getPath()); 
            	}
            }
            
            // With localPlay true the lookup stops at memory and disk, returning null when neither
            // has the image.
            if (bmp==null && !localPlay) {
            	InputStream is = new BufferedInputStream(new URL(url).openStream());
            	try {
            	if (fileDir!=null) {
                    BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                    byte[] buf = new byte[1024];
                    int len = -1;
                    while ((len = is.read(buf)) != -1) { 
                        fos.write(buf, 0, len); 
                    } 
                    } finally {
                    fos.close(); 
                    }
                    bmp = BitmapFactory.decodeFile(file.getPath()); 
            	}else {
            		bmp = HttpBitmap.getHttpBitmap(url, 2000);
				}
            	} finally {
            	is.close();
            	}
            }
    	} catch (Exception e) { 
            e.printStackTrace();
        } 
        if(bmp!=null) { 
             addCacheBitmap(bmp, url);
        } 
        return bmp;
    }
    
    /**
     * Looks in memory, then on disk; it downloads only when decoding the disk file throws, by
     * delegating to getBitmap(url, false).
     */
    public Bitmap getBitmap(String url) { 
        Bitmap bmp=null; 
        File file=new File(fileDir,new StringBuilder(String.valueOf(url.hashCode())).toString());
        if(hashRefs.containsKey(url)) {  
        	ImageSoftRef softRef=(ImageSoftRef)hashRefs.get(url);  
            bmp=(Bitmap)softRef.get();  
        }
        if(bmp==null && file.exists()) {  
        	try {
        		bmp=BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
				bmp = getBitmap(url, false);
				e.printStackTrace(); 
			}
        } 
        // Empties the whole memory table after every call, so this overload leaves no entries
        // behind, including one added by the fallback download.
        clearCache();
        return bmp;
    }
    
    private void cleanCache() { 
        ImageSoftRef ref=null;
        while ((ref=(ImageSoftRef)queue.poll())!=null) {  
        	hashRefs.remove(ref._key); 
        } 
    }
    
    public void clearCache() {
        cleanCache(); 
        hashRefs.clear();
        System.gc(); 
        System.runFinalization();
    }
}
