package com.fr.web.core;

import com.fr.form.main.Form;

import java.util.Map;

/**
 * The session of a form: the form shown, whose data sets the session uses, and its element
 * cases' results.
 */
public class FormSessionIDInfor extends WidgetSessionIDInfor {

    private final Form form;

    public FormSessionIDInfor(Form form, String relativePath, Map<String, Object> parameters) {
        // The superclass gets the form too. This field keeps it typed as Form.
        super(relativePath, parameters, form);
        this.form = form;
    }

    /**
     * The form this session shows.
     */
    public Form getForm2Show() {
        return form;
    }
}
