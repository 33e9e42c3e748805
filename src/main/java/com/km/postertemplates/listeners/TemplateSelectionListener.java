/*
 * Callback that is handed the template chosen in a list.
 */
package com.km.postertemplates.listeners;

import com.km.postertemplates.model.Template;

public interface TemplateSelectionListener {
    void onTemplateSelected(Template template);
}
