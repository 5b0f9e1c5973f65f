package com.fr.stable;

/**
 * A formula, known by its text.
 */
public interface FormulaProvider {

    /**
     * The text of the formula, such as {@code =SUM(A1:A3)}.
     */
    String getContent();

    void setContent(String content);

    /**
     * The text of the formula without its leading {@code =}, such as {@code SUM(A1:A3)}.
     */
    default String getPureContent() {
        String content = getContent();
        // Only one leading '=' is dropped. Null stays null, and text without '=' comes back
        // unchanged.
        return content != null && content.startsWith("=") ? content.substring(1) : content;
    }
}
