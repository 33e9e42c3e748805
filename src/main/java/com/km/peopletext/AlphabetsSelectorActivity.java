/*
 * Lets the user spell a message by tapping letter and symbol buttons, showing each character as an
 * image in a horizontally scrolling strip. Every tap in onClick appends one character to text and
 * one matching image to container, and erase removes the last of both, so the two stay the same
 * length. The Done menu action upper-cases the text and starts PeopleTextScreen with it as the
 * "name" extra. onCreate must run first, since it builds the shared layout params and finds the
 * views that onClick and addLetterImage use. An ad is shown on open and on back whenever one is
 * loaded.
 */
package com.km.peopletext;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.km.textoverphoto.R;
import ads.client.core.AdManager;

public class AlphabetsSelectorActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any instance is created, so vector drawables can
        // be loaded from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private HorizontalScrollView previewScroll;

    // Holds the text to be displayed.
    private String text = "";

    private LinearLayout.LayoutParams layoutParams;
    /**
     * Holds one image per character of text; erase relies on its child count matching the text
     * length.
     */
    private LinearLayout container;

    /**
     * Each image also takes the drawable id as its view id, so repeated letters give several views
     * with the same id.
     */
    private void addLetterImage(final int id) {
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(layoutParams);
        iv.setImageResource(id);
        iv.setId(id);
        container.addView(iv);

        // Scroll to right.
        previewScroll.post(new Runnable() {
            @Override
            public void run() {
                previewScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    public void openPeopleTextScreen() {
        // An empty message starts nothing and only shows a toast.
        if (!TextUtils.isEmpty(text)) {
            // The stored field is replaced by the upper-cased copy; the letters appended in
            // onClick are already upper case and the symbols are unchanged, so "HI!" is passed on
            // as "HI!".
            text = text.toUpperCase();
            Intent intent = new Intent(this, PeopleTextScreen.class);
            intent.putExtra("name", text);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.enter_some_text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // When no ad is loaded, back falls straight through to the default handling.
        if (AdManager.isAdLoaded(getApplication())) {
            AdManager.showAd(this);
        }
        super.onBackPressed();
    } // onBackPressed

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alphabets_selector);

        Toolbar toolbar = (Toolbar) findViewById(R.id.sticker_action_bar);
        setSupportActionBar(toolbar);
        // The support action bar exists at this point because the toolbar was just installed with
        // setSupportActionBar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        previewScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewPreview);
        container = (LinearLayout) findViewById(R.id.containerAlphabets);
        // The dimension is cast to whole pixels and used for both width and height, so each letter
        // image is square, with a 5-pixel margin on every side.
        int textureSize = (int) getResources().getDimension(R.dimen.texture_view_size);
        layoutParams = new LinearLayout.LayoutParams(textureSize, textureSize);
        layoutParams.setMargins(5, 5, 5,5);

        // The screen starts with the info card visible and the message view hidden; the first tap
        // in onClick reverses this.
        findViewById(R.id.custom_message).setVisibility(View.GONE);
        findViewById(R.id.custom_info_card).setVisibility(View.VISIBLE);

        if (AdManager.isAdLoaded(getApplication())) {
            AdManager.showAd(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alpha, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Done opens the next screen and home closes this one; the method returns false in
            // every case, including ids not listed here.
            case R.id.action_done:
                openPeopleTextScreen();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    public void onClick(View view) {
        // Every click swaps the info card for the message view first, including erase and ids that
        // no case matches.
        findViewById(R.id.custom_message).setVisibility(View.VISIBLE);
        findViewById(R.id.custom_info_card).setVisibility(View.GONE);

        switch (view.getId()) {
            case R.id.text_erase:
                // The last child is removed and the text is cut to the same count: with "AB" and
                // two images, index is 2, child 1 goes and the text becomes "A". With no images,
                // nothing changes.
                int index = container.getChildCount();
                if (index > 0) {
                    container.removeViewAt(index - 1);
                    text = text.substring(0, index - 1);
                }
                return;

            case R.id.button_space:
                text += " ";
                // A space gets its own image, so it takes a slot in the strip and counts toward
                // the match between text and images.
                addLetterImage(R.drawable.space);
                return;

            case R.id.text_a:
                text += "A";
                addLetterImage(R.drawable.aa);
                return;

            case R.id.text_b:
                text += "B";
                addLetterImage(R.drawable.bb);
                return;

            case R.id.text_c:
                text += "C";
                addLetterImage(R.drawable.cc);
                return;

            case R.id.text_d:
                text += "D";
                addLetterImage(R.drawable.dd);
                return;

            case R.id.text_e:
                text += "E";
                addLetterImage(R.drawable.ee);
                return;

            case R.id.text_f:
                text += "F";
                addLetterImage(R.drawable.ff);
                return;

            case R.id.text_g:
                text += "G";
                addLetterImage(R.drawable.gg);
                return;
            case R.id.text_h:
                text += "H";
                addLetterImage(R.drawable.hh);
                return;

            case R.id.text_i:
                text += "I";
                addLetterImage(R.drawable.ii);
                return;

            case R.id.text_j:
                text += "J";
                addLetterImage(R.drawable.jj);
                return;

            case R.id.text_k:
                text += "K";
                addLetterImage(R.drawable.kk);
                return;

            case R.id.text_l:
                text += "L";
                addLetterImage(R.drawable.ll);
                return;

            case R.id.text_m:
                text += "M";
                addLetterImage(R.drawable.mm);
                return;

            case R.id.text_n:
                text += "N";
                addLetterImage(R.drawable.nn);
                return;

            case R.id.text_o:
                text += "O";
                addLetterImage(R.drawable.oo);
                return;

            case R.id.text_p:
                text += "P";
                addLetterImage(R.drawable.pp);
                return;

            case R.id.text_q:
                text += "Q";
                addLetterImage(R.drawable.qq);
                return;

            case R.id.text_r:
                text += "R";
                addLetterImage(R.drawable.rr);
                return;

            case R.id.text_s:
                text += "S";
                addLetterImage(R.drawable.ss);
                return;

            case R.id.text_t:
                text += "T";
                addLetterImage(R.drawable.tt);
                return;

            case R.id.text_u:
                text += "U";
                addLetterImage(R.drawable.uu);
                return;

            case R.id.text_v:
                text += "V";
                addLetterImage(R.drawable.vv);
                return;

            case R.id.text_w:
                text += "W";
                addLetterImage(R.drawable.ww);
                return;

            case R.id.text_x:
                text += "X";
                addLetterImage(R.drawable.xx);
                return;

            case R.id.text_y:
                text += "Y";
                addLetterImage(R.drawable.yy);
                return;

            case R.id.text_z:
                text += "Z";
                addLetterImage(R.drawable.zz);
                return;

            // Each symbol case appends exactly one character and one image, the same as the letter
            // cases, which keeps erase in step.
            case R.id.text_ex:
                text += "!";
                addLetterImage(R.drawable.ec);
                return;

            case R.id.text_and:
                text += "&";
                addLetterImage(R.drawable.and);
                return;

            case R.id.text_doller:
                text += "$";
                addLetterImage(R.drawable.doller);
                return;

            case R.id.text_plus:
                text += "+";
                addLetterImage(R.drawable.plus);
                return;

            case R.id.text_equal:
                text += "=";
                addLetterImage(R.drawable.equal);
                return;

            case R.id.text_mod:
                text += "%";
                addLetterImage(R.drawable.mod);
                return;

            case R.id.text_questionmark:
                text += "?";
                addLetterImage(R.drawable.questionmark);
                return;

            case R.id.text_open:
                text += "(";
                addLetterImage(R.drawable.open);
                return;

            case R.id.text_close:
                text += ")";
                addLetterImage(R.drawable.close_c);
                return;

            default:
                // Unmatched ids add no character and no image, so the text and the images stay the
                // same length.
                return;
        }
    }
}
