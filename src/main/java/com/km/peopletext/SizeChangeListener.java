/*
 * Callback with one method that receives an integer size value.
 */
package com.km.peopletext;

public interface SizeChangeListener {
  void onSizeChanged(int size);
}
