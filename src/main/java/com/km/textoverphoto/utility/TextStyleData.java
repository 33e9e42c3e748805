/*
 * Plain holder pairing a text with a color value and a font name.
 */
package com.km.textoverphoto.utility;

public class TextStyleData {

    public String text;
    public int colorValue;
    public String fontName;

}
