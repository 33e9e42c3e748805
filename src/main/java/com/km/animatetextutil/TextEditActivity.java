/*
 * Edits a piece of text of at most 100 characters, handed in and returned through the "content"
 * intent extra, with a live count of the characters left. When the stored country equals "IND"
 * (ignoring case), it also offers a custom on-screen keyboard for several Indian scripts, used in
 * place of the system input method. The keyboard position saved in PreferenceHelper (0 for the
 * system keyboard, 1 to 6 for a script) drives which layout switchKeyboard loads and which option
 * highlightKeyboardOption marks. KeyboardListener turns custom key presses into edits of the
 * EditText, and the touch listeners decide which keyboard appears when the text is tapped.
 */
package com.km.animatetextutil;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.km.textoverphoto.R;
import com.km.textoverphoto.util.PackageUtils;
import com.km.textoverphoto.utility.PreferenceHelper;
import com.km.textoverphoto.view.CustomKeyboardView;

public class TextEditActivity extends AppCompatActivity {

	private EditText editContent;
	private TextView txtViewLength;
	/**
	 * Both the length filter and the remaining-characters counter read this value, so the counter
	 * matches the filter only while the two agree.
	 */
	private int maxLength = 100;

	/**
	 * Stays null unless the country check in onCreate passes; onResume and onBackPressed test for
	 * null because of that.
	 */
	private CustomKeyboardView keyboardView;
	private Keyboard keyboard;

	static {
		// Runs once when the class loads, before any layout inflation, so vector drawables
		// referenced from resources can be loaded on older platform versions.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_edit);
		editContent = (EditText) findViewById(R.id.edittext_content);
		// The filter is installed before the incoming text is set, so content longer than
		// maxLength is cut to 100 characters by the filter.
		setMaxLength(maxLength);
		txtViewLength = (TextView)findViewById(R.id.txtViewLength);

		Intent intent = getIntent();
		if(intent != null) {
			// A missing extra gives a null string, which TextView shows as empty text.
			editContent.setText(intent.getStringExtra("content"));
		}

		if (editContent.getText().toString().trim().length() >= 0) {
			editContent.setSelection(editContent.getText().length());
			// Remaining count, for example 100 - 37 = 63 when 37 characters are present.
			int intCount = maxLength - editContent.length();
			txtViewLength.setText(intCount + "");
			editContent.setCursorVisible(true);
		}
		editContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try
				{
					// Recomputed on every change, including changes made by setText in
					// KeyboardListener.onText.
					int intCount = maxLength - editContent.length();
					txtViewLength.setText(intCount + "");
				}
				catch (NumberFormatException mne)
				{

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Custom keyboard setup runs only here. setupTextTouchListener is called last, so its
		// touch listener replaces the one installed in setupCustomKeyboard.
		if (PreferenceHelper.getCountry(this).equalsIgnoreCase("IND")) {
			findViewById(R.id.image_view_select_keyboard).setVisibility(View.VISIBLE);
			setupCustomKeyboard();
			setupTextTouchListener();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen starts with the custom keyboard hidden; the next tap on the
		// text brings it back through the touch listener.
		if(keyboardView!=null)
		{
			keyboardView.setVisibility(View.GONE);
		}
	}

	private void setupTextTouchListener() {
		// Every touch reapplies the saved keyboard choice, with animation allowed, before the tap
		// is turned into a cursor position.
		editContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switchKeyboard(PreferenceHelper.getSelectedKeyboardPosition(TextEditActivity.this), true, false);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Layout layout = ((EditText) v).getLayout();
					// Touch coordinates are view-relative, so the scroll offsets are added to
					// reach layout coordinates before finding the line and the character offset.
					float x = event.getX() + editContent.getScrollX();
					int line = layout.getLineForVertical((int) (event.getY() + editContent.getScrollY()));
					int offset = layout.getOffsetForHorizontal(line, x);
					if (offset > 0) {
						// A tap past the end of the touched line keeps the offset and any other tap
						// places the cursor one before it.
						if (x > layout.getLineMax(line)) {
							editContent.setSelection(offset); // touch right side of the last character

						} else
							editContent.setSelection(offset - 1); //touch left side of the any other character except the last one
					}
					editContent.setCursorVisible(true);

				}
				// The event is still passed to the EditText so its own handling runs, and true is
				// returned so no other listener receives it.
				editContent.onTouchEvent(event);
				// The system keyboard is hidden after the EditText handles the touch, so only the
				// custom keyboard stays on screen.
				hideSoftInput(TextEditActivity.this);
				return true;
			}
		});
	}

	/**
	 * Positions 0 to 6 map to the same options, in the same order, as onSelectKeyboardClicked; any
	 * other value leaves the current marks unchanged, without clearing them.
	 */
	private void highlightKeyboardOption(int position) {
		if (position == 0) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_default))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);

		} else if (position == 1) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_hindi))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
		} else if (position == 2) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_gujarati))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
		} else if (position == 3) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_marathi))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
		} else if (position == 4) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_kannada))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
		} else if (position == 5) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_tamil))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
		} else if (position == 6) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_punjabi))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
		}
	}

	/**
	 * switchKeyboard is called with both flags false, so the layout is loaded into the field but
	 * not shown until a touch.
	 */
	private void setupCustomKeyboard() {
		keyboardView = (CustomKeyboardView) findViewById(R.id.keyboardView);

		highlightKeyboardOption(PreferenceHelper.getSelectedKeyboardPosition(this));
		switchKeyboard(PreferenceHelper.getSelectedKeyboardPosition(this), false, false);

		// Any touch listener that switchKeyboard set above is replaced by this one.
		editContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.edittext_content) {
					// Stops parent views from taking over the gesture while the finger is down;
					// the request is released on ACTION_UP.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				// Returning false lets the EditText handle the touch as well.
				return false;
			}
		});
	}

	/**
	 * Resets every option to the plain icon so that at most one option carries the coloured mark.
	 */
	private void clearKeyboardOptionHighlights() {
		((TextView) findViewById(R.id.text_view_keyboard_default))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
		((TextView) findViewById(R.id.text_view_keyboard_hindi))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
		((TextView) findViewById(R.id.text_view_keyboard_gujarati))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
		((TextView) findViewById(R.id.text_view_keyboard_marathi))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
		((TextView) findViewById(R.id.text_view_keyboard_kannada))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
		((TextView) findViewById(R.id.text_view_keyboard_tamil))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
		((TextView) findViewById(R.id.text_view_keyboard_punjabi))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
	}

	/**
	 * Attached to the keyboard view by switchKeyboard. Text keys arrive through onText, while key
	 * codes arrive through onKey.
	 */
	public class KeyboardListener implements KeyboardView.OnKeyboardActionListener
	{
		private Activity activity;
		EditText editText;
		CustomKeyboardView keyboardView;


		public KeyboardListener(Activity activity, EditText editText, CustomKeyboardView keyboardView)
		{
			this.activity = activity;
			this.editText = editText;
			this.keyboardView = keyboardView;
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Enter and delete are turned into real key events; every other code only goes through
			// the page switch below, and unlisted codes do nothing.
			if (primaryCode != KeyEvent.KEYCODE_ENTER && primaryCode != KeyEvent.KEYCODE_DEL) {
				// negative codes switch between the layout pages of each script
				switch (primaryCode) {
					case -117:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_punj1));
						break;
					case -116:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_punj2));
						break;
					case -115:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_tam1));
						break;
					case -114:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_tam2));
						break;
					case -113:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_knd1));
						break;
					case -112:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_knd2));
						break;
					case -111:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_mar1));
						break;
					case -110:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_mar2));
						break;
					case -109:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_guj1));
						break;
					case -108:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_guj2));
						break;
					case -107:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_hin1));
						break;
					case -106:
						keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_hin2));
						break;
					default:
						break;
				}
			} else {
				// Only an ACTION_DOWN event is built, flagged as coming from a soft keyboard and
				// keeping touch mode.
				long eventTime = System.currentTimeMillis();

				KeyEvent event = new KeyEvent(eventTime, eventTime,
						KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
						KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
				// Dispatching through the activity delivers the key to the focused view, which
				// handles enter or delete as a hardware key press would.
				activity.dispatchKeyEvent(event);
			}
		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onText(CharSequence text) {
			// The text is split at the cursor so the key's text is inserted there instead of being
			// appended.
			int selectionEnd = editText.getSelectionEnd();
			String s = editText.getText().toString();
			String sbf = "";
			String sbl = "";
			if (selectionEnd < s.length()) {
				sbf = s.substring(0, selectionEnd);
				sbl = s.substring(selectionEnd);
			} else {
				sbf = s;
			}
			// setText passes through the length filter, so the result is cut to 100 characters;
			// for example 98 characters plus a 3-character insert keeps 100.
			editText.setText(sbf + text + sbl);

			// The cursor moves past the inserted text below 100, the same as maxLength; at 100 or
			// above it stays where it was.
			if (selectionEnd < 100) {
				editText.setSelection(Math.min(selectionEnd + text.length(), editText.length()));
			} else {
				// At 100 or above the old position is kept, and because the text is capped at 100
				// it is still within range.
				editText.setSelection(selectionEnd);
			}
		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void swipeUp() {

		}
	}

	/**
	 * Animates only from GONE; a view that is already visible or INVISIBLE is left as it is.
	 */
	private void showKeyboardWithAnimation() {
		if (keyboardView.getVisibility() == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
			keyboardView.showWithAnimation(animation);
		}
	}

	private void showKeyboardLayoutSelector() {
		findViewById(R.id.select_keyboard_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Position 0 gives the system keyboard; 1 to 6 load the first page of a script.
	 * switchKeyboardOnly swaps the layout without showing it, showAnimationIfSelecting slides the
	 * keyboard in, and with both false only the keyboard field is set.
	 */
	public void switchKeyboard(int keyboardPosition, boolean showAnimationIfSelecting, boolean switchKeyboardOnly) {
		keyboardView.setPreviewEnabled(false);
		// Choosing the system keyboard also drops the touch listener, so taps behave normally and
		// no custom keyboard is triggered.
		if (keyboardPosition == 0) {
			keyboardView.setVisibility(View.GONE);
			showSoftInput();
			editContent.setOnTouchListener(null);

		} else {
			hideSoftInput(this);
			if (keyboardPosition == 1) {
				keyboard = new Keyboard(this, R.xml.kbd_hin1);
				if (switchKeyboardOnly) {
					keyboardView.setKeyboard(keyboard);
					if (!keyboardView.isShown()) {
						keyboardView.setVisibility(View.GONE);
					}
				} else if (showAnimationIfSelecting) {
					// The view must still be GONE when the animation check runs, which is why it
					// is made visible only afterwards.
					showKeyboardWithAnimation();
					keyboardView.setVisibility(View.VISIBLE);
					keyboardView.setKeyboard(keyboard);
				}
			} else if (keyboardPosition == 2) {
				// Before loading this layout, checks whether the device can render the sample text
				// passed in.
				if (PackageUtils.canDisplayText(this, "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0")) {
					keyboard = new Keyboard(this, R.xml.kbd_guj1);
					if (switchKeyboardOnly) {
						keyboardView.setKeyboard(keyboard);
						if (!keyboardView.isShown()) {
							keyboardView.setVisibility(View.GONE);
						}
					} else if (showAnimationIfSelecting) {
						showKeyboardWithAnimation();
						keyboardView.setVisibility(View.VISIBLE);
						keyboardView.setKeyboard(keyboard);
					}
				} else {

					// If the check fails, an alert is shown, the custom keyboard is hidden, the
					// system keyboard is shown and the touch listener is removed. The early return
					// skips attaching a new key listener.
					PackageUtils.showAlert(this, getResources().getString(R.string.app_name),
							"Gujarati keyboard is not supported by your device");
					keyboard = new Keyboard(this, R.xml.kbd_hin1);
					keyboardView.setVisibility(View.GONE);
					InputMethodManager inputMethodManager =
							(InputMethodManager) getSystemService(TextEditActivity.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(editContent,0);
					editContent.setOnTouchListener(null);
					return;
				}

			} else if (keyboardPosition == 3) {

				keyboard = new Keyboard(this, R.xml.kbd_mar1);
				if (switchKeyboardOnly) {
					keyboardView.setKeyboard(keyboard);
					if (!keyboardView.isShown()) {
						keyboardView.setVisibility(View.GONE);
					}
				} else if (showAnimationIfSelecting) {
					showKeyboardWithAnimation();
					keyboardView.setVisibility(View.VISIBLE);
					keyboardView.setKeyboard(keyboard);
				}
			} else if (keyboardPosition == 4) {
				keyboard = new Keyboard(this, R.xml.kbd_knd1);

				if (switchKeyboardOnly) {
					keyboardView.setKeyboard(keyboard);
					if (!keyboardView.isShown()) {
						keyboardView.setVisibility(View.GONE);
					}
				} else if (showAnimationIfSelecting) {
					showKeyboardWithAnimation();
					keyboardView.setVisibility(View.VISIBLE);
					keyboardView.setKeyboard(keyboard);
				}
			} else if (keyboardPosition == 5) {
				keyboard = new Keyboard(this, R.xml.kbd_tam1);
				if (switchKeyboardOnly) {
					keyboardView.setKeyboard(keyboard);
					if (!keyboardView.isShown()) {
						keyboardView.setVisibility(View.GONE);
					}
				} else if (showAnimationIfSelecting) {
					showKeyboardWithAnimation();
					keyboardView.setVisibility(View.VISIBLE);
					keyboardView.setKeyboard(keyboard);
				}
			} else if (keyboardPosition == 6) {
				// Same render check as the earlier branch, with the fallback placed first this
				// time.
				if (!PackageUtils.canDisplayText(this, "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40 \u0a26\u0a47")) {
					PackageUtils.showAlert(this, getResources().getString(R.string.app_name),
							"Punjabi keyboard is not supported by your device");
					keyboard = new Keyboard(this, R.xml.kbd_hin1);
					keyboardView.setVisibility(View.GONE);
					InputMethodManager inputMethodManager =
							(InputMethodManager) getSystemService(TextEditActivity.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(editContent,0);
					editContent.setOnTouchListener(null);
					return;
				} else {
					keyboard = new Keyboard(this, R.xml.kbd_punj1);
					if (switchKeyboardOnly) {
						keyboardView.setKeyboard(keyboard);
						if (!keyboardView.isShown()) {
							keyboardView.setVisibility(View.GONE);
						}
					} else if (showAnimationIfSelecting) {
						showKeyboardWithAnimation();
						keyboardView.setVisibility(View.VISIBLE);
						keyboardView.setKeyboard(keyboard);
					}
				}
			}
			// A new listener is created on each call; it acts on the EditText and keyboard view
			// passed in.
			keyboardView.setOnKeyboardActionListener(new KeyboardListener(this, editContent,keyboardView));
			// Reinstalls the touch listener that reapplies the saved keyboard on each tap.
			setupTextTouchListener();
		}
	}

	private void showSoftInput() {
		InputMethodManager imm =
				(InputMethodManager) getSystemService(TextEditActivity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editContent, 0);
	}

	/**
	 * The window token of the EditText is used, so the system keyboard is hidden only when it
	 * belongs to this window.
	 */
	public void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
	}


	public void onClickCancel(View view) {
		onBackPressed();

	}

	@Override
	public void onBackPressed() {
		// When the custom keyboard is visible, the first back press hides it, and a later press
		// leaves the screen.
		if (keyboardView != null && keyboardView.isShown()) {
			keyboardView.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	public void onClickDone(View view) {
		// Only empty text is rejected; text made only of spaces is not empty and is returned.
		if (!editContent.getText().toString().isEmpty()) {
			Intent data = new Intent();
			data.putExtra("content", editContent.getText().toString());
			setResult(RESULT_OK, data);
			finish();
		} else {
			Toast.makeText(this, R.string.edit_alert, Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Replaces every existing filter on the EditText with a single length filter. The counter
	 * still uses the field, not this argument.
	 */
	public void setMaxLength(int maxLength) {
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		editContent.setFilters(fArray);
	}


	/**
	 * Each option marks itself, saves its position and calls switchKeyboard with
	 * switchKeyboardOnly true, so a script layout is swapped in but appears only on the next tap
	 * on the text.
	 */
	public void onSelectKeyboardClicked(View view) {
		if (view.getId() == R.id.text_view_keyboard_default) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_default))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
			PreferenceHelper.setSelectedKeyboardPosition(this, 0);
			switchKeyboard(0, true, true);
		} else if (view.getId() == R.id.text_view_keyboard_hindi) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_hindi))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);

			PreferenceHelper.setSelectedKeyboardPosition(this, 1);
			switchKeyboard(1, true, true);
		} else if (view.getId() == R.id.text_view_keyboard_gujarati) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_gujarati))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
			PreferenceHelper.setSelectedKeyboardPosition(this, 2);
			switchKeyboard(2, true, true);
		} else if (view.getId() == R.id.text_view_keyboard_marathi) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_marathi))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
			PreferenceHelper.setSelectedKeyboardPosition(this, 3);
			switchKeyboard(3, true, true);
		} else if (view.getId() == R.id.text_view_keyboard_kannada) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_kannada))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
			PreferenceHelper.setSelectedKeyboardPosition(this, 4);
			switchKeyboard(4, true, true);
		} else if (view.getId() == R.id.text_view_keyboard_tamil) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_tamil))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
			PreferenceHelper.setSelectedKeyboardPosition(this, 5);
			switchKeyboard(5, true, true);
		} else if (view.getId() == R.id.text_view_keyboard_punjabi) {
			clearKeyboardOptionHighlights();
			((TextView) findViewById(R.id.text_view_keyboard_punjabi))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
			PreferenceHelper.setSelectedKeyboardPosition(this, 6);
			switchKeyboard(6, true, true);
		}

	}

	/**
	 * Only shows the option panel; a choice is applied through onSelectKeyboardClicked.
	 */
	public void onClickSelectKeyboard(View view) {
		showKeyboardLayoutSelector();
	}

	public void onClickCancelSelectKeyboard(View view) {
		// Hides the option panel and leaves the saved keyboard choice unchanged.
		findViewById(R.id.select_keyboard_layout).setVisibility(View.GONE);
	}
}
