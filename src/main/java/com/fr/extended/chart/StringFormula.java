/*
 * Holds a string that is either a formula (when it starts with "=") or a quoted constant, and
 * builds the BaseFormula lazily. Content is also read from and written to an XML attribute.
 * Equality, hashing and cloning use the content alone.
 */
package com.fr.extended.chart;

import com.fr.base.BaseFormula;
import com.fr.general.GeneralUtils;
import com.fr.stable.AssistUtils;
import com.fr.stable.FCloneable;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 字符串公式类：以 "=" 开头的内容按公式处理，否则按字符串常量处理
 */
public class StringFormula implements FCloneable, Serializable {

    private String content;
    private BaseFormula formula;

    public StringFormula() {

    }

    public StringFormula(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
        // Drops the cached formula so the next getFormula call rebuilds it from the new content.
        this.formula = null;
    }

    /**
     * 获取计算公式
     * @return 计算公式
     */
    public BaseFormula getFormula() {
        // The formula is built once and cached until setContent drops it. Content without a
        // leading = is quoted as a string literal, and null content becomes the literal text null.
        if (formula == null) {
            if (content != null && content.startsWith("=")) {
                formula = BaseFormula.createFormulaBuilder().build(content);
            } else {
                formula = BaseFormula.createFormulaBuilder().build("\"" + content + "\"");
            }
        }
        return formula;
    }

    /**
     * 公式计算结果
     * @return 公式计算结果
     */
    public String getResult() {
        // Reads only the cached field and never calls getFormula. It therefore returns the empty
        // string until getFormula has built a formula after the last setContent, and also when the
        // result is null or Primitive.NULL.
        if (formula == null || formula.getResult() == null || formula.getResult() == Primitive.NULL) {
            return StringUtils.EMPTY;
        }
        return GeneralUtils.objectToString(formula.getResult());
    }

    public void readAttr(String name, XMLableReader reader) {
        // A missing attribute becomes the empty string. setContent then clears any formula built
        // from earlier content.
        this.setContent(reader.getAttrAsString(name, StringUtils.EMPTY));
    }

    public void writeAttr(String name, XMLPrintWriter writer) {
        writer.attr(name, this.getContent());
    }

    @Override
    public StringFormula clone() throws CloneNotSupportedException {
        StringFormula stringFormula = new StringFormula();
        // Only the content is copied. The clone rebuilds its own formula on first use.
        stringFormula.setContent(this.getContent());
        return stringFormula;
    }

    @Override
    public int hashCode() {
        // Hashes the content alone, matching equals, which compares content alone.
        return AssistUtils.hashCode(getContent());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StringFormula
                && AssistUtils.equals(((StringFormula) obj).getContent(), this.getContent());
    }
}
