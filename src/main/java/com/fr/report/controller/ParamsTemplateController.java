package com.fr.report.controller;

import com.fr.report.entity.ParamsTemplateBean;

/**
 * Reads and writes the favourite parameter groups that users chose for templates.
 */
public interface ParamsTemplateController {

    /**
     * Writes a new row made from the bean.
     */
    void add(ParamsTemplateBean bean) throws Exception;

    /**
     * Writes the bean's fields to the stored row with its id.
     */
    void update(ParamsTemplateBean bean) throws Exception;

    /**
     * The group the user chose for the template, or null when there is none.
     */
    ParamsTemplateBean findByTemplateIdAndUsername(String templateId, String username) throws Exception;
}
