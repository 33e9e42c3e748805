package com.km.animatetextutil.jsonunit;

import android.content.Context;

/**
 * Where templates come from and how a downloaded one is made ready.
 */
public class TemplateStore {

    /**
     * A template zip holds one folder of its own name and is unpacked beside the zip: the template
     * then reads its files from that folder.
     */
    public static void prepareDownloadedTemplate(Context context, TemplateStyles template) {
        template.setFilePath(template.getFilePath().replace(".zip", ""));
    }
}
