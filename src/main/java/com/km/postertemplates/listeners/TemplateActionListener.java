/*
 * Callback to act on one template or request a refresh.
 */
package com.km.postertemplates.listeners;

import com.km.postertemplates.model.Template;

public interface TemplateActionListener {
    void onTemplateAction(Template template);

    void onRefresh();
}
