/*
 * Schedules native callbacks, identified by a long address, either on the GL rendering thread or
 * on dedicated looper threads. postMessage sends a delayed message carrying the address to a
 * handler. The main-thread handler forwards it to the GL view's event queue, so bindGLView must be
 * called first, while a handler from createNewHander runs the callback on its own thread.
 * getCurrentHandler lets code on either kind of thread find its handler, and exitLoop stops a
 * worker looper but leaves the main one running.
 */
package com.belsanex.android.framework.game;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AndroidRunLoop {
	static GLSurfaceView mGLSurfaceView = null;
	
	static final int RunRoopMsg = 255;	
	static Handler mMainHandler = new Handler(Looper.getMainLooper()){
		
		public void handleMessage(Message msg){
			switch(msg.what){
			case RunRoopMsg:
				// The boxed Long from postMessage is unboxed here, and the callback then runs on
				// the GL thread rather than the main thread.
				mGLSurfaceView.queueEvent(new RunLoopRunnable((long)msg.obj));
				break;
			}
		}
	};
	
	static public class RunLoopRunnable implements Runnable{
		long mCBAddr;
		
		RunLoopRunnable(long data) {
			mCBAddr = data;
		}
		public void run(){
			onSchedule(mCBAddr);	
		}
	}
	
	static public void postMessage(Handler h, int delay, long data){
		Message msg = h.obtainMessage(RunRoopMsg,data); 
		h.sendMessageDelayed(msg,delay);				
	}
	
	static class CustomThread extends Thread{
		volatile Handler handler = null;
		public void run(){
			Looper.prepare();			
			handler = new Handler(){
				
				public void handleMessage(Message msg){
					switch(msg.what){
					case RunRoopMsg:
						onSchedule((long)msg.obj);
						break;						
					}
				}
			};
			Looper.loop();
		}
		
		boolean inited(){
			return handler != null;
		}
	}	
	
	static public Handler createNewHander(){
		CustomThread t = new CustomThread();
		t.start();
		// wait until the new thread has created its looper handler
		while(!t.inited()){
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return t.handler;
	}
	
	static public Handler getMainHandler(){
		return mMainHandler;
	}
	
	static public Handler getCurrentHandler(){
		Thread t = Thread.currentThread();
		if(t instanceof CustomThread){
			return ((CustomThread)t).handler;
		}else{ 
			return getMainHandler();
		}
	}
	
	static void exitLoop(Handler handler){
		if(handler != getMainHandler()){
			handler.getLooper().quit();
		}
	}
	
	static long getThreadId(){
		return Thread.currentThread().getId();
	}
	
	public static native void onSchedule(long cbAddr);
	
	public static void bindGLView(GLSurfaceView view) {
		mGLSurfaceView = view;
	}
}
