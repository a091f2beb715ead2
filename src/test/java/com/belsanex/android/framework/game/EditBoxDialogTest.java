/*
 * Checks text entry between the engine and EditBoxDialog. The test opens the dialog through the
 * view bound to AndroidRunLoop, then works its field, buttons, keyboard action and back key. It
 * reads what reached the engine from GameEngine log lines. Confirming hands the text and then an
 * exit, while cancelling or going back hands only exits. Input mode 7 hides the characters, and a
 * positive maxLength cuts the text.
 */
package com.belsanex.android.framework.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belsanex.android.blueprint.co.MainActivity;
import com.belsanex.android.framework.game.view.MainGLSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EditBoxDialogTest {
	private MainGLSurfaceView view;

	@Before
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(MainActivity.class).setup();
		// The engine reaches the view that AndroidRunLoop holds.
		view = (MainGLSurfaceView) AndroidRunLoop.mGLSurfaceView;
	}

	private EditBoxDialog open(int inputMode, int maxLength) {
		// showEditBoxDialog only posts to the UI thread, so the main looper must be idled before
		// the dialog exists. "Bob" becomes the field's initial text.
		view.showEditBoxDialog("Name", "Bob", inputMode, maxLength);
		shadowOf(Looper.getMainLooper()).idle();
		EditBoxDialog dialog = (EditBoxDialog) ShadowDialog.getLatestDialog();
		// The dialog focuses its text field after 200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return dialog;
	}

	private View button(EditBoxDialog dialog, String text) {
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first view whose text matches the label. get(0) throws if no button has it.
		return found.get(0);
	}

	/** What the engine was handed from the dialog, once the GL thread has run what was queued. */
	private List<String> engineCalls() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The GL thread runs its queue in order. Once this latch counts down, every call the
		// dialog queued earlier has run.
		view.queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return ShadowLog.getLogsForTag("GameEngine").stream().map(log -> log.msg)
				.filter(msg -> msg.startsWith("updateEditTextResult") || msg.equals("editModeExit"))
				.collect(Collectors.toList());
	}

	@Test
	public void okAndActionKeyHandTextThenExit() throws Exception {
		// Mode 0 with maxLength 0 gives plain text with no length limit, as the last test shows.
		EditBoxDialog dialog = open(0, 0);
		((EditText) dialog.getCurrentFocus()).setText("Alice");
		// This button hands the typed text first and the exit second, and it closes the dialog.
		button(dialog, "确定").performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("updateEditTextResult Alice", "editModeExit"), engineCalls());

		// Clearing the log lets the second round see only its own calls.
		ShadowLog.clear();
		dialog = open(0, 0);
		((EditText) dialog.getCurrentFocus()).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(Arrays.asList("updateEditTextResult Bob", "editModeExit"), engineCalls());
	}

	@Test
	public void cancelAndBackHandOnlyTheExit() throws Exception {
		EditBoxDialog dialog = open(0, 0);
		// This button closes the dialog and hands an exit but no text.
		button(dialog, "取消").performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("editModeExit"), engineCalls());

		ShadowLog.clear();
		dialog = open(0, 0);
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		List<String> calls = engineCalls();
		assertFalse(calls.isEmpty());
		// Back may hand the exit more than once. The test only requires at least one call, with no
		// text among them.
		assertTrue(calls.stream().allMatch(call -> call.equals("editModeExit")));
	}

	@Test
	public void modeSevenIsPasswordAndMaxLengthLimits() {
		// Mode 7 with maxLength 4 masks the input and keeps only four characters, so "secret"
		// becomes "secr".
		EditText input = (EditText) open(7, 4).getCurrentFocus();
		assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
		input.setText("secret");
		assertEquals("secr", input.getText().toString());

		input = (EditText) open(0, 0).getCurrentFocus();
		assertFalse(input.getTransformationMethod() instanceof PasswordTransformationMethod);
		input.setText("secret");
		// With maxLength 0 all six characters stay.
		assertEquals("secret", input.getText().toString());
	}
}
