/*
 * Checks three rules the template jobs rely on. Catalogue parsing is checked through
 * PosterTestSupport and TemplateLoader.parseTemplates. The unzip guard is checked by running
 * TemplateDownloadTask on a locally written zip whose second entry climbs out with "../". A
 * Template with mixed layer types must survive a Parcel write and read. The tests share no state.
 */
package com.km.postertemplates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;

import com.km.postertemplates.listeners.TemplateActionListener;
import com.km.postertemplates.model.StickerObjectTemplate;
import com.km.postertemplates.model.Template;
import com.km.postertemplates.model.TemplateStyle;
import com.km.postertemplates.model.TextObjectTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the template jobs rest on: catalogue parsing, the unzip guard, and parcelling. */
@RunWith(RobolectricTestRunner.class)
public class TemplateRulesTest {

    @Test
    public void catalogueKeepsBabyAndPregnancyEntriesWithTheirFlags() throws Exception {
        // t1.zip and p1.zip name the free and the premium entries of the test catalogue.
        Template free = PosterTestSupport.catalogueTemplate("t1.zip");
        Template premium = PosterTestSupport.catalogueTemplate("p1.zip");
        assertFalse(free.isPremium());
        assertFalse(free.isFeatured());
        assertEquals(Arrays.asList("Birthday", "Others"), free.getCategories());
        assertEquals("Birthday party", free.getTitle());
        assertTrue(premium.isPremium());
        assertTrue(premium.isFeatured());
        assertEquals("https://cdn.templates.example/textover/templates", premium.getBaseUrl());
        // The only key under templates here is wedding, so an empty result shows that entries
        // under that key are dropped.
        String json = "{\"base_url\":\"b\",\"templates\":{\"wedding\":[{\"id\":\"w1\",\"template_zip_url\":\"w1.zip\"}]}}";
        assertTrue(TemplateLoader.parseTemplates(RuntimeEnvironment.getApplication(), json).isEmpty());
    }

    @Test
    public void unzipSkipsEntriesThatLeaveTheTemplateFolder() throws Exception {
        // Inline execution lets the task's background work finish before the main looper is idled,
        // so the listener has already fired by the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        // The zip is written to the cache directory, and its file: URI serves as the download URL,
        // so no network is involved.
        File zip = new File(context.getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The first entry sits under a top-level evil/ folder. The second uses ../ to try to
            // land outside the unpack location.
            for (String name : new String[]{"evil/template.txt", "../outside.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write("x".getBytes());
                out.closeEntry();
            }
        }
        final List<Template> done = new ArrayList<>();
        Template template = new Template();
        template.setZipUrl("evil.zip");
        new TemplateDownloadTask(template, context, zip.toURI().toString(), new TemplateActionListener() {
            @Override
            public void onTemplateAction(Template t) {
                done.add(t);
            }

            @Override
            public void onRefresh() {
            }
        }).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder is derived from the zip name passed to setZipUrl, so it must match
        // "evil.zip".
        File folder = TemplateDownloadTask.getTemplateDirectory(context, "evil.zip");
        // The listener fires exactly once, so skipping an entry does not fail or repeat the task.
        assertEquals(1, done.size());
        // evil/template.txt is expected directly inside the folder, which means entries resolve
        // against the folder's parent.
        assertTrue(new File(folder, "template.txt").exists());
        // Measured from that parent, ../outside.txt would end up in the folder's grandparent, so
        // that is where its absence is checked.
        assertFalse(new File(folder.getParentFile().getParentFile(), "outside.txt").exists());
    }

    @Test
    public void templateSurvivesAParcelRoundTrip() {
        TextObjectTemplate text = new TextObjectTemplate();
        text.setText("Hi");
        text.setOrigin(new float[]{540, 700});
        StickerObjectTemplate sticker = new StickerObjectTemplate();
        sticker.setColorHex("#FFC107");
        TemplateStyle style = new TemplateStyle();
        // The layers list is List<Object> holding two different types, so the parcel must restore
        // each element's concrete class for the casts below to work.
        style.setLayers(new ArrayList<Object>(Arrays.asList(text, sticker)));
        Template template = new Template();
        template.addStyle(style);
        template.setCategories(Arrays.asList("Birthday", "Others"));
        template.setKeywords(new String[]{"2", "4"});
        template.setId("t1");

        Parcel parcel = Parcel.obtain();
        template.writeToParcel(parcel, 0);
        // Rewinding is required because writeToParcel leaves the position at the end. Without it,
        // createFromParcel would read past the written data.
        parcel.setDataPosition(0);
        Template copy = Template.CREATOR.createFromParcel(parcel);

        assertEquals(template.getCategories(), copy.getCategories());
        assertArrayEquals(template.getKeywords(), copy.getKeywords());
        assertEquals("t1", copy.getId());
        List<Object> layers = copy.getStyles().get(0).getLayers();
        // A delta of 0f demands exact float equality for both origin coordinates.
        assertArrayEquals(new float[]{540, 700}, ((TextObjectTemplate) layers.get(0)).getOrigin(), 0f);
        assertEquals("#FFC107", ((StickerObjectTemplate) layers.get(1)).getColorHex());
    }
}
