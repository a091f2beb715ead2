/*
 * Shows a full-screen, translucent dialog with a title, a text field pre-filled with a message,
 * and OK and Cancel buttons, to collect text for a MainGLSurfaceView. The constructor turns the
 * caller's mode code into a keyboard mode and an input flag. onCreate builds the views, maps those
 * codes to InputType and IME bits, then focuses the field and raises the soft keyboard after a
 * short delay. Confirming with OK or the keyboard's action key hands the text to
 * updateEditTextResult before closing, and both dismiss and cancel call editModeExit before the
 * dialog closes.
 */
package com.belsanex.android.framework.game;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.android.framework.game.view.MainGLSurfaceView;

public class EditBoxDialog extends Dialog {

	private MainGLSurfaceView mGLView;

	private final String mTitle;
	private final String mMessage;
	private final int mInputMode;
	private final int mInputFlag;
	private final int mReturnType;
	private final int mMaxLength;

	private EditText mInputEditText;
	private TextView mTextViewTitle;
	private Button mOkBtn;
	private Button mCancelBtn;
	private boolean mIsMultiline;
	/**
	 * Keyboard mode codes matched in onCreate; codes 1 and 6, like any unlisted code, take the
	 * default multi-line text branch.
	 */
	private final int InputBoxKeyboardTypeDefault = 0;
	private final int InputBoxKeyboardTypeASCII = 1;
	private final int InputBoxKeyboardTypeNumbers = 2;
	private final int InputBoxKeyboardTypeURL = 3;
	private final int InputBoxKeyboardTypeEMail = 4;
	private final int InputBoxKeyboardTypePhonePad = 5;
	private final int InputBoxKeyboardTypeNamePhonePad = 6;
	/*
	 * enum EditBoxInputFlag
	 * {
	 *      kEditBoxInputFlagPassword = 0,
	 *      kEditBoxInputFlagSensitive,
	 *      kEditBoxInputFlagInitialCapsWord,
	 *      kEditBoxInputFlagInitialCapsSentence,
	 *      kEditBoxInputFlagInitialCapsAllCharacters
	 * };
	 */
	private final int kEditBoxInputFlagPassword = 0;
	private final int kEditBoxInputFlagSensitive = 1;
	private final int kEditBoxInputFlagInitialCapsWord = 2;
	private final int kEditBoxInputFlagInitialCapsSentence = 3;
	private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
	/*
	 * enum KeyboardReturnType
	 * {
	 *      kKeyboardReturnTypeDefault = 0,
	 *      kKeyboardReturnTypeDone,
	 *      kKeyboardReturnTypeSend,
	 *      kKeyboardReturnTypeSearch,
	 *      kKeyboardReturnTypeGo
	 * };
	 */
	private final int kKeyboardReturnTypeDefault = 0;
	private final int kKeyboardReturnTypeDone = 1;
	private final int kKeyboardReturnTypeSend = 2;
	private final int kKeyboardReturnTypeSearch = 3;
	private final int kKeyboardReturnTypeGo = 4;

	private int mInputModeContraints;
	private int mInputFlagConstraints;

	/**
	 * Mode code 7 becomes the default keyboard with flag 0, which onCreate maps to a password
	 * field; every other code keeps its mode and gets flag 1, which turns suggestions off. The
	 * return type is fixed at 1, so the action key always shows Done.
	 */
	public EditBoxDialog(final MainGLSurfaceView pGLView,
	                     final String pTitle, final String pMessage,
			final int pInputMode, final int pMaxLength) {
		super(pGLView.getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mGLView = pGLView;
		mTitle = pTitle;
		mMessage = pMessage;
		if (pInputMode == 7) {
			mInputMode = 0;
			mInputFlag = 0;
		} else {
			mInputMode = pInputMode;
			mInputFlag = 1;
		}
		mReturnType = 1;
		mMaxLength = pMaxLength;
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Integer.MIN_VALUE is 0x80000000 as ARGB, a half-transparent black that dims whatever
		// lies behind the dialog.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(
				Integer.MIN_VALUE));

		LinearLayout layout = new LinearLayout(this.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		mTextViewTitle = new TextView(this.getContext());
		LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textviewParams.leftMargin = textviewParams.rightMargin = this
				.convertDipsToPixels(10);
		textviewParams.gravity = Gravity.CENTER;
		mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layout.addView(mTextViewTitle, textviewParams);

		mInputEditText = new EditText(this.getContext());
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		editTextParams.gravity = Gravity.CENTER;
		//最小宽度
		mInputEditText.setMinimumWidth(480);
		editTextParams.leftMargin = editTextParams.rightMargin = this
				.convertDipsToPixels(10);
		layout.addView(mInputEditText, editTextParams);

		mOkBtn = new Button(this.getContext());
		mOkBtn.setText("确定");
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// The text is delivered before closeKeyboard and dismiss, so the view holds the
				// result before dismiss calls editModeExit.
				mGLView
						.updateEditTextResult(mInputEditText.getText().toString());
				closeKeyboard();
				dismiss();
			}
		});

		mCancelBtn = new Button(this.getContext());
		mCancelBtn.setText("取消");
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				closeKeyboard();
				dismiss();
			}
		});

		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.gravity = Gravity.CENTER;
		LinearLayout btnLayout = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Button margins and padding are raw pixels, unlike the title and field margins, which go
		// through convertDipsToPixels.
		btnParams.leftMargin = 40;
		btnParams.rightMargin = 40;
		mOkBtn.setPadding(20, 0, 20, 0);
		mCancelBtn.setPadding(20, 0, 20, 0);
		btnLayout.addView(mOkBtn, btnParams);
		btnLayout.addView(mCancelBtn, btnParams);
		layout.addView(btnLayout, btnLayoutParams);

		this.setContentView(layout, layoutParams);
		//全屏模式
		this.getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mTextViewTitle.setText(mTitle);
		mInputEditText.setText(mMessage);

		// NO_EXTRACT_UI keeps the keyboard from replacing the dialog with a full-screen editor in
		// landscape; oldImeOptions is re-read so each later action bit is OR-ed onto this flag
		// instead of dropping it.
		int oldImeOptions = mInputEditText.getImeOptions();
		mInputEditText.setImeOptions(oldImeOptions| EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		oldImeOptions = mInputEditText.getImeOptions();

		// Example: mode 2 gives TYPE_CLASS_NUMBER with signed numbers; combined below with flag 1,
		// this becomes a signed number field with suggestions off.
		switch (mInputMode) {
			case InputBoxKeyboardTypeDefault: {
				mInputModeContraints = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				break;
			}

			case InputBoxKeyboardTypeNumbers: {
				mInputModeContraints = InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
			}

			case InputBoxKeyboardTypePhonePad: {
				mInputModeContraints = InputType.TYPE_CLASS_PHONE;
				break;
			}

			case InputBoxKeyboardTypeURL: {
				mInputModeContraints = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_URI;
				break;
			}

			case InputBoxKeyboardTypeEMail: {
				mInputModeContraints = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
			}
			default:
				mInputModeContraints = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				break;
		}

		if (mIsMultiline) {
			mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}

		// This call applies only the mode bits, since mInputFlagConstraints is still 0 until the
		// switch below fills it; the call after that switch sets the final combined type.
		mInputEditText.setInputType(mInputModeContraints | mInputFlagConstraints);
		// The constructor produces only flag codes 0 and 1. For mode 7, the result is
		// TYPE_CLASS_TEXT with MULTI_LINE from the mode switch, plus VARIATION_PASSWORD here.
		switch (mInputFlag) {
			case kEditBoxInputFlagPassword: {
				mInputFlagConstraints = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD;
				break;
			}

			case kEditBoxInputFlagInitialCapsWord: {
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
				break;
			}

			case kEditBoxInputFlagInitialCapsSentence: {
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
				break;
			}

			case kEditBoxInputFlagInitialCapsAllCharacters: {
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
				break;
			}
			case kEditBoxInputFlagSensitive: {
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				break;
			}


			default:
				break;
		}

		mInputEditText.setInputType(mInputFlagConstraints
				| mInputModeContraints);

		switch (mReturnType) {
			case kKeyboardReturnTypeDefault:
				mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NONE);
				break;
			case kKeyboardReturnTypeDone:
				mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_DONE);
				break;
			case kKeyboardReturnTypeGo:
				mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_GO);
				break;
			case kKeyboardReturnTypeSearch:
				mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_SEARCH);
				break;
			case kKeyboardReturnTypeSend:
				mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_SEND);
				break;
			default:
				mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NONE);
				break;
		}

		// A max length of 0 or less leaves the field unlimited. The filter is set after setText,
		// so it limits later edits rather than cutting the pre-filled message.
		if (mMaxLength > 0) {
			mInputEditText.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(mMaxLength) });
		}

		/*
		 * Set focus to the edittext and open the virtual keyboard
		 */
		Handler initHandler = new Handler();
		// Handler() binds to the current thread's Looper, so the runnable runs 200 ms after
		// onCreate has returned; it moves the cursor to the end of the pre-filled text and opens
		// the keyboard on the focused field.
		initHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInputEditText.requestFocus();
				mInputEditText.setSelection(mInputEditText.length());
				openKeyboard();
			}
		}, 200);

		/*
		 * Submit when "Enter" on virtual keyboard is pressed
		 */
		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any real IME action, such as Done, submits. IME_NULL comes from an Enter key and
				// arrives for both down and up; only a non-null down event submits, so one press
				// is not handled twice, and the up event returns false.
				if (actionId != EditorInfo.IME_NULL
						|| (actionId == EditorInfo.IME_NULL && event != null && event
						.getAction() == KeyEvent.ACTION_DOWN)) {
					mGLView
							.updateEditTextResult(mInputEditText.getText().toString());
					closeKeyboard();
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Cancellation, such as from the Back key, also leaves edit mode on the view before the dialog
	 * closes.
	 */
	public void cancel() {
		mGLView.editModeExit();
		super.cancel();
	}

	/**
	 * Both buttons and the editor action close through here, so each of them exits edit mode on
	 * the view.
	 */
	public void dismiss() {
		mGLView.editModeExit();
		super.dismiss();
	}

	/**
	 * Scales by screen density and rounds, e.g. 10 dips give 15 pixels at density 1.5 and 20 at
	 * density 2.0.
	 */
	private int convertDipsToPixels(final float pDIPs) {
		final float scale = this.getContext().getResources()
				.getDisplayMetrics().density;
		return Math.round(pDIPs * scale);
	}

	/**
	 * Opens the virtual keyboard for text input
	 */
	private void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for the keyboard with no implicit or forced option; the field must already
		// have focus, which the delayed runnable requests first.
		imm.showSoftInput(mInputEditText, 0);
	}

	/**
	 * Closes the virtual keyboard for text input
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field's window token is only valid while its window exists, so callers hide the
		// keyboard before dismiss.
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}
}
