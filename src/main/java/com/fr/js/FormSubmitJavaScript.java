package com.fr.js;

import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * FormSubmitJavaScript is used for submitting a form.
 */
public class FormSubmitJavaScript extends AbstractJavaScript implements Callback {

    private String action = "";

    private boolean asynchronous = true;

    /**
     * Script appended inside the client-side submit callback; it may be null.
     */
    private JavaScript callBack;    //执行完后的回调函数

    public FormSubmitJavaScript() {
    }

    /**
     * Returns the path of the request sent to server.
     * @return String The path
     */
    public String getAction() {
        return this.action;
    }

    /**
     * Sets the path of the request sent to server.
     * @param action The path the request points to
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 设置回调函数
     *
     * @param fs 回调函数
     */
    public void setCallBack(JavaScript fs) {
        this.callBack = fs;
    }

    /**
     * 返回回调函数
     *
     * @return 回调函数
     */
    public JavaScript getCallBack() {
        return this.callBack;
    }


    /**
     * Returns if the call is asynchronous.
     * @return The true if the thread used to submit form will continue to process
     * other tasks, otherwise false
     */
    public boolean isAsynchronous() {
        return this.asynchronous;
    }

    /**
     * Sets the state of call asynchronous.
     * @param async The true if the thread used to submit form will continue to process
     * other tasks, otherwise false
     */
    public void setAsynchronous(boolean async) {
        this.asynchronous = async;
    }

    /**
     * Returns the script that builds the submit config and submits the form.
     * @param repository repository
     * @return JavaScript String
     */
    @Override
    public String actionJS(Repository repository) {
        ParameterProvider[] parameters = getParameters();
        JSONObject formJo = new JSONObject();

        for (int i = 0; i < parameters.length; i++) {
            try {
                // A parameter that fails to go into the JSON is logged and skipped, so the others
                // are still sent.
                formJo.put(parameters[i].getName(), parameters[i].getValue());
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }

        // Form values are merged into paraMap and passed on to the callback, so the callback can
        // read the submitted values.
        paraMap.putAll(formJo.toMap());
        if (!paraMap.isEmpty() && callBack != null) {
            callBack.addParameterMap(paraMap);
        }

        StringBuffer jsBuffer = new StringBuffer();
        jsBuffer.append("var config={");
        try {
            // If rendering the URL fails, the url entry is left out entirely and the config object
            // lacks it.
            jsBuffer.append("url:\"").append(TemplateUtils.render(action)).append("\",");
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        jsBuffer.append("asyn:").append(asynchronous).append(",");
        jsBuffer.append("data:").append(formJo.toString()).append(",");
        // With no callback, an empty function is still emitted so the config shape stays the same.
        jsBuffer.append("callback: function(){").append(callBack != null ? callBack.createJS(repository) : "").append("}");
        jsBuffer.append("};");
        jsBuffer.append("this.options.form.formSubmit(config);");
        return jsBuffer.toString();
    }

    /**
     * Reads form a xml reader.
     * @param reader xml reader
     */
    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Action")) {
                String str = null;
                if ((str = reader.getElementValue()) != null) {
                    this.setAction(str);
                }
            } else if (tagName.equals("Asyn")) {
                if (reader.getElementValue() != null) {
                    // Only a non-default value is written for Asyn, so the tag being present at
                    // all means synchronous. Its text is not parsed.
                    this.setAsynchronous(false);
                }
            } else if(tagName.equals("CallBack")) {
                String j = null;
                if ((j = reader.getElementValue()) != null) {
                    this.setCallBack(new JavaScriptImpl(j));
                }
            } else if (JavaScript.XML_TAG.equals(tagName)) {
                // The nested JavaScript form takes precedence over the older plain-text CallBack
                // form when writing, since writeXML emits only this form.
                setCallBack(JavaScriptXMLUtils.readJavaScript(reader));
            }
        }
    }

    /**
     * Writes xml.
     * @param writer xml writer
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // An empty action is omitted, and reading it back keeps the default "".
        if (!StringUtils.isEmpty(action)) {
            writer.startTAG("Action").textNode(this.action).end();
        }
        // Written only when false, which pairs with readXML treating the presence of the tag as
        // synchronous.
        if (!this.asynchronous) {
            writer.startTAG("Asyn").textNode(String.valueOf(this.asynchronous)).end();
        }

        if (this.getCallBack() != null) {
            GeneralXMLTools.writeXMLable(writer, this.getCallBack(), JavaScript.XML_TAG);
        }
    }

    public boolean equals(Object o) {
        return super.equals(o)
            && o instanceof FormSubmitJavaScript
            && ComparatorUtils.equals(((FormSubmitJavaScript)o).action, this.action)
            && ((FormSubmitJavaScript)o).asynchronous == this.asynchronous
            && ComparatorUtils.equals(((FormSubmitJavaScript)o).getCallBack(), this.callBack);

    }

    public Object clone() throws CloneNotSupportedException {
        FormSubmitJavaScript jo = (FormSubmitJavaScript)super.clone();
        if (this.callBack != null) {
            jo.callBack = (JavaScript)this.callBack.clone();
        }
        return jo;
    }
}
