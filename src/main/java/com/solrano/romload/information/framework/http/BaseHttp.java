/*
 * Abstract base for HTTP calls. The subclass supplies buildClient, and each call builds a fresh
 * client with 60-second timeouts, executes the request and closes the client through
 * HttpClientHelper in finally. Connect and socket timeouts become TimeoutException, and other I/O
 * or parse errors become NetworkException. sendRequest returns the body text with the status.
 * sendRequestBitmap also copies the bytes to a cache file when external storage is mounted and
 * returns a downsampled Bitmap.
 */
package com.solrano.romload.information.framework.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solrano.romload.information.framework.ConfigProperties;
import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.romload.information.framework.exception.TimeoutException;
import com.solrano.romload.information.framework.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 封装所有请求
 */
abstract class BaseHttp {
	
	private static final int CONNECTION_POOL_TIMEOUT = 60 * 1000;
	private static final int CONNECTION_TIMEOUT = 60 * 1000;
	private static final int SOCKET_TIMEOUT = 60 * 1000;	
	/** 发送的编码 */
	protected static final String ENCODING = "UTF-8";
	/**
	 * Static, so all instances share it; each bitmap request overwrites it with that URL's cache
	 * file.
	 */
	private static File cacheDir;

	/**
	 * 发送请求
	 */
	protected HttpResult sendRequest(HttpUriRequest request) throws TimeoutException, NetworkException {
		DefaultHttpClient httpClient = null;
		try {
			// httpClient is always null at this point, so every call builds a new client.
			if (httpClient == null) {
				httpClient = buildClient(CONNECTION_POOL_TIMEOUT, CONNECTION_TIMEOUT, SOCKET_TIMEOUT);
			}
			HttpResponse response = httpClient.execute(request);
			// The body is read whatever the status is, so callers must check isResponseNormal to
			// tell a 200 from an error page.
			String body = EntityUtils.toString(response.getEntity());
			int status = response.getStatusLine().getStatusCode();
			return new HttpResult(String.valueOf(status), body);
		} catch (ConnectTimeoutException e) {
			throw new TimeoutException(e.getMessage(), e);
		} catch (SocketTimeoutException se) {
			// Only the message is kept; unlike the connect-timeout case, the cause is not
			// attached.
			throw new TimeoutException(se.getMessage());
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (ParseException e) {
			throw new NetworkException(e);
		}finally{
			if(httpClient != null){
				HttpClientHelper.closeClient(httpClient);
			}
		}
	}
	
	

	protected HttpResult sendRequestBitmap(HttpUriRequest request,String url) throws TimeoutException, NetworkException {
		DefaultHttpClient httpClient = null;
		InputStream is = null;
		BufferedOutputStream fos = null;
		try {
			if (httpClient == null) {
				httpClient = buildClient(CONNECTION_POOL_TIMEOUT, CONNECTION_TIMEOUT, SOCKET_TIMEOUT);
			}
			HttpResponse response = httpClient.execute(request );
			
			
			File cacheFile = null;
			// Without mounted external storage, nothing is cached and the bytes exist only in
			// memory.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
			    cacheDir = new File(new FileUtils().getImagePath(url));   
			    cacheFile = cacheDir;
			}  

			is = response.getEntity().getContent();
			ByteBuffer byteBuff = ByteBuffer.allocate(10 * 1024);
			byte[] buff = new byte[2048];
			int len = 0;
			if (cacheFile != null) {
				fos = new BufferedOutputStream(new FileOutputStream(cacheFile));
			}
			while((len = is.read(buff)) != -1){
			    // Each read is at most 2048 bytes, so growing by 10 KB always fits it. For
			    // example, with a 10240 capacity, 9000 bytes used and 2048 read, the new 20480
			    // buffer holds 11048 bytes.
			    if(byteBuff.remaining() < len)
			    {
			    	ByteBuffer buffTemp = ByteBuffer.allocate(byteBuff.capacity() + 10*1024);
			    	buffTemp.put(byteBuff.array(), 0, byteBuff.position());
			        buffTemp.put(buff, 0, len);
			        byteBuff = buffTemp;
			    }
			    else byteBuff.put(buff, 0, len);
			    
			    if (fos != null) {
			        fos.write(buff, 0, len);
			        fos.flush();
			    }
			}
			if(fos != null){
				fos.close();
				fos = null;
			}
			
			// array() returns the whole backing array, including its unused tail, so limit() after
			// flip is what gives the real data length.
			byteBuff.flip();
			byte[] b = byteBuff.array();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			Bitmap bm = BitmapFactory.decodeByteArray(b, 0, byteBuff.limit(), options);
			if(bm != null) bm.recycle();
			int sampleSize = 1;
			// The sample size is the power of two nearest the shrink ratio. For example, a
			// 1000-pixel side gives 128/1000 = 0.128, and log(0.128)/log(0.5) ≈ 2.97 rounds to 3,
			// so the sample size is 8 and the side becomes about 125 pixels. Images of 128 pixels
			// or less keep size 1.
			if (options.outHeight > ConfigProperties.maxSize
					|| options.outWidth > ConfigProperties.maxSize) {
				sampleSize = (int)Math.pow(
						2.0,
						(int) Math
								.round(Math.log(ConfigProperties.maxSize
										/ (double) Math.max(
												options.outHeight,
												options.outWidth))
										/ Math.log(0.5)));
			}
			System.out.println("getHttpBitmap sampleSize = " + sampleSize+ " originalSize = " + byteBuff.limit() + "byte");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sampleSize;
			// decodeByteArray returns null for data it cannot decode, so the result may carry a
			// null Bitmap.
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, byteBuff.limit(), opts);
			
			is.close();
			is = null;
			// The status is read only after decoding, so non-200 responses are still decoded and
			// cached.
			int status = response.getStatusLine().getStatusCode();
			return new HttpResult(String.valueOf(status), bitmap);
		} catch (ConnectTimeoutException e) {
			throw new TimeoutException(e.getMessage(), e);
		} catch (SocketTimeoutException se) {
			throw new TimeoutException(se.getMessage());
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (ParseException e) {
			throw new NetworkException(e);
		}finally{
			// These closes act only on the exception path, because the success path has already
			// closed the streams and set them to null.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
			if(httpClient != null){
				HttpClientHelper.closeClient(httpClient);
			}
		}
	}
	

	
	/**
	 * Subclasses choose between a plain client and an HTTPS client here.
	 */
	protected abstract DefaultHttpClient buildClient(int CONNECTION_POOL_TIMEOUT,
			int CONNECTION_TIMEOUT, int SOCKET_TIMEOUT);
}
