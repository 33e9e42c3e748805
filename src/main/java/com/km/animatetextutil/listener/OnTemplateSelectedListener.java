package com.km.animatetextutil.listener;

import com.km.animatetextutil.jsonunit.TemplateStyles;

/**
 * Told when a template in the grid is chosen and ready to open.
 */
public interface OnTemplateSelectedListener {
    void onTemplateSelected(TemplateStyles template);
}
