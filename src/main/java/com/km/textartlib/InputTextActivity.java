/*
 * Lets the user edit a piece of text and returns it to the calling activity as the "content"
 * extra, prefilled from the same extra of the starting intent. When the stored country is "IND",
 * the screen also offers an in-app keyboard with several Indian-language layouts.
 * setKeyboardLayout builds the chosen Keyboard from XML, shows it in keyboardView or swaps it
 * there, connects a KeyboardActionHandler that edits the text, and installs a touch listener on
 * the field. That listener re-applies the saved layout on each touch, places the cursor itself and
 * keeps the system soft keyboard hidden. Position 0, or a script the device cannot render, falls
 * back to the system soft keyboard. The chosen position is saved through PreferenceHelper and read
 * back at setup and on every touch.
 */
package com.km.textartlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Layout;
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

public class InputTextActivity extends AppCompatActivity {
    private EditText editText;

    /**
     * Last layout built by setKeyboardLayout; the view is given it only on the show or
     * language-change paths.
     */
    private Keyboard keyboard;
    /**
     * Stays null unless the country is "IND", which is why onResume and onBackPressed check it;
     * setKeyboardLayout and the selector methods assume it has been assigned.
     */
    private CustomKeyboardView keyboardView;

    static {
        // Runs once when the class loads, before this activity inflates any layout, so AppCompat
        // can load vector drawables from resources, such as the compound drawables set below.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Goes through onBackPressed, so with the in-app keyboard open a first cancel only hides it,
     * and a second one leaves the screen.
     */
    public void onClickCancel(View view) {
        onBackPressed();
    }

    /**
     * Hides the layout-selection panel without changing the saved layout.
     */
    public void onClickCancelSelectKeyboard(View view) {
        findViewById(R.id.select_keyboard_layout).setVisibility(View.GONE);
    }

    /**
     * Only non-empty text is returned. The check does not trim, so text made only of spaces, such
     * as " ", still counts and is sent back. The view argument is ignored, which lets onCreate
     * call this with null.
     */
    public void onClickDone(View view) {
        if (!editText.getText().toString().isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("content", editText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, R.string.please_write_something, Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickSelectKeyboard(View view) {
        showKeyboardLayoutSelector();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_input_text);
        this.editText = (EditText) findViewById(R.id.edittext_content);
        findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickDone(null);
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            editText.setText(intent.getStringExtra("content"));
            // Puts the cursor after the prefilled text, for example at 5 for "Hello".
            editText.setSelection(editText.getText().length());
            editText.setCursorVisible(true);
        }

        // The in-app keyboard and its selector are set up only for this country; elsewhere
        // keyboardView stays null and the field uses only the system input method.
        if (PreferenceHelper.getCountry(this).equalsIgnoreCase("IND")) {
            findViewById(R.id.image_view_select_keyboard).setVisibility(View.VISIBLE);
            // Must run before anything touches keyboardView, because it assigns that field, which
            // setKeyboardLayout and the touch listener dereference.
            setupIndianKeyboard();
            attachCursorTouchListener();
        }
    }

    /**
     * Installs a listener that takes over touches on the field. Every event re-applies the saved
     * layout, and an ACTION_UP moves the cursor to the touched character. The event is then passed
     * to the EditText itself and the system keyboard is hidden again. Returning true marks the
     * event as handled.
     */
    private void attachCursorTouchListener() {

        //Attach TouchListener to move the cursor around the EditText.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Runs on every touch event, not only on ACTION_UP. With shouldAnimate true and
                // isLanguageChanged false it shows the custom keyboard, and because
                // setKeyboardLayout ends by calling attachCursorTouchListener, a fresh copy of
                // this listener is installed each time. Position 0 removes the listener instead
                // and shows the system keyboard.
                setKeyboardLayout(PreferenceHelper.getSelectedKeyboardPosition
                        (InputTextActivity.this), true, false);
                if (motionEvent.getAction()
                        == MotionEvent.ACTION_UP) {
                    Layout layout = ((EditText) v).getLayout();
                    // Adding the scroll offsets turns view coordinates into layout coordinates, so
                    // a touch in a scrolled field still maps to the right line and character.
                    float x = motionEvent.getX() + editText.getScrollX();
                    int trailingLineIndex = layout.getLineForVertical((int) (motionEvent.getY() + editText.getScrollY()));
                    int offset = layout.getOffsetForHorizontal(trailingLineIndex, x);
                    // With offset 0 the selection is not changed here. Past the line's right edge,
                    // for example x = 120 on a line whose widest point is 100, the cursor goes to
                    // offset itself, the end of that line. Inside the line, an offset of 4 gives
                    // selection 3.
                    if (offset > 0)
                        if (x > layout.getLineMax(trailingLineIndex))
                            editText.setSelection(offset);     // touch was at end of text
                        else
                            editText.setSelection(offset - 1);
                    editText.setCursorVisible(true);
                }
                // Forwarded after the selection is set, so the EditText still handles focus and
                // its own touch behaviour. Hiding the system keyboard afterwards stops it from
                // opening over the in-app one.
                editText.onTouchEvent(motionEvent);
                hideSoftKeyboard(InputTextActivity.this);


                return true;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The screen resumes with the in-app keyboard closed; it opens again on the next touch of
        // the field.
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible in-app keyboard and leaves the activity only when that
        // keyboard is already hidden or absent.
        if (keyboardView != null && keyboardView.isShown()) {
            keyboardView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Assigns keyboardView, marks the saved layout in the selector and prepares it with both flags
     * false. For a non-zero position that builds the Keyboard and attaches the action handler
     * without showing the view. Position 0, or a script the device cannot render, switches to the
     * system keyboard.
     */
    private void setupIndianKeyboard() {
        keyboardView = findViewById(R.id.keyboardView);
        highlightSelectedLanguage(PreferenceHelper.getSelectedKeyboardPosition(this));
        setKeyboardLayout(PreferenceHelper.getSelectedKeyboardPosition
                (this), false, false);


        // Returning false leaves the touch unconsumed, so the EditText still receives it.
        editText.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if ((v.getId() == R.id.edittext_content)) {
                            // Keep the parent from intercepting touches on the text field
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                                // Let the parent intercept again once the touch ends
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Resets every language row in the selector to the plain checkmark icon; callers then mark one
     * row with the coloured icon.
     */
    private void clearLanguageCheckmarks() {
        ((TextView) findViewById(R.id.text_view_keyboard_default)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
        ((TextView) findViewById(R.id.text_view_keyboard_hindi)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
        ((TextView) findViewById(R.id.text_view_keyboard_gujarati)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
        ((TextView) findViewById(R.id.text_view_keyboard_marathi)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
        ((TextView) findViewById(R.id.text_view_keyboard_kannada)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
        ((TextView) findViewById(R.id.text_view_keyboard_tamil)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);
        ((TextView) findViewById(R.id.text_view_keyboard_punjabi)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline, 0);

    }

    /**
     * Positions 0 to 6 map to the default, Hindi, Gujarati, Marathi, Kannada, Tamil and Punjabi
     * rows, matching setKeyboardLayout and onSelectKeyboardClicked; any other value changes no
     * row.
     */
    private void highlightSelectedLanguage(int keyboardLayout) {
        if (keyboardLayout == 0) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_default)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
        } else if (keyboardLayout == 1) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_hindi)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
        } else if (keyboardLayout == 2) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_gujarati)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
        } else if (keyboardLayout == 3) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_marathi)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
        } else if (keyboardLayout == 4) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_kannada)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
        } else if (keyboardLayout == 5) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_tamil)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
        } else if (keyboardLayout == 6) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_punjabi)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
        }
    }

    /**
     * Animates only while the view is GONE, so a keyboard already on screen does not slide in
     * again.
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
     * Opens the system input method for editText; used when the in-app keyboard is turned off or
     * cannot render the chosen script.
     */
    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);

    }

    /**
     * Uses editText's window token whatever activity is passed; only the input method service
     * comes from the argument.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Each row saves its position and calls setKeyboardLayout with isLanguageChanged true. That
     * swaps the layout in place and keeps a hidden keyboard hidden, and shouldAnimate is not
     * consulted on that path. Clicks from any other view do nothing.
     */
    public void onSelectKeyboardClicked(View view) {
        if (view.getId() == R.id.text_view_keyboard_default) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_default)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);

            PreferenceHelper.setSelectedKeyboardPosition(InputTextActivity.this, 0);
            setKeyboardLayout(0, true, true);
        } else if (view.getId() == R.id.text_view_keyboard_hindi) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_hindi)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
            PreferenceHelper.setSelectedKeyboardPosition(InputTextActivity.this, 1);
            setKeyboardLayout(1, true, true);
        } else if (view.getId() == R.id.text_view_keyboard_gujarati) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_gujarati)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
            PreferenceHelper.setSelectedKeyboardPosition(InputTextActivity.this, 2);
            setKeyboardLayout(2, true, true);
        } else if (view.getId() == R.id.text_view_keyboard_marathi) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_marathi)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
            PreferenceHelper.setSelectedKeyboardPosition(InputTextActivity.this, 3);
            setKeyboardLayout(3, true, true);
        } else if (view.getId() == R.id.text_view_keyboard_kannada) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_kannada)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
            PreferenceHelper.setSelectedKeyboardPosition(InputTextActivity.this, 4);
            setKeyboardLayout(4, true, true);
        } else if (view.getId() == R.id.text_view_keyboard_tamil) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_tamil)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
            PreferenceHelper.setSelectedKeyboardPosition(InputTextActivity.this, 5);
            setKeyboardLayout(5, true, true);
        } else if (view.getId() == R.id.text_view_keyboard_punjabi) {
            clearLanguageCheckmarks();
            ((TextView) findViewById(R.id.text_view_keyboard_punjabi)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_outline_colored, 0);
            PreferenceHelper.setSelectedKeyboardPosition(InputTextActivity.this, 6);
            setKeyboardLayout(6, true, true);
        }
    }

    /**
     * For a non-zero layout the two flags choose one of three cases, with isLanguageChanged
     * checked first. isLanguageChanged puts the new keyboard on the view without showing it.
     * shouldAnimate alone slides the keyboard in and shows it. With both flags false, only the
     * Keyboard object is built. Gujarati and Punjabi are first checked with canDisplayText; if the
     * device cannot render them, the method shows an alert, hides the view, opens the system
     * keyboard, removes the touch listener and returns early, skipping the action-listener setup.
     */
    public void setKeyboardLayout(int keyboardLayout, boolean shouldAnimate, boolean isLanguageChanged) {
        // Key previews are switched off on every call, whatever branch follows.
        keyboardView.setPreviewEnabled(false);
        if (keyboardLayout != 0) {

            // The custom layouts take the place of the system keyboard, so that keyboard is closed
            // first.
            hideSoftKeyboard(this);

            if (keyboardLayout == 1) {
                keyboard = new Keyboard(this, R.xml.kbd_hin1);
                if (isLanguageChanged) {
                    keyboardView.setKeyboard(keyboard);
                    if (!keyboardView.isShown()) {
                        // isShown is also false when an ancestor is hidden, so in that case the
                        // view is kept GONE rather than revealed.
                        keyboardView.setVisibility(View.GONE);
                    }
                } else if (shouldAnimate) {
                    // The animation runs before the view is marked VISIBLE, because
                    // showKeyboardWithAnimation acts only while the view is GONE.
                    showKeyboardWithAnimation();
                    keyboardView.setVisibility(View.VISIBLE);
                    keyboardView.setKeyboard(keyboard);
                }
            } else if (keyboardLayout == 2) {

                // Checks that the device can render a sample of the script before using the
                // Gujarati layout.
                if (PackageUtils.canDisplayText(this, "ગુજરાતી")) {
                    keyboard = new Keyboard(this, R.xml.kbd_guj1);
                    if (isLanguageChanged) {
                        keyboardView.setKeyboard(keyboard);
                        if (!keyboardView.isShown()) {
                            keyboardView.setVisibility(View.GONE);
                        }
                    } else if (shouldAnimate) {
                        showKeyboardWithAnimation();
                        keyboardView.setVisibility(View.VISIBLE);
                        keyboardView.setKeyboard(keyboard);
                    }
                } else {
                    PackageUtils.showAlert(this, getResources().getString(R.string.app_name), "Gujarati keyboard is not supported by your device");
                    // The keyboard field still receives the Hindi layout, although the view is
                    // hidden and the system keyboard takes over.
                    keyboard = new Keyboard(this, R.xml.kbd_hin1);
                    keyboardView.setVisibility(View.GONE);
                    showSoftKeyboard();
                    editText.setOnTouchListener(null);
                    return;
                }


            } else if (keyboardLayout == 3) {

                keyboard = new Keyboard(this, R.xml.kbd_mar1);
                if (isLanguageChanged) {
                    keyboardView.setKeyboard(keyboard);
                    if (!keyboardView.isShown()) {
                        keyboardView.setVisibility(View.GONE);
                    }
                } else if (shouldAnimate) {
                    showKeyboardWithAnimation();
                    keyboardView.setVisibility(View.VISIBLE);
                    keyboardView.setKeyboard(keyboard);
                }
            } else if (keyboardLayout == 4) {

                keyboard = new Keyboard(this, R.xml.kbd_knd1);
                if (isLanguageChanged) {
                    keyboardView.setKeyboard(keyboard);
                    if (!keyboardView.isShown()) {
                        keyboardView.setVisibility(View.GONE);
                    }
                } else if (shouldAnimate) {
                    showKeyboardWithAnimation();
                    keyboardView.setVisibility(View.VISIBLE);
                    keyboardView.setKeyboard(keyboard);
                }
            } else if (keyboardLayout == 5) {

                keyboard = new Keyboard(this, R.xml.kbd_tam1);
                if (isLanguageChanged) {
                    keyboardView.setKeyboard(keyboard);
                    if (!keyboardView.isShown()) {
                        keyboardView.setVisibility(View.GONE);
                    }
                } else if (shouldAnimate) {
                    showKeyboardWithAnimation();
                    keyboardView.setVisibility(View.VISIBLE);
                    keyboardView.setKeyboard(keyboard);
                }
            } else if (keyboardLayout == 6) {
               if(PackageUtils.canDisplayText(this, "ਪੰਜਾਬੀ ਦੇ")) {
                   keyboard = new Keyboard(this, R.xml.kbd_punj1);
                   if (isLanguageChanged) {
                       keyboardView.setKeyboard(keyboard);
                       if (!keyboardView.isShown()) {
                           keyboardView.setVisibility(View.GONE);
                       }
                   } else if (shouldAnimate) {
                       showKeyboardWithAnimation();
                       keyboardView.setVisibility(View.VISIBLE);
                       keyboardView.setKeyboard(keyboard);
                   }
               }else {
                   PackageUtils.showAlert(this, getResources().getString(R.string.app_name), "Punjabi keyboard is not supported by your device");
                   keyboard = new Keyboard(this, R.xml.kbd_hin1);
                   keyboardView.setVisibility(View.GONE);
                   showSoftKeyboard();
                   editText.setOnTouchListener(null);
                   return;
               }
            }
            // Reached only for layouts 1 to 6 that passed their checks. Each call attaches a new
            // handler and a new cursor listener, replacing the previous ones.
            keyboardView.setOnKeyboardActionListener(new KeyboardActionHandler(this, editText, keyboardView));
            attachCursorTouchListener();
        } else {
            // Position 0 means the system keyboard: the custom view is hidden and the cursor
            // listener removed, so touches reach the EditText normally.
            keyboardView.setVisibility(View.GONE);
            showSoftKeyboard();
            editText.setOnTouchListener(null);
        }
    }

    /**
     * Turns key presses on the custom keyboard into edits. Text keys arrive through onText and are
     * inserted at the cursor. Delete and enter become synthetic key events, and negative codes
     * swap between a language's two XML layouts. Swipes, presses and releases are ignored.
     */
    public class KeyboardActionHandler implements KeyboardView.OnKeyboardActionListener {
        EditText editText;

        CustomKeyboardView keyboardView;
        private Activity activity;

        public KeyboardActionHandler(Activity activity, EditText editText, CustomKeyboardView keyboardView) {
            this.activity = activity;
            this.editText = editText;
            this.keyboardView = keyboardView;
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }



        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }
        @Override
        public void onText(CharSequence chars) {
            // Text is inserted at the selection end, and a selected range is not replaced. For
            // example, "abcd" with the cursor at 2 and chars "xy" gives "abxycd" with the cursor
            // at 4.
            int cursorPosition = editText.getSelectionEnd();
            String beginning = null;
            String end = null;

            String ed = editText.getText().toString();

            // When the cursor is at the end of the text, end is empty and beginning is the whole
            // text.
            if (cursorPosition < ed.length()) {
                beginning = ed.substring(0, cursorPosition);
                end = ed.substring(cursorPosition, ed.length());

                // setText replaces the whole content, which is why the cursor has to be set again
                // afterwards.
                editText.setText(beginning + chars + end);
            } else {
                end = "";
                beginning = ed.substring(0, cursorPosition);
                editText.setText(beginning + chars + end);
            }

            // Place the cursor right after the inserted text
            editText.setSelection(cursorPosition + String.valueOf(chars).length());
        }
        @Override
        public void onKey(int i, int[] ints) {
            switch (i) {
                case KeyEvent.KEYCODE_DEL:
                    // Delete and enter are sent as ACTION_DOWN key events through the activity, so
                    // the focused EditText applies them as it would a key from a keyboard; delete,
                    // for example, removes the character before the cursor.
                    long eventTime = System.currentTimeMillis();
                    KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN,
                            i, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    this.activity.dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    long eventTime2 = System.currentTimeMillis();
                    KeyEvent event2 = new KeyEvent(eventTime2, eventTime2, KeyEvent.ACTION_DOWN,
                            i, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    this.activity.dispatchKeyEvent(event2);
                    break;
                // Each pair of negative codes switches the view between a language's two layouts;
                // for example, -106 loads kbd_hin2 and -107 loads kbd_hin1. These swaps change
                // neither the keyboard field nor the saved preference, and any code not listed
                // here is ignored.
                case -106:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_hin2));
                    break;
                case -107:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_hin1));
                    break;
                case -108:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_guj2));
                    break;
                case -109:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_guj1));
                    break;
                case -110:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_mar2));
                    break;
                case -111:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_mar1));
                    break;
                case -112:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_knd2));
                    break;
                case -113:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_knd1));
                    break;
                case -114:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_tam2));
                    break;
                case -115:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_tam1));
                    break;
                case -116:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_punj2));
                    break;
                case -117:
                    keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_punj1));
                    break;
            }
        }

    }
}
