/*
 * Reads the GPU's renderer, vendor, version and extension strings once the GL context exists and
 * hands them to SystemInfoFragment. The work runs on the GL thread in onSurfaceCreated, and only
 * the label update is posted back to the main thread; the other renderer callbacks do nothing.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 1 像素的 GL 视图：GL 上下文建立时读出 GPU 的渲染器、厂商、版本与扩展，交给系统信息页
 * （glRenderer... 与 gpuSizeText）。
 */
class SystemChartView extends GLSurfaceView implements GLSurfaceView.Renderer {
	final SystemInfoFragment fragment;

	SystemChartView(SystemInfoFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
		// Starts the render thread, which later calls onSurfaceCreated with a current context;
		// glGetString has nothing to query before then.
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		fragment.glRenderer = gl.glGetString(GL10.GL_RENDERER);
		fragment.glVendor = gl.glGetString(GL10.GL_VENDOR);
		fragment.glVersion = gl.glGetString(GL10.GL_VERSION);
		fragment.glExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
		// The runnable uses this copy of the renderer string rather than reading the fragment
		// field later on the main thread.
		final String renderer = fragment.glRenderer;
		// onSurfaceCreated runs on the GL thread, so the text view is set on the main looper
		// instead.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fragment.gpuSizeText.setText(renderer);
			}
		});
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
