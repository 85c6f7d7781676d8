/*
 * Loads bitmaps off the calling thread from the memory cache, a local cache file or the network,
 * and delivers results one at a time through a Handler. Each disk or network load becomes a
 * LoadThread task on a fixed thread pool, recorded in runningThreadMap by key, so a repeat request
 * while it is pending only swaps the callback. When a task ends, its DoWorkListener queues a
 * delivery Runnable on lList and calls notifyRefresh; the handler then drains lList about one
 * entry per 100 ms, caching each bitmap and calling onPostExecute on the handler's thread. After
 * shutDownPool, new requests are dropped.
 */
package com.solrano.wallpaper.information.lxtc.setting.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solrano.daquan.information.framework.controller.BaseController.CommonUpdateViewAsyncCallback;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.daquan.information.framework.util.FileUtils;
import com.solrano.wallpaper.information.lxtc.setting.model.PicListModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader
{
    private Activity act;
    private PicListModel picListModel;// 图片model
    /**
     * Message code the handler reacts to; each one runs at most one queued delivery.
     */
    public final int UPDATE_MSG = 1;// 更新ui视图
    private ImageLruCache imageLruCache = ImageLruCache.getInstance();// 内存缓存
    // 线程池配置
    private ExecutorService pool;
    /**
     * Finished loads waiting for the handler; pushQueue adds at the head and pollQueue removes
     * from the head, so the most recently finished load is delivered first (push A, then B, and
     * poll returns B).
     */
    private LinkedList<Runnable> lList = new LinkedList<Runnable>();

    /**
     * An empty queue gives null, which the handler treats as nothing to run.
     */
    public synchronized Runnable pollQueue()
    {
        if (lList == null || lList.size() <= 0)
        {
            return null;
        }
        return lList.poll();
    }

    /**
     * Null runnables are ignored.
     */
    public synchronized void pushQueue(Runnable runnable)
    {
        if (lList != null && runnable != null)
        {
            lList.push(runnable);
        }
    }

    /**
     * 把图片放置到缓存中
     * 
     * @param bitmap
     */
    public void addToCache(String url, Bitmap bitmap)
    {
        if (imageLruCache != null && !TextUtils.isEmpty(url) && bitmap != null)
        {
            imageLruCache.addBitmapToMemoryCache(url, bitmap);
        }
    }

    /**
     * 得到一个图片通过Url
     * 
     * @param url
     * @return
     */
    public Bitmap getBitmapFromCache(String url)
    {
        // Reads through the static ImageLruCache lookup; the instance field is only checked for
        // null.
        if (TextUtils.isEmpty(url) || imageLruCache == null)
        {
            return null;
        }
        return ImageLruCache.getBitmapFromMemoryCache(url);
    }

    /**
     * Field initializers, including the Handler, have already run before this body, so the Handler
     * is bound to the Looper of the thread that constructs the loader; the pool gets 10 threads.
     */
    public AsyncImageLoader(Activity _act)
    {
        act = _act;
        picListModel = new PicListModel(act);
        imageLruCache = ImageLruCache.getInstance();
        initPool(10);
    }

    /**
     * Delivery loop: each UPDATE_MSG runs one queued delivery and reschedules itself 100 ms later
     * while entries remain, so a burst of finished loads is spread out. Example: three queued
     * results run at 0, 100 and 200 ms; the message at 300 ms finds the queue empty and clears
     * isRefreshStart, so the next finished load starts a new cycle.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case UPDATE_MSG:
                    if (lList != null && lList.size() > 0)
                    {
                        Runnable r = pollQueue();
                        if (r != null)
                        {
                            r.run();
                        }
                        notifyRefresh(true, 100);
                    }
                    else
                    {
                        // The empty check is repeated under the loader lock that pushQueue and
                        // notifyRefresh also take, so a delivery pushed after the first check is
                        // either seen here or finds isRefreshStart reset and sends its own
                        // message.
                        synchronized (AsyncImageLoader.this)
                        {
                            if (lList != null && lList.size() > 0)
                            {
                                notifyRefresh(true, 0);
                            }
                            else
                            {
                                isRefreshStart = 0;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Keys (url or local path) of loads that are queued or running, mapped to their task;
     * recordLoadThread adds an entry before submit and LoadThread.run removes it in its finally
     * block.
     */
    private Map<String, LoadThread> runningThreadMap = new HashMap<String, LoadThread>();

    /**
     * Synchronized on the loader, like the removal in LoadThread.run; a later task for the same
     * key replaces the earlier entry.
     */
    private synchronized void recordLoadThread(String url, LoadThread thread)
    {
        try
        {
            if (runningThreadMap == null)
            {
                runningThreadMap = new HashMap<String, LoadThread>();
            }
            runningThreadMap.put(url, thread);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /***
     * 加载图片,优先从内存中获取,再从sdcard（有缓存路径的）,最后从网络获取
     * 
     * @param url
     * @param callBack
     * @return
     */
    public Bitmap loadBitmapFromAllType(final String url,
            final CommonUpdateViewAsyncCallback<Bitmap> callBack)
    {
        // Every path returns null, so results from disk or network reach the caller only through
        // callBack.onPostExecute on the handler's thread; an empty url schedules nothing.
        if (TextUtils.isEmpty(url)) return null;

        Bitmap bitmap = ImageLruCache.getBitmapFromMemoryCache(url);
        if (bitmap == null)
        {
            // FileUtils maps the url to its local cache file path; an empty result ends the
            // request with no network attempt.
            final String localPath = new FileUtils().getImagePath(url);
            if (TextUtils.isEmpty(localPath))
            {
                return null;
            }
            else
            {
                // load from sdcard
                if (new File(localPath).exists())
                {
                    // A load already pending for this url keeps running and only takes the new
                    // callback, so the earlier caller gets no result from it.
                    if (runningThreadMap != null)
                    {
                        LoadThread loadThread = runningThreadMap.get(url);
                        if (loadThread != null)
                        {
                            loadThread.chageCallBack(callBack);
                            return null;

                        }
                    }
                    DoWorkListener doWorkListener = new DoWorkListener()
                    {

                        @Override
                        void dowork()
                        {
                            try
                            {
                                // The one-argument decode retries with growing sample sizes on
                                // OutOfMemoryError; an error that escapes its last retry is caught
                                // below and leaves bitmap null.
                                super.bitmap = getBitmapFromSdcard(localPath);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            catch (OutOfMemoryError e)
                            {
                                e.printStackTrace();
                            }
                        }
                    };

                    // The key is the url, so the bitmap is cached under the url, not the file
                    // path.
                    doWorkListener.setparams(url, callBack);

                    LoadThread thread = new LoadThread(url, doWorkListener);
                    thread.setDaemon(true);
                    // Once the pool is shut down, the task is neither recorded nor submitted and
                    // callBack is never called.
                    if (pool != null && !pool.isShutdown())
                    {
                        // Recorded before submit so a request arriving while the task still waits
                        // in the pool queue also finds it.
                        recordLoadThread(url, thread);
                        pool.submit(thread);
                    }
                }
                else
                {
                    // from wlan
                    getBitmapFromWlan(url, callBack);
                }
            }
        }
        return null;
    }

    /**
     * 从sdcard获取本地的图片
     * 
     * @param urlOrPath
     * @param isGetCache
     * @param callBack
     * @return
     */
    public Bitmap loadBitmapFromSdcard(final String urlOrPath, final int maxwidth,
            final int maxheight, boolean isGetCache, final CommonUpdateViewAsyncCallback<Bitmap> callBack)
    {
        if (TextUtils.isEmpty(urlOrPath))
        {
            return null;
        }
        Bitmap bitmap = null;
        // With isGetCache true, a memory-cached bitmap under the argument as given is returned
        // straight to the caller; otherwise the result comes only through callBack.
        if (isGetCache)
        {
            bitmap = ImageLruCache.getBitmapFromMemoryCache(urlOrPath);
            if (bitmap != null)
            {
                return bitmap;
            }
        }
        String path = urlOrPath;
        // A value starting with http is treated as a url and mapped to its cache file; anything
        // else is used as a file path.
        if (urlOrPath.startsWith("http"))
        {
            path = new FileUtils().getImagePath(urlOrPath);
        }
        final String localPath = path;
        // An empty path, or below a missing file, ends the request with null and no callback; this
        // method has no network fallback.
        if (TextUtils.isEmpty(localPath))
        {
            return null;
        }
        else
        {
            // load from sdcard
            if (new File(localPath).exists())
            {
                // Here pending loads and cached results are keyed by localPath, not by the url
                // that loadBitmapFromAllType uses, so the two methods never join each other's
                // loads.
                if (runningThreadMap != null)
                {
                    LoadThread loadThread = runningThreadMap.get(path);
                    if (loadThread != null)
                    {
                        loadThread.chageCallBack(callBack);
                        return null;

                    }
                }
                DoWorkListener doWorkListener = new DoWorkListener()
                {

                    @Override
                    void dowork()
                    {
                        try
                        {
                            // maxwidth and maxheight set the sample size; a zero or negative limit
                            // decodes at full size.
                            super.bitmap = getBitmapFromSdcard(localPath, maxwidth, maxheight);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        catch (OutOfMemoryError e)
                        {
                            e.printStackTrace();
                        }
                    }
                };

                doWorkListener.setparams(localPath, callBack);

                LoadThread thread = new LoadThread(localPath, doWorkListener);
                thread.setDaemon(true);
                if (pool != null && !pool.isShutdown())
                {
                    recordLoadThread(localPath, thread);
                    pool.submit(thread);
                }
            }
        }
        return null;
    }

    /**
     * 从本地sdcard加载图片
     * 
     * @return
     */
    public Bitmap getBitmapFromSdcard(String loacalUrl)
    {
        Bitmap bitmap = null;
        // decodeFile returns null for a file it can't decode; only OutOfMemoryError triggers the
        // retries, which reopen the file with inSampleSize 2, 3, 4, 5 and 6 in turn. If the sixth
        // attempt also runs out of memory the error leaves this method; other exceptions are
        // swallowed and yield null.
        int newSampleSize = 1;
        try
        {
            bitmap = BitmapFactory.decodeFile(loacalUrl);
        }
        catch (OutOfMemoryError e)
        {
            try
            {
                bitmap = getOutOfMemoryImg(loacalUrl, ++newSampleSize);
            }
            catch (OutOfMemoryError e1)
            {
                try
                {
                    bitmap = getOutOfMemoryImg(loacalUrl, ++newSampleSize);
                }
                catch (OutOfMemoryError e2)
                {
                    try
                    {
                        bitmap = getOutOfMemoryImg(loacalUrl, ++newSampleSize);
                    }
                    catch (OutOfMemoryError e3)
                    {
                        try
                        {
                            bitmap = getOutOfMemoryImg(loacalUrl, ++newSampleSize);
                        }
                        catch (OutOfMemoryError e4)
                        {
                            bitmap = getOutOfMemoryImg(loacalUrl, ++newSampleSize);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        return bitmap;
    }

    /**
     * 从本地sdcard加载图片
     * 
     * @return
     */
    public Bitmap getBitmapFromSdcard(String loacalUrl, int maxwidth, int maxheight)
    {
        Bitmap bitmap = null;
        int newSampleSize = 1;
        try
        {
            // An empty or missing path returns null before any decode.
            if (TextUtils.isEmpty(loacalUrl) || !(new File(loacalUrl)).exists())
            {
                return null;
            }
            BitmapFactory.Options options = null;
            // Bounds are measured only when both limits are positive; otherwise the file is
            // decoded at full size with sample size 1.
            if (maxwidth > 0 && maxheight > 0)
            {
                options = new BitmapFactory.Options();
                // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(loacalUrl, options);
                // outh holds outWidth and is divided by maxwidth; outw holds outHeight and is
                // divided by maxheight.
                int outh = options.outWidth;
                int outw = options.outHeight;
                // A zero dimension, as when the bounds pass can't read the file, is replaced by
                // its limit so that ratio becomes 1.
                if (outh == 0)
                {
                    outh = maxwidth;
                }
                if (outw == 0)
                {
                    outw = maxheight;
                }
                // Integer division takes the larger shrink factor, rounded down. Example: a
                // 1920x1080 file with limits 480x480 gives max(4, 2) = 4; a 400x300 file gives 0,
                // raised to 1 below.
                newSampleSize = Math.max(outh / maxwidth, outw / maxheight);
                if (newSampleSize < 1)
                {
                    newSampleSize = 1;
                }
            }

            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = newSampleSize;// 在对于压缩的比例的优化，一般该值取2的n次。否则都是向下取值
            bitmap = BitmapFactory.decodeFile(loacalUrl, options);
        }
        catch (OutOfMemoryError e)
        {
            // Retries continue from the computed size: with newSampleSize 4 they use 5 through 9,
            // and an OutOfMemoryError from the last one propagates.
            try
            {
                bitmap = getOutOfMemoryImg(loacalUrl, ++newSampleSize);
            }
            catch (OutOfMemoryError e1)
            {
                try
                {
                    bitmap = getOutOfMemoryImg(loacalUrl, ++newSampleSize);
                }
                catch (OutOfMemoryError e2)
                {
                    try
                    {
                        bitmap = getOutOfMemoryImg(loacalUrl, ++newSampleSize);
                    }
                    catch (OutOfMemoryError e3)
                    {
                        try
                        {
                            bitmap = getOutOfMemoryImg(loacalUrl, ++newSampleSize);
                        }
                        catch (OutOfMemoryError e4)
                        {
                            bitmap = getOutOfMemoryImg(loacalUrl, ++newSampleSize);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return bitmap;
    }

    /**
     * OOM异常后的图片处理
     *
     * @param filePath
     * @param inSampleSize
     * @return
     */
    private Bitmap getOutOfMemoryImg(String filePath, int inSampleSize)
    {
        // Decodes through a FileInputStream with the given inSampleSize and closes the stream in
        // finally; an empty path or missing file returns null. OutOfMemoryError is not caught
        // here, so it reaches the retry chain in the caller.
        Bitmap bitmap = null;
        try
        {
            if (TextUtils.isEmpty(filePath))
            {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            File file = new File(filePath);
            if (file.exists())
            {
                InputStream is = null;
                try
                {
                    is = new FileInputStream(file);
                    options.inSampleSize = inSampleSize; // 在对于压缩的比例的优化，一般该值取2的n次。否则都是向下取值
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return bitmap;
        }
        catch (Exception e)
        {
        }
        return bitmap;
    }

    /**
     * Pool task for one key: runs the listener's work, queues its delivery, then removes its own
     * map entry even if the work throws. It is submitted as a Runnable, so the pool calls run() on
     * one of its own worker threads.
     */
    class LoadThread extends Thread
    {

        public LoadThread(String _url, DoWorkListener _doWorkListener)
        {
            url = _url;
            doWorkListener = _doWorkListener;
        }

        private String url;
        private DoWorkListener doWorkListener;

        @Override
        public void run()
        {
            super.run();
            try
            {
                if (doWorkListener != null)
                {
                    doWorkListener.dowork();
                    doWorkListener.finishWork();
                }
            }
            finally
            {
                // Uses the loader lock, matching recordLoadThread.
                synchronized (AsyncImageLoader.this)
                {
                    if (runningThreadMap != null)
                    {
                        runningThreadMap.remove(url);
                    }
                }
            }
        }

        /**
         * A null callback is ignored, so the previous callback stays.
         */
        public void chageCallBack(CommonUpdateViewAsyncCallback<Bitmap> callBack)
        {
            if (callBack != null && doWorkListener != null)
            {
                doWorkListener.setCallBack(callBack);
            }
        }
    }

    /**
     * Holds one load's key, result and callback; each subclass fills bitmap in dowork, then
     * finishWork hands the delivery to the queue.
     */
    private abstract class DoWorkListener
    {
        private String url = "";
        private Bitmap bitmap;
        private CommonUpdateViewAsyncCallback<Bitmap> callback;

        public void setparams(String _url, CommonUpdateViewAsyncCallback<Bitmap> _callback)
        {
            url = _url;
            callback = _callback;
        }

        public synchronized void setCallBack(CommonUpdateViewAsyncCallback<Bitmap> _callback)
        {
            callback = _callback;
        }

        abstract void dowork();

        synchronized void finishWork()
        {
            if (handler == null)
            {
                handler = new Handler();
            }
            // The Runnable reads callback when the handler runs it, not now, so a chageCallBack
            // made before delivery sends the bitmap to the newest callback; the bitmap is cached
            // under url only if it is non-null.
            pushQueue(new Runnable()
            {
                @Override
                public void run()
                {
                    if (imageLruCache != null && !TextUtils.isEmpty(url) && bitmap != null)
                    {
                        imageLruCache.addBitmapToMemoryCache(url, bitmap);
                    }
                    if (callback != null)
                    {
                        callback.onPostExecute(bitmap);
                    }
                }
            });
            // Non-priority, so a message is sent only if no delivery cycle is running.
            notifyRefresh(false, 0);
        }
    }

    /**
     * 1 while a handler delivery cycle is in progress, 0 when idle; notifyRefresh(false, ...) sets
     * it and only the handler clears it, when it finds lList empty.
     */
    private int isRefreshStart = 0;

    /**
     * 通过网络加载图片
     * 
     * @param url
     */
    private void getBitmapFromWlan(final String url, final CommonUpdateViewAsyncCallback<Bitmap> callback)
    {
        try
        {
            // A pending load for this url only takes the new callback.
            LoadThread loadThread = runningThreadMap != null ? runningThreadMap.get(url) : null;
            if (loadThread != null)
            {
                loadThread.chageCallBack(callback);
                System.out.println("-----chageThreadCallback---" + url);
            }
            else
            {
                DoWorkListener doWorkListener = new DoWorkListener()
                {

                    @Override
                    void dowork()
                    {
                        try
                        {
                            // Failures are reported through the handler, and finishWork still runs
                            // afterwards, so the callback then also gets onPostExecute(null).
                            super.bitmap = picListModel.getBitmapToLoad(url);
                        }
                        catch (final IException e)
                        {
                            // Posted so the callback runs on the handler's thread, like successful
                            // results.
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (callback != null)
                                    {
                                        callback.onException(e);
                                    }
                                }
                            });
                        }
                        catch (final Exception e)
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (callback != null)
                                    {
                                        callback.onException(e);
                                    }
                                }
                            });
                        }
                        catch (final Error e)
                        {
                            // Errors such as OutOfMemoryError go to onError rather than
                            // onException.
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (callback != null)
                                    {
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
                if (pool != null && !pool.isShutdown())
                {
                    recordLoadThread(url, thread);
                    pool.submit(thread);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 由更新消息产生的runnable消息体,经常要更新页面消息,同时可以控制消息的发放频率
     * 
     * @param isPriority
     *            true :无论是否已开始刷新都按延迟发放 false
     *            :仅在未开始刷新时发放,并标记为已开始刷新
     */
    private synchronized void notifyRefresh(boolean isPriority, long delay)
    {
        try
        {
            // Example: while a cycle runs, a second and a third finished load call this with
            // isPriority false and send nothing; the handler's 100 ms chain picks up their
            // entries.
            if (isRefreshStart != 1 || isPriority)
            {
                if (handler != null)
                {
                    handler.sendEmptyMessageDelayed(UPDATE_MSG, delay);
                }
                if (!isPriority)
                {
                    isRefreshStart = 1;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 初始化线程池
     * 
     * @param threadNum
     */
    protected void initPool(int threadNum)
    {
        // threadNum core and maximum threads with an unbounded FIFO queue, so extra tasks wait
        // rather than being rejected; the discard-oldest handler only applies once the executor
        // rejects a task, as after shutdown.
        pool = new ThreadPoolExecutor(threadNum, threadNum, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public void shutDownPool()
    {
        try
        {
            if (pool != null)
            {
                if (!pool.isShutdown())
                {
                    // shutdown stops new submissions, which the load methods check through
                    // isShutdown; shutdownNow then drops waiting tasks and interrupts running
                    // ones.
                    pool.shutdown();
                    pool.shutdownNow();
                }
                if (runningThreadMap != null)
                {
                    // Drops the records of tasks that shutdownNow cancelled.
                    runningThreadMap.clear();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }
}
