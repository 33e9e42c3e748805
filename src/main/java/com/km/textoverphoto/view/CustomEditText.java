/*
 * An EditText that hides the soft keyboard itself when the back key arrives, before the input
 * method sees it, so a single back press closes the keyboard.
 */
package com.km.textoverphoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
  public CustomEditText(Context context) {
    super(context);
  }

  @Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      InputMethodManager mgr =
          (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      mgr.hideSoftInputFromWindow(getWindowToken(), 0);
    }
    // Returning false leaves the key unconsumed, so the input method and then the window still get
    // their normal back handling.
    return false;
  }

  public CustomEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
}
