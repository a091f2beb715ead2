package com.belsanex.android.framework.game.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.belsanex.android.framework.game.AndroidHelper;
import com.belsanex.android.framework.game.EditBoxDialog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view. As its own renderer it hands the surface size and each frame to the native
 * engine, at most AndroidHelper.mGameFps frames a second, and it carries text entry between
 * EditBoxDialog and the engine.
 */
public class MainGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private long mLastFrameTime = 0;

	public MainGLSurfaceView(Context context) {
		super(context);
		// Must come before setRenderer, which starts the GL thread; GLSurfaceView throws if the
		// version is set after it.
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeResize(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		// Sleeps out what is left of this frame's share of a second.
		long wait = mLastFrameTime + 1000 / AndroidHelper.mGameFps - SystemClock.uptimeMillis();
		// At 20 fps the share is 1000 / 20 = 50 ms: last frame at 1000, now 1030, so it sleeps 20.
		// Integer division makes 30 fps a 33 ms share; mGameFps must not be zero.
		if (wait > 0) {
			SystemClock.sleep(wait);
		}
		// Stamped after the sleep, so the render time counts inside the next frame's share.
		mLastFrameTime = SystemClock.uptimeMillis();
		nativeRender();
	}

	/**
	 * Called by the engine, on the view that AndroidRunLoop holds, to open the text-entry dialog
	 * on the UI thread.
	 */
	public void showEditBoxDialog(final String title, final String message,
			final int inputMode, final int maxLength) {
		// The dialog is built on the UI thread, which post reaches from whatever thread the engine
		// calls on.
		post(new Runnable() {
			public void run() {
				new EditBoxDialog(MainGLSurfaceView.this, title, message,
						inputMode, maxLength).show();
			}
		});
	}

	public void updateEditTextResult(final String text) {
		// queueEvent hands the text to the engine on the GL thread, the thread nativeRender runs
		// on.
		queueEvent(new Runnable() {
			public void run() {
				nativeUpdateEditTextResult(text);
			}
		});
	}

	public void editModeExit() {
		queueEvent(new Runnable() {
			public void run() {
				nativeEditModeExit();
			}
		});
	}

	private static native void nativeResize(int width, int height);

	private static native void nativeRender();

	private static native void nativeUpdateEditTextResult(String text);

	private static native void nativeEditModeExit();
}
