/*
 * Gson-mapped model of a template catalogue, made of a base_url and a map from category key to a
 * list of TemplateEntry objects. getTemplates flattens only the "baby" and "pregnancy" lists into
 * Template objects. Each one gets its map key as the category and the shared baseUrl.
 */
package com.km.postertemplates;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.km.postertemplates.model.Template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateCatalogue implements Serializable {
    @SerializedName("base_url")
    @Expose
    String baseUrl;
    @SerializedName("templates")
    @Expose
    HashMap<String, List<TemplateEntry>> templates;

    public List<Template> getTemplates()
    {
        List<Template> loadedTemplates = new ArrayList<Template>();

        // A null or empty map yields an empty list.
        if(AppUtils.isMapNotEmpty(templates))
        {
            // HashMap iteration order is unspecified, so the order in which the two categories'
            // templates appear is not fixed.
            for(Map.Entry<String, List<TemplateEntry>> entry:templates.entrySet()) {
                // Keys are compared with the enum constants' toString values, so any other
                // category key is skipped.
                if(entry.getKey().equals(TemplateCategory.baby.toString()) || entry.getKey().equals(TemplateCategory.pregnancy.toString()))
                {
                    List<TemplateEntry> list = entry.getValue();
                    if(AppUtils.isNotEmpty(list))
                    {
                        for(TemplateEntry template:list)
                        {
                            loadedTemplates.add(template.toTemplate(entry.getKey(),baseUrl));
                        }
                    }
                }
            }
        }

        return loadedTemplates;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing TemplateCatalogue.
     */
    public class TemplateEntry {
        @SerializedName("id")
        @Expose
        String id;
        @SerializedName("title")
        @Expose
        String title;
        @SerializedName("category")
        @Expose
        List<String> categories;
        @SerializedName("search_term")
        @Expose
        String searchTerm;
        @SerializedName("thumbnail_url")
        @Expose
        String thumbnailUrl;
        @SerializedName("template_zip_url")
        @Expose
        String templateZipUrl;
        @SerializedName("is_pro_template")
        @Expose
        boolean isProTemplate;
        @SerializedName("is_server_template")
        @Expose
        boolean isServerTemplate;
        @SerializedName("is_server_thumb")
        @Expose
        boolean isServerThumb;

        /**
         * Builds a Template from the JSON fields. Premium comes from is_server_template, featured
         * from is_server_thumb and hidden from is_pro_template. Every template starts as not
         * downloaded.
         */
        private Template toTemplate(String category,String baseUrl)
        {
            Template template = new Template();

            template.setThumbnailUrl(thumbnailUrl);
            template.setId(id);
            template.setZipUrl(templateZipUrl);
            template.setDownloaded(false);
            template.setPremium(isServerTemplate);
            template.setFeatured(isServerThumb);
            template.setSearchTerm(searchTerm);
            template.setTitle(title);
            template.setCategories(categories);
            template.setBaseUrl(baseUrl);
            // The category is the map key the entry was listed under, kept apart from the entry's
            // own categories list.
            template.setCategory(category);
            // Every template gets the same fixed four-element keywords array, whatever its JSON
            // content.
            template.setKeywords(new String[]{"2","4","16","10"});
            template.setHidden(isProTemplate);

            return template;
        }
    }
}
