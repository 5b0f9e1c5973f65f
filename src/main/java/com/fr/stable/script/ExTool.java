package com.fr.stable.script;

/**
 * Settings of a formula analysis run: whether the statements it analyses record the cells they
 * depend on.
 */
public class ExTool {

    /**
     * False until set, so by default no relations are recorded.
     */
    private boolean createRelation;

    public boolean isCreateRelation() {
        return createRelation;
    }

    public void setCreateRelation(boolean createRelation) {
        this.createRelation = createRelation;
    }
}
