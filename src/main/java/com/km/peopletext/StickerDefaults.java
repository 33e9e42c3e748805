/*
 * Holds a default sticker width and height of 256 as public, non-final static fields.
 */
package com.km.peopletext;

public class StickerDefaults {
  public static int DEFAULT_WIDTH = 256;
  public static int DEFAULT_HEIGHT = 256;
}
