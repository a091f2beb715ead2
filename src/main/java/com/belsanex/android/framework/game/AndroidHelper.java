/*
 * Prepares the app's storage directories once and hands them, with the asset manager, to native
 * code, then offers small device queries. init stores the Application from the given Activity on
 * every call, but it builds the paths and calls native init only on the first call. hasNet and
 * simValid read that stored Application, so init must run before them. The docs directory goes
 * under external storage when it is mounted and under the system data directory otherwise. The
 * frame-rate field is shared static state written through setFps.
 */
package com.belsanex.android.framework.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;

public class AndroidHelper {	
	private static boolean inited = false;
	private static Application mApp = null;
	public static final byte[] BASE_DIR = { 83, 111, 110, 110, 101, 110, 98, 108, 117, 109, 101 };
	public static int mGameFps = 30;
	
	public static void init(Activity act) {
		mApp = act.getApplication();
		if (!inited) {
			String dataDir = mApp.getFilesDir().getAbsolutePath() + "/";
			// The directory name is built from the BASE_DIR bytes, and mode 0 is the private mode.
			String sfDataDir = mApp.getDir(new String(BASE_DIR), 0).getAbsolutePath() + "/";
			File file = new File(sfDataDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String pkgName = mApp.getPackageName();
			// androidDir stays null when external storage is not mounted, so native init then
			// receives null for it.
			String androidDir = null;
			String docsDir;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				androidDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/";
				docsDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Sonnenblume/docs/" + pkgName + "/";
			} else {
				docsDir = Environment.getDataDirectory().getAbsolutePath()
						+ "/Sonnenblume/docs/" + pkgName + "/";
			}
			File docDir = new File(docsDir);
			if (!docDir.exists()) {
				docDir.mkdirs();
			}
			init(mApp, mApp.getAssets(), androidDir, dataDir, docsDir,
					sfDataDir);
			inited = true;
		}
	}
	
	public static boolean hasNet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mApp.getSystemService(mApp.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}
	
	public static void setFps(int fps) {
		mGameFps = fps;
	}
	
	public static boolean simValid() {
		TelephonyManager tm = (TelephonyManager)mApp.getSystemService(mApp.TELEPHONY_SERVICE);
		boolean valid = false;
		// Only SIM_STATE_READY gives true; every other state, whether listed or not, leaves valid
		// false.
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:    
            break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:    
            break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:    
            break;
		case TelephonyManager.SIM_STATE_READY:    
			valid = true;
            break;
		case TelephonyManager.SIM_STATE_UNKNOWN:    
            break;
		}
		
		return valid;
	}

	private static native void init(Context ctx, AssetManager assetMgr,
			String androidDir, String appDir, String docsDir, String sfDir);
}
