package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.bean.template.TemplateProductType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a request handler that shows a template: the user's privilege on the template of the
 * product is checked before it runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TemplateAuth {

    /**
     * Runtime retention lets the privilege check read the product by reflection before the handler
     * runs.
     */
    TemplateProductType product();
}
