/*
 * Checks how AndroidRunLoop hands scheduled callbacks to the engine. The engine logs each one as
 * "onSchedule cb=<id> thread=<thread id>". The main handler delivers a callback on the GL thread
 * once its delay has passed. A worker handler from createNewHander delivers on its own thread.
 * exitLoop ends a worker's thread but leaves the main looper running.
 */
package com.belsanex.android.framework.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.belsanex.android.blueprint.co.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AndroidRunLoopTest {
	@Before
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Returns the onSchedule messages in the order the engine logged them.
	 */
	private static List<String> schedules() {
		return ShadowLog.getLogsForTag("GameEngine").stream().map(log -> log.msg)
				.filter(msg -> msg.startsWith("onSchedule")).collect(Collectors.toList());
	}

	/** Runs on the thread that the handler's looper, or the bound view's GL thread, serves. */
	private static long threadOf(Handler handler) throws InterruptedException {
		// The one-element array and the latch let the lambda pass its result out and let the
		// caller block until it has run on the other thread.
		long[] id = new long[1];
		CountDownLatch done = new CountDownLatch(1);
		Runnable record = () -> {
			id[0] = AndroidRunLoop.getThreadId();
			done.countDown();
		};
		if (handler == null) {
			// A null handler means the GL thread. Events queued there run in order, so this call
			// also flushes anything queued earlier.
			AndroidRunLoop.mGLSurfaceView.queueEvent(record);
		} else {
			handler.post(record);
		}
		// The five-second cap makes a stuck thread fail the test instead of hanging it.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return id[0];
	}

	@Test
	public void mainHandlerSchedulesOnGlThreadAfterDelay() throws Exception {
		// Asks for callback 42 after 100 ms.
		AndroidRunLoop.postMessage(AndroidRunLoop.getMainHandler(), 100, 42L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
		long glThread = threadOf(null);
		// At 99 ms nothing has reached the engine yet, even after the GL queue was flushed.
		assertTrue(schedules().isEmpty());

		// One more millisecond reaches the 100 ms delay. The second flush makes sure the forwarded
		// call has run, and it must have run on the GL thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		threadOf(null);
		assertEquals(List.of("onSchedule cb=42 thread=" + glThread), schedules());
		// The test thread serves the main looper, so getCurrentHandler called here returns the
		// main handler.
		assertSame(AndroidRunLoop.getMainHandler(), AndroidRunLoop.getCurrentHandler());
	}

	@Test
	public void workerSchedulesOnItsThreadAndExits() throws Exception {
		Handler worker = AndroidRunLoop.createNewHander();
		// A zero delay runs at once on the worker's own looper thread.
		AndroidRunLoop.postMessage(worker, 0, 7L);
		long workerThread = threadOf(worker);
		assertEquals(List.of("onSchedule cb=7 thread=" + workerThread), schedules());

		Handler[] current = new Handler[1];
		// runWithScissors blocks until the lambda has run on the worker thread, so
		// getCurrentHandler is read from there.
		worker.runWithScissors(() -> current[0] = AndroidRunLoop.getCurrentHandler(), 5000);
		assertSame(worker, current[0]);
		assertNotSame(AndroidRunLoop.getMainHandler(), worker);

		AndroidRunLoop.exitLoop(worker);
		Thread thread = worker.getLooper().getThread();
		// join returns after five seconds at most. The check below then shows whether exitLoop
		// ended the worker's thread.
		thread.join(5000);
		assertFalse(thread.isAlive());

		// The same call on the main handler must not stop the main looper. The post below still
		// runs.
		AndroidRunLoop.exitLoop(AndroidRunLoop.getMainHandler());
		boolean[] ran = new boolean[1];
		AndroidRunLoop.getMainHandler().post(() -> ran[0] = true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[0]);
	}
}
