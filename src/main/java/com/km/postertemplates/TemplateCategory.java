/*
 * Fixed set of template categories whose name() values are lower case.
 */
package com.km.postertemplates;

public enum TemplateCategory {
    baby,
    pregnancy,
}
