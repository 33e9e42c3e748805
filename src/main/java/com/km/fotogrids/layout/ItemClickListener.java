package com.km.fotogrids.layout;

/**
 * Told which item of a thumbnail row was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int index);
}
