package com.fr.decision.webservice.bean.template;

/**
 * The product a template belongs to, which decides the privilege it is viewed under.
 */
public enum TemplateProductType {
    /**
     * The only product type there is.
     */
    FINE_REPORT
}
