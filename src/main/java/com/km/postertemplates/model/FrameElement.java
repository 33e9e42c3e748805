package com.km.postertemplates.model;

/**
 * A frame placed over the poster; it only follows the canvas size.
 */
public class FrameElement {
    private int canvasWidth;
    private int canvasHeight;

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }
}
