/*
 * Builds the list of poster templates and their editable layers. A remote catalogue is downloaded
 * as JSON, saved with its download time in AppPrefs and mapped by Gson, while parseTemplates maps
 * the same kind of JSON without the network. Each catalogue entry then passes through
 * loadLocalTemplate, which parses template.txt with org.json when the entry's download folder
 * exists. That parse yields styles of image, text and sticker layers, copies the catalogue
 * metadata over and points resource paths into the folder. loadStyleWithPhoto builds on that
 * result to put a photo into the first style and hand the template and style to the EditorState
 * singleton.
 */
package com.km.postertemplates;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.km.postertemplates.model.ImageObjectTemplate;
import com.km.postertemplates.model.StickerObjectTemplate;
import com.km.postertemplates.model.Template;
import com.km.postertemplates.model.TemplateStyle;
import com.km.postertemplates.model.TextObjectTemplate;
import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateLoader {

    /**
     * Returns an empty, unresolved list when no network is available. The time and raw JSON are
     * saved before parsing, so an empty or unparseable body still replaces the stored catalogue
     * and restarts the seven-day clock in AppUtils.isCacheStale. An IOException thrown out of
     * downloadText skips both saves, and resolution then runs on an empty list.
     */
    public static ArrayList<Template> fetchTemplates(Context context, String url) {
        final ArrayList<Template> loadedTemplates = new ArrayList<>();

        if (NetworkUtils.isNetworkAvailable(context)) {
            try {
                String json = downloadText(context, url);
                AppPrefs.setDownloadTime(context, System.currentTimeMillis());
                AppPrefs.setTemplateCatalogue(context, json);
                if (!TextUtils.isEmpty(json)) {
                    final TemplateCatalogue catalogue = new Gson().fromJson(json, TemplateCatalogue.class);
                    loadedTemplates.addAll(catalogue.getTemplates());
                }
            } catch (JsonSyntaxException | IOException e) {
                e.printStackTrace();
            }
            // Resolve templates to file system, if already downloaded
            return resolveTemplates(context, loadedTemplates);
        }
        return loadedTemplates;
    }

    /**
     * Maps and resolves the JSON the same way as fetchTemplates, but checks no network and writes
     * nothing to AppPrefs; null or empty JSON, or JSON that Gson rejects, gives an empty list.
     */
    public static ArrayList<Template> parseTemplates(Context context, String json) {
        final ArrayList<Template> loadedTemplates = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(json)) {
                final TemplateCatalogue catalogue = new Gson().fromJson(json,
                        TemplateCatalogue.class);
                loadedTemplates.addAll(catalogue.getTemplates());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Resolve templates to file system, if already downloaded
        return resolveTemplates(context, loadedTemplates);
    }

    /**
     * Uses a freshly resolved template and only its first style, and an empty style list makes
     * get(0) throw. EditorState is reset first, so when the style is null or has no layers the
     * method returns with the editor state left reset rather than set to this template.
     */
    public static TemplateStyle loadStyleWithPhoto(Context context, Template template, String photoPath) {
        final Template resolvedTemplate = loadLocalTemplate(context, template);
        EditorState.getInstance().reset();

        List<TemplateStyle> styleList = resolvedTemplate.getStyles();
        TemplateStyle style = styleList.get(0);

        if (style == null || style.getLayers() == null || style.getLayers().size() <= 0) {
            return style;
        }

        List<Object> layers = style.getLayers();
        for (int layerIndex = 0; layerIndex < layers.size(); ++layerIndex) {
            Object layer = style.getLayers().get(layerIndex);
            // Only image layers can take the photo; text and sticker layers are skipped.
            if (!(layer instanceof ImageObjectTemplate))
                continue;
            ImageObjectTemplate imageLayer = (ImageObjectTemplate) layer;
            // The photo replaces the path of every selectable image layer, overwriting the file
            // URL written by fixResourcePaths; a null photoPath leaves every layer as parsed.
            if (imageLayer.isSelectable() && photoPath != null) {
                imageLayer.setImagePath(photoPath);
            }
        }
        EditorState.getInstance().setTemplate(resolvedTemplate);
        EditorState.getInstance().setStyle(style);
        return style;
    }

    /**
     * "position" holds four whitespace-separated integers, read as x, y, right and bottom. For
     * example, "10 20 300 200" gives x 10, y 20, right 300 and bottom 200. Fewer tokens throw
     * NoSuchElementException, which is not a JSONException.
     */
    private static ImageObjectTemplate parseImageObject(JSONObject json) throws JSONException {
        // Each key read with getString, getInt or getBoolean is required and throws JSONException
        // when missing; a position token such as "10.5" throws NumberFormatException instead.
        String path = json.getString("imagepath");

        String position = json.getString("position");
        StringTokenizer st = new StringTokenizer(position);
        int x = Integer.parseInt(st.nextToken());
        int y = Integer.parseInt(st.nextToken());
        int right = Integer.parseInt(st.nextToken());
        int bottom = Integer.parseInt(st.nextToken());

        float scale = Float.parseFloat(json.getString("scale"));
        int rotation = json.getInt("rotation");
        int alpha = json.getInt("opacity");

        // Each flag comes from the key on its own line: "lock" feeds setFlipped, "editable" feeds
        // setLocked and "isBackground" feeds setVisible.
        boolean flipped = json.getBoolean("lock");
        boolean locked = json.getBoolean("editable");
        boolean visible = json.getBoolean("isBackground");
        boolean selectable;
        // When the key is absent the layer is not selectable, so loadStyleWithPhoto keeps its
        // template image.
        if (json.has("isSwapPhoto"))
            selectable = json.getBoolean("isSwapPhoto");
        else
            selectable = false;

        ImageObjectTemplate imageObject = new ImageObjectTemplate();
        imageObject.setImagePath(path);
        imageObject.setLayerX(x);
        imageObject.setLayerY(y);
        imageObject.setRight(right);
        imageObject.setBottom(bottom);
        // The single "scale" value sets only the horizontal scale.
        imageObject.setScaleX(scale);
        imageObject.setRotation(rotation);
        imageObject.setAlpha(alpha);
        imageObject.setFlipped(flipped);
        imageObject.setLocked(locked);
        imageObject.setVisible(visible);
        imageObject.setSelectable(selectable);

        return imageObject;
    }

    /**
     * Reads the same keys as parseImageObject, except that the path comes from "vectorpath", and
     * adds a fill colour.
     */
    private static StickerObjectTemplate parseStickerObject(JSONObject json) throws JSONException {
        String path = json.getString("vectorpath");

        String position = json.getString("position");
        StringTokenizer st = new StringTokenizer(position);
        int x = Integer.parseInt(st.nextToken());
        int y = Integer.parseInt(st.nextToken());
        int right = Integer.parseInt(st.nextToken());
        int bottom = Integer.parseInt(st.nextToken());

        float scale = Float.parseFloat(json.getString("scale"));
        int rotation = json.getInt("rotation");
        int alpha = json.getInt("opacity");

        boolean flipped = json.getBoolean("lock");
        boolean locked = json.getBoolean("editable");
        boolean visible = json.getBoolean("isBackground");
        boolean selectable;
        if (json.has("isSwapPhoto"))
            selectable = json.getBoolean("isSwapPhoto");
        else
            selectable = false;

        // The colour defaults to black when "paint" or its "color" is absent or JSON null. It is
        // stored as the raw string through setColorHex, so no colour format is checked here.
        String colorHex = "#000000";
        if (!json.isNull("paint")) {
            // A "paint" value that is present but is not an object throws JSONException.
            JSONObject paint = json.getJSONObject("paint");
            if (!paint.isNull("color")) {
                colorHex = paint.getString("color");
            }
        }

        StickerObjectTemplate stickerObject = new StickerObjectTemplate();
        stickerObject.setImagePath(path);
        stickerObject.setLayerX(x);
        stickerObject.setLayerY(y);
        stickerObject.setRight(right);
        stickerObject.setBottom(bottom);
        stickerObject.setScaleX(scale);
        stickerObject.setRotation(rotation);
        stickerObject.setAlpha(alpha);
        stickerObject.setFlipped(flipped);
        stickerObject.setLocked(locked);
        stickerObject.setVisible(visible);
        stickerObject.setSelectable(selectable);

        stickerObject.setColorHex(colorHex);

        return stickerObject;
    }

    /**
     * Reads position, scale, rotation and opacity like parseImageObject, but the three flags
     * become text style: "lock" sets bold, "editable" italic and "isBackground" underline.
     * "textcontent", "paint" and its "font" and "color" are required outside the try block, and
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
     */
    private static TextObjectTemplate parseTextObject(JSONObject json) throws JSONException {

        String position = json.getString("position");
        StringTokenizer st = new StringTokenizer(position);
        int x = Integer.parseInt(st.nextToken());
        int y = Integer.parseInt(st.nextToken());
        int right = Integer.parseInt(st.nextToken());
        int bottom = Integer.parseInt(st.nextToken());

        float scale = Float.parseFloat(json.getString("scale"));
        int rotation = json.getInt("rotation");
        int alpha = json.getInt("opacity");

        boolean flipped = json.getBoolean("lock");
        boolean locked = json.getBoolean("editable");
        boolean visible = json.getBoolean("isBackground");

        String text = json.getString("textcontent");
        String alignment = "left";

        JSONObject paint = json.getJSONObject("paint");
        String font = paint.getString("font");
        int color = Color.parseColor(paint.getString("color"));
        float size = 0, lineHeight = 0;
        int strokeWidth = 0, curve = 0;
        float[] anchor = new float[2];
        // Values read before a failure are kept, the rest stay at their defaults
        try {
            // A missing or non-numeric "size" ends the block at once, so a paint with no "size"
            // yields size 0, lineHeight 0, alignment "left", origin {0, 0} and curve 0.
            size = Float.parseFloat(paint.getString("size"));
            if (!paint.isNull("lineHeight"))
                lineHeight = Float.parseFloat(paint.getString("lineHeight"));
            if (!paint.isNull("alignment"))
                alignment = paint.getString("alignment");

            String origin = paint.getString("origin");
            st = new StringTokenizer(origin);
            // For example, origin "0.5 0.5" gives {0.5, 0.5}; with only one token the first value
            // is kept and the second stays 0, because nextToken throws.
            anchor[0] = Float.parseFloat(st.nextToken());
            anchor[1] = Float.parseFloat(st.nextToken());
            // Read after "origin", so a malformed origin leaves curve at 0.
            if (!paint.isNull("curve"))
                curve = paint.getInt("curve");
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextObjectTemplate textObject = new TextObjectTemplate();
        textObject.setText(text);
        textObject.setLayerX(x);
        textObject.setLayerY(y);
        textObject.setRight(right);
        textObject.setBottom(bottom);
        // Text layers take the value through setScale, while image and sticker layers use
        // setScaleX.
        textObject.setScale(scale);
        textObject.setRotation(rotation);
        textObject.setAlpha(alpha);
        textObject.setBold(flipped);
        textObject.setItalic(locked);
        textObject.setUnderline(visible);
        textObject.setFontName(font);
        textObject.setColor(color);
        textObject.setTextSize(size);
        textObject.setLineHeight(lineHeight);
        textObject.setAlignment(alignment);
        textObject.setStrokeWidth(strokeWidth);
        textObject.setCurve(curve);
        textObject.setOrigin(anchor);

        return textObject;
    }

    /**
     * Order and count are kept: each entry becomes its resolved copy when downloaded, and stays as
     * it is otherwise.
     */
    private static ArrayList<Template> resolveTemplates(Context context, List<Template> templates) {
        ArrayList<Template> loadedTemplates = new ArrayList<>();
        for (Template template : templates) {
            loadedTemplates.add(loadLocalTemplate(context, template));
        }
        return loadedTemplates;
    }

    private static List<Object> parseObjectList(JSONArray array) throws JSONException {
        List<Object> objects = new ArrayList<>();
        JSONObject json;
        String type;

        // Types match by case-sensitive substring in the order image, text, sticker, so a type
        // containing both "image" and "sticker" becomes an image layer. A type matching none is
        // dropped, so the list can be shorter than the JSON array.
        for (int j = 0; j < array.length(); j++) {
            json = array.getJSONObject(j);
            if (json != null) {
                type = json.getString("type");
                if (type != null && type.contains("image")) {
                    objects.add(parseImageObject(json));
                } else if (type != null && type.contains("text")) {
                    objects.add(parseTextObject(json));
                } else if (type != null && type.contains("sticker")) {
                    objects.add(parseStickerObject(json));
                }
            }
        }

        return objects;
    }

    /**
     * Returns null for null input or an empty "templatesstyle"; "preview_img", "thumbnail_before",
     * "thumbnail_after" and "templatesstyle" must all be present. Only styles of type "portrait",
     * in any case, with a non-empty "imageObject" array are added, so the template can end up with
     * no styles.
     */
    private static final Template parseTemplate(String json) throws JSONException {
        if (json == null) return null;

        Template template = null;

        JSONObject object = new JSONObject(json);
        JSONObject styleObject;
        JSONArray objectList;
        JSONArray styles;
        TemplateStyle style;
        String name, thumbSmall, thumbLarge, type, previewImgUrl;

        // "preview_img" becomes both the thumbnail URL and the preview image. "thumbnail_before"
        // becomes thumbnailBefore, which loadLocalTemplate later prefixes with the folder path.
        name = object.getString("preview_img");
        thumbSmall = object.getString("thumbnail_before");
        thumbLarge = object.getString("thumbnail_after");

        styles = object.getJSONArray("templatesstyle");

        if (styles != null && styles.length() > 0) {
            template = new Template();

            template.setThumbnailUrl(name);
            template.setPreviewImage(name);
            template.setThumbnailBefore(thumbSmall);

            for (int i = 0; i < styles.length(); i++) {
                styleObject = styles.getJSONObject(i);
                type = styleObject.getString("type");
                if (type.equalsIgnoreCase("portrait")) {
                    // These three keys are required even for a style that is then skipped for
                    // having no layers.
                    int width = styleObject.getInt("width");
                    int height = styleObject.getInt("height");
                    previewImgUrl = styleObject.getString("preview_img_url");

                    objectList = styleObject.getJSONArray("imageObject");
                    if (objectList != null && objectList.length() > 0) {

                        style = new TemplateStyle();
                        // fixResourcePaths turns preview_img_url into a file URL.
                        style.setWidth(width);
                        style.setHeight(height);
                        style.setType(type);
                        style.setPreviewUrl(previewImgUrl);
                        style.setLayers(parseObjectList(objectList));

                        template.addStyle(style);

                    }
                }
            }
        }

        return template;
    }

    /**
     * Lines are appended without separators, so "{\n}" reads as "{}". A missing file throws
     * FileNotFoundException from the stream constructor, while a read error midway is only logged
     * and the text read so far is returned. The reader uses the platform default charset.
     */
    private static final String readFileText(Context context, String path) throws FileNotFoundException {
        InputStream is = new FileInputStream(path);
        String line = "";

        StringBuilder total = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            while ((line = bufferedReader.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return total.toString();
    }

    /**
     * MalformedURLException and failures to connect or to open the stream reach the caller. A
     * failure while reading is only logged and the partial text returned, which fetchTemplates
     * then saves as the catalogue. The whole body is written to the error log under tag "RV", with
     * lines joined without separators as in readFileText.
     */
    private static final String downloadText(Context context, String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection connection = url.openConnection();
        connection.connect();
        // getting file length
        int lenghtOfFile = connection.getContentLength();
        // input stream to read file - with 8k buffer
        InputStream is = new BufferedInputStream(url.openStream(), 8192);
        String line = "";

        StringBuilder total = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            while ((line = bufferedReader.readLine()) != null) {
                total.append(line);
            }
            Log.e("RV", total.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return total.toString();
    }

    public static Template loadLocalTemplate(Context context, Template template) {
        // The folder is looked up by the zip URL; when it is absent, the catalogue entry is
        // returned unchanged, with no local paths.
        File templateDir = TemplateDownloadTask.getTemplateDirectory(context, template.getZipUrl());

        // Check if template was downloaded before
        if (templateDir != null && templateDir.exists() && templateDir.isDirectory()) {
            File templateFile = new File(templateDir, "template.txt");
            String path = templateFile.getPath();
            try {
                // Each call parses template.txt anew, so resolving an already resolved template
                // does not prefix the paths twice; an IOException or JSONException is logged and
                // the original entry returned.
                Template resolvedTemplate = parseTemplate(readFileText(context, path));
                resolvedTemplate.setCategory(template.getCategory());
                // The catalogue's thumbnail URL replaces the "preview_img" value that
                // parseTemplate set, while the preview image keeps that value, now prefixed with
                // the folder.
                resolvedTemplate.setThumbnailUrl(template.getThumbnailUrl());
                // For folder "/data/t1" and thumbnailBefore "thumb.png", this gives
                // "/data/t1/thumb.png".
                resolvedTemplate.setThumbnailBefore(templateDir + File.separator +
                        resolvedTemplate.getThumbnailBefore());
                resolvedTemplate.setPreviewImage(templateDir + File.separator + resolvedTemplate.getPreviewImage());
                fixResourcePaths(templateDir, resolvedTemplate);
                resolvedTemplate.setDownloaded(true);
                resolvedTemplate.setTitle(template.getTitle());
                resolvedTemplate.setCategories(template.getCategories());
                resolvedTemplate.setSearchTerm(template.getSearchTerm());
                resolvedTemplate.setPremium(template.isPremium());
                resolvedTemplate.setBaseUrl(template.getBaseUrl());
                resolvedTemplate.setFeatured(template.isFeatured());
                resolvedTemplate.setId(template.getId());
                resolvedTemplate.setKeywords(template.getKeywords());
                resolvedTemplate.setZipUrl(template.getZipUrl());
                template = resolvedTemplate;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return template;
    }

    /**
     * Points the asset paths of all styles and layers into the downloaded template folder
     *
     * @param templateDir folder the template was extracted to
     * @param template    template to patch
     */
    private static void fixResourcePaths(File templateDir, Template template) {
        List<TemplateStyle> styles = template.getStyles();

        template.setThumbnailUrl(template.getThumbnailUrl());

        for (TemplateStyle style : styles) {
            style.setPreviewUrl("file://" + templateDir + "/" + style.getPreviewUrl());
            List<Object> layers = style.getLayers();

            // Image and sticker paths get the same file URL prefix as the style preview.
            for (Object layer : layers) {
                if (layer instanceof ImageObjectTemplate) {
                    ImageObjectTemplate imageObject = (ImageObjectTemplate) layer;
                    imageObject.setImagePath("file://" + templateDir + "/" + imageObject.getImagePath());
                } else if (layer instanceof StickerObjectTemplate) {
                    StickerObjectTemplate stickerObject = (StickerObjectTemplate) layer;
                    stickerObject.setImagePath("file://" + templateDir + "/" + stickerObject.getImagePath());
                } else if (layer instanceof TextObjectTemplate) {
                    TextObjectTemplate textObject = (TextObjectTemplate) layer;
                    // Fonts get no scheme and sit one folder deeper: "a.ttf" becomes
                    // "/data/t1/portrait/a.ttf".
                    textObject.setFontName(templateDir + "/portrait/" + textObject.getFontName());
                }
            }
        }
    }
}
