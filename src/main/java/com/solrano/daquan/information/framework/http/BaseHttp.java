/*
 * Runs HTTP requests through a client that subclasses build via buildClient and wraps the outcome
 * in an HttpResult. sendRequest returns the status code with the body as text. sendRequestBitmap
 * writes the body to a file on external storage, keeps a copy in memory, and decodes it into a
 * Bitmap downsampled toward 2000 pixels per side. Both build a fresh client per call, close it
 * afterwards, and turn timeouts into TimeoutException and other I/O or parse failures into
 * NetworkException.
 */
package com.solrano.daquan.information.framework.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solrano.romload.information.framework.exception.NetworkException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.daquan.information.framework.util.FileUtils;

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
 * 
 * BaseHttp 该类实现了http协议的访问，为所有http访问的基类
 *
 */
abstract class BaseHttp {

	// 连接超时时间
	private static final int CONNECTION_TIMEOUT = 60 * 1000;

	// 连接池超时时间
	private static final int CONNECTION_POOL_TIMEOUT = 60 * 1000;

	// 数据传输超时时间
	private static final int SOCKET_TIMEOUT = 60 * 1000;

	protected static final String ENCODING = "UTF-8";

	/**
	 * Static, so every instance and call shares it; each sendRequestBitmap call with storage
	 * mounted overwrites it with the file being written.
	 */
	private static File cacheDir;

	/**
	 * 子类实现
	 * 
	 * @param connectionPoolTimeout 连接池超时时间
	 * @param connectionTimeout 连接超时时间
	 * @param socketTimeout 数据传输超时时间
	 ** @return HttpClient
	 * */
	protected abstract DefaultHttpClient buildClient(int connectionPoolTimeout, int connectionTimeout, int socketTimeout);

	/**
	 * 发送请求
	 * 
	 * @param request 请求
	 **/
	protected HttpResult sendRequest(HttpUriRequest request) throws TimeoutException, NetworkException {

		DefaultHttpClient httpClient = null;
		HttpResult result = null;

		// The loop body runs once: success breaks out and every caught exception is rethrown, so
		// there is no retry.
		for (int i = 0; i < 1; i++) {
			try {
				if (i == 0)
					httpClient = buildClient(CONNECTION_TIMEOUT, CONNECTION_POOL_TIMEOUT, SOCKET_TIMEOUT);
				HttpResponse response = httpClient.execute(request);
				// Reads the whole entity into a String; a ParseException here is rethrown as
				// NetworkException.
				String bitmap = EntityUtils.toString(response.getEntity());// 获取服务端响应数据
				int emMsg = response.getStatusLine().getStatusCode();// 获得返回码
				result = new HttpResult(String.valueOf(emMsg), bitmap);

				break;
			} catch (ConnectTimeoutException e) {
				// Must stay ahead of the IOException catch: both timeout types extend IOException,
				// so otherwise they would surface as NetworkException.
				throw new TimeoutException(e.getMessage(), e);
			} catch (SocketTimeoutException e) {
				throw new TimeoutException(e.getMessage());
			} catch (IOException e) {
				throw new NetworkException(e);
			} catch (ParseException e) {
				throw new NetworkException(e);
			} finally {
				// Runs after success and after each rethrow, so the per-call client is closed once
				// it has been built.
				if (httpClient != null)
					HttpClientHelper.closeClient(httpClient);
			}
		}
		return result;
	}

	/**
	 * 发送请求，获取图片并缓存到SD卡
	 * 
	 * @param request 请求
	 * @param ImagePath 图片地址
	 **/
	protected HttpResult sendRequestBitmap(HttpUriRequest request, String ImagePath) throws TimeoutException, NetworkException {
		DefaultHttpClient httpClient = null;
		HttpResult result = null;
		for (int i = 0; i < 1; i++) {
			try {
				if (i == 0)
					httpClient = buildClient(CONNECTION_TIMEOUT, CONNECTION_POOL_TIMEOUT, SOCKET_TIMEOUT);
				HttpResponse response = httpClient.execute(request);

				// When external storage is not mounted the body is never read, result stays null
				// and the method returns null.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// SD卡可用 
					System.out.println(ImagePath + "=================");
					cacheDir = new File(new FileUtils().getImagePath(ImagePath));
					InputStream is = response.getEntity().getContent();
					int BUFFER_SIZE = 1024 * 2;
					int responseLength = 1024 * 10;
					// Grows in 10240-byte steps: after five 2048-byte reads fill it, a sixth read
					// gets a 20480-byte buffer with the old bytes copied in. One step is enough
					// because a read returns at most 2048 bytes.
					ByteBuffer rsp = ByteBuffer.allocate(responseLength);
					byte[] buffer = new byte[BUFFER_SIZE];
					BufferedOutputStream tmpOut = null;
					try {
					tmpOut = new BufferedOutputStream(new FileOutputStream(cacheDir));
					for (;;) {
						final int length = is.read(buffer);
						if (length == -1)
							break;

						if (rsp.remaining() < length) {
							ByteBuffer tmp = ByteBuffer.allocate(rsp.capacity() + responseLength);
							tmp.put(rsp.array(), 0, rsp.position());
							tmp.put(buffer, 0, length);
							rsp = tmp;
						} else
							rsp.put(buffer, 0, length);
						// Each chunk also goes to the file, so the file and the in-memory copy
						// hold the same bytes.
						tmpOut.write(buffer, 0, length);
						tmpOut.flush();
					}
					} finally {
					if (tmpOut != null) {
						tmpOut.close();
					}
					is.close();
					}
					// Sets limit to the number of bytes received; the backing array may be longer,
					// so every decode passes rsp.limit() as the length.
					rsp.flip();

					final byte[] byteContext = rsp.array();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Bounds-only decode: fills outWidth and outHeight without allocating pixels.
					opts.inJustDecodeBounds = true;
					Bitmap bitmapOpts = BitmapFactory.decodeByteArray(byteContext, 0, rsp.limit(), opts);
					if (bitmapOpts != null)
						bitmapOpts.recycle();

					int sampleSize = 1;
					int maxSize = 2000;

					// 宽或高超过maxSize时计算采样率
					if (opts.outHeight > maxSize || opts.outWidth > maxSize) {
						// Computes 2 raised to round(log2(largest side / 2000)). A 5000-pixel side
						// gives log2(2.5) ≈ 1.32, rounded to 1, so sampleSize is 2 and the decoded
						// side about 2500; 7000 gives log2(3.5) ≈ 1.81, rounded to 2, so
						// sampleSize is 4.
						sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log(maxSize / (double) Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5d)));
					}
					System.out.println("getHttpBitmap sampleSize = " + sampleSize + " originalSize = " + rsp.limit() + "byte");
					BitmapFactory.Options bmOpts = new BitmapFactory.Options();
					bmOpts.inSampleSize = sampleSize;
					// 内存溢出时调整采样率后重试
					Bitmap bitmap = null;
					try {
						bitmap = BitmapFactory.decodeByteArray(byteContext, 0, rsp.limit(), bmOpts);
					} catch (OutOfMemoryError e1) {
						try {
							// Up to six decodes are tried, each with inSampleSize twice that of
							// the last. An OutOfMemoryError from the sixth propagates to the
							// caller.
							bmOpts.inSampleSize *= 2;
							bitmap = BitmapFactory.decodeByteArray(byteContext, 0, rsp.limit(), bmOpts);
						} catch (OutOfMemoryError e2) {
							try {
								bmOpts.inSampleSize *= 2;
								bitmap = BitmapFactory.decodeByteArray(byteContext, 0, rsp.limit(), bmOpts);
							} catch (OutOfMemoryError e3) {
								try {
									bmOpts.inSampleSize *= 2;
									bitmap = BitmapFactory.decodeByteArray(byteContext, 0, rsp.limit(), bmOpts);
								} catch (OutOfMemoryError e4) {
									try {
										bmOpts.inSampleSize *= 2;
										bitmap = BitmapFactory.decodeByteArray(byteContext, 0, rsp.limit(), bmOpts);
									} catch (OutOfMemoryError e5) {
										bmOpts.inSampleSize *= 2;
										bitmap = BitmapFactory.decodeByteArray(byteContext, 0, rsp.limit(), bmOpts);
									}
								}
							}
						}
					}
					is.close();

					// The status code is read after the body is consumed and stored as a string
					// beside the Bitmap, which is null if the bytes could not be decoded.
					int emMsg = response.getStatusLine().getStatusCode();// 获得返回码

					result = new HttpResult(String.valueOf(emMsg), bitmap);
				}
				break;
			} catch (ConnectTimeoutException e) {
				throw new TimeoutException(e.getMessage(), e);
			} catch (SocketTimeoutException e) {
				throw new TimeoutException(e.getMessage());
			} catch (IOException e) {
				throw new NetworkException(e);
			} catch (ParseException e) {
				throw new NetworkException(e);
			} finally {
				if (httpClient != null)
					HttpClientHelper.closeClient(httpClient);
			}
		}
		return result;
	}

}
