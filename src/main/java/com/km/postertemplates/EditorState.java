/*
 * Holds the poster editor's shared state in a lazily created singleton: the current template and
 * style, the canvas bounds, a modified flag and the list of placed elements. Elements are stored
 * as plain Objects and dispatched by type checks. resizeElements pushes the current bounds to each
 * element, so setBounds must come first. reset and releaseElements empty the list, recycling the
 * bitmaps of BitmapElement entries, after which those bitmaps can no longer be drawn.
 */
package com.km.postertemplates;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.km.postertemplates.model.BitmapElement;
import com.km.postertemplates.model.FrameElement;
import com.km.postertemplates.model.ImageLayer;
import com.km.postertemplates.model.ShapeElement;
import com.km.postertemplates.model.Template;
import com.km.postertemplates.model.TemplateStyle;

import java.util.ArrayList;
import java.util.List;

public class EditorState {
    private static EditorState instance;
    /**
     * Static, but assigned in the private constructor, so the list exists only after the first
     * getInstance call.
     */
    private static List<Object> elements;

    private Template template;
    private TemplateStyle style;
    private RectF bounds;
    private boolean modified;

    private EditorState() {
        elements = new ArrayList<>();
    }

    public static EditorState getInstance() {
        if (instance == null) {
            instance = new EditorState();
        }
        return instance;
    }

    /**
     * recycle frees each bitmap's pixels, so no element removed here may be drawn afterwards.
     */
    public void releaseElements() {
        for (Object element : elements) {
            if (element instanceof BitmapElement) {
                Bitmap b = ((BitmapElement)element).getBitmap();
                b.recycle();
            }
        }
        elements.clear();
    }

    public void setEditable(boolean editable) {
    }

    public RectF getBounds() {
        return bounds;
    }



    /**
     * Returns the live list, not a copy, so callers' changes alter the editor state directly.
     */
    public List<Object> getElements() {
        return elements;
    }

    public Template getTemplate() {
        return template;
    }

    public TemplateStyle getStyle() {
        return style;
    }

    public boolean isModified() {
        return modified;
    }

    public void setZoom(float zoom) {
    }

    public void setOffset(float offset) {
    }

    /**
     * Keeps the template, style and bounds; only the elements and the modified flag are reset.
     */
    public void reset() {
        this.releaseElements();
        modified = false;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public void setStyle(TemplateStyle style) {
        this.style = style;
    }

    /**
     * Bounds must be set first. Sizes are truncated to int, so a width of 1079.6 becomes 1079;
     * elements of types not listed here are left unchanged.
     */
    public void resizeElements() {
        for (Object element : elements) {
            if (element instanceof BitmapElement) {
                ((BitmapElement)element).setCanvasSize((int)bounds.width(), (int)bounds.height());
            } else if (element instanceof ImageLayer) {
                ((ImageLayer)element).setCanvasSize((int)bounds.width(), (int)bounds.height());
            } else if (element instanceof ShapeElement) {
                ((ShapeElement)element).setCanvasSize((int)bounds.width(), (int)bounds.height());
            } else if (element instanceof FrameElement) {
                ((FrameElement)element).setCanvasSize((int)bounds.width(), (int)bounds.height());
            }
        }
    }
}
