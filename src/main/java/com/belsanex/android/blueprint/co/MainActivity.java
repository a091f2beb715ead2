/*
 * The static block loads the native library once per process. onCreate gives AndroidHelper the
 * activity, then builds the GL view and binds it to AndroidRunLoop before showing it. Pause and
 * resume are passed on to the view.
 */
package com.belsanex.android.blueprint.co;

import android.app.Activity;
import android.os.Bundle;

import com.belsanex.android.framework.game.AndroidHelper;
import com.belsanex.android.framework.game.AndroidRunLoop;
import com.belsanex.android.framework.game.view.MainGLSurfaceView;

/**
 * Launcher: loads the engine, initialises it and shows the game's GL view.
 */
public class MainActivity extends Activity {
	static {
		System.loadLibrary("game");
	}

	private MainGLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidHelper.init(this);
		mGLView = new MainGLSurfaceView(this);
		AndroidRunLoop.bindGLView(mGLView);
		setContentView(mGLView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// GLSurfaceView needs these calls to stop and restart its GL thread.
		mGLView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}
}
