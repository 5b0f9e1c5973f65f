package com.fr.base;

import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import org.json.JSONString;

/**
 * A formula of a template or a hyperlink parameter, such as {@code =$area}. In JSON (and so in
 * the scripts of hyperlinks) it stands as the text of its result once it has one, else as its
 * own text.
 */
public class Formula extends BaseFormula implements JSONString {

    public Formula() {
        super("");
    }

    public Formula(String content) {
        super(content);
    }

    @Override
    public Formula clone() throws CloneNotSupportedException {
        return (Formula) super.clone();
    }

    @Override
    public String toJSONString() {
        // An unevaluated or failed formula has a null result, so its own text is sent; quote
        // escapes it into a JSON string literal.
        return JSONObject.quote(GeneralUtils.objectToString(getResult() == null ? getContent() : getResult()));
    }
}
