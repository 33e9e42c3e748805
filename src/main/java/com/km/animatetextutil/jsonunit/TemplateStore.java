package com.km.animatetextutil.jsonunit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.textoverphoto.remote.ServerSettings;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Where templates come from and how a downloaded one is made ready. A template list is a JSON
 * array of TemplateStyles.
 */
public class TemplateStore {

    private static final String DEFAULT_TEMPLATES = "texttemplates.txt";

    /**
     * The templates bundled in the given asset; a language with no list of its own gets the
     * default list.
     */
    public static ArrayList<TemplateStyles> loadLocalTemplates(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return parse(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return DEFAULT_TEMPLATES.equals(assetName) ? new ArrayList<TemplateStyles>() : loadLocalTemplates(context, DEFAULT_TEMPLATES);
        }
    }

    /**
     * The served templates, kept in cacheName in the cache folder so that they still show offline;
     * null when neither the server nor the cache has them. Their placeholder URLs are pointed at
     * the server setting, and those already unpacked are marked downloaded.
     */
    public static List<TemplateStyles> fetchServerTemplates(Context context, String url, String cacheName) {
        File cache = new File(context.getCacheDir(), cacheName);
        try (InputStream in = new URL(ServerSettings.resolve(context, url)).openStream()) {
            Files.write(cache.toPath(), readAll(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ArrayList<TemplateStyles> templates = parse(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
            for (TemplateStyles template : templates) {
                template.setDownloadUrl(ServerSettings.resolve(context, template.getDownloadUrl()));
                template.setThumbnailUrl(ServerSettings.resolve(context, template.getThumbnailUrl()));
                File folder = TemplateDownloadTask.getUnzipDir(context, template.getDownloadUrl());
                if (folder.exists()) {
                    template.setFilePath(folder.getPath());
                    prepareDownloadedTemplate(context, template);
                }
            }
            return templates;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A template zip holds one folder of its own name and is unpacked beside the zip: the template
     * then reads its files from that folder, its font among them when the zip brings one.
     */
    public static void prepareDownloadedTemplate(Context context, TemplateStyles template) {
        template.setFilePath(template.getFilePath().replace(".zip", ""));
        File font = new File(template.getFilePath(), new File(String.valueOf(template.getFont())).getName());
        if (font.isFile()) {
            template.setFont(font.getPath());
        }
    }

    private static ArrayList<TemplateStyles> parse(String json) {
        ArrayList<TemplateStyles> templates = new Gson().fromJson(json, new TypeToken<ArrayList<TemplateStyles>>() {
        }.getType());
        return templates != null ? templates : new ArrayList<TemplateStyles>();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
