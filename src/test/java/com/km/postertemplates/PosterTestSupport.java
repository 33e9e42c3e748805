package com.km.postertemplates;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.km.postertemplates.model.Template;
import com.km.textoverphoto.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Shared steps of the poster tests. */
final class PosterTestSupport {

    /** Clicks the home-screen entry with the given label and returns the Intent it started. */
    static Intent clickEntry(Activity home, int labelId) {
        LinearLayout entries = home.findViewById(R.id.layout_entries);
        String label = home.getString(labelId);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && label.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** The served catalogue's template with the given zip name, as the catalogue screen has it. */
    static Template catalogueTemplate(String zip) throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/server/data/textover/all_template_catalog.json").toPath()),
                StandardCharsets.UTF_8);
        for (Template t : TemplateLoader.parseTemplates(RuntimeEnvironment.getApplication(), json)) {
            if (zip.equals(t.getZipUrl())) {
                return t;
            }
        }
        throw new AssertionError(zip);
    }
}
