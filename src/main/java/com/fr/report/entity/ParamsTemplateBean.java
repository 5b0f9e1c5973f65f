package com.fr.report.entity;

/**
 * The favourite parameter group a user chose for a template.
 */
public class ParamsTemplateBean {

    private String id;
    private String templateId;
    private String username;
    /**
     * Only tpgroup has a setter; the other fields are fixed at construction.
     */
    private String tpgroup;

    /**
     * Leaves every field null.
     */
    public ParamsTemplateBean() {
    }

    public ParamsTemplateBean(String id, String templateId, String username, String tpgroup) {
        this.id = id;
        this.templateId = templateId;
        this.username = username;
        this.tpgroup = tpgroup;
    }

    public String getId() {
        return id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getUsername() {
        return username;
    }

    public String getTpgroup() {
        return tpgroup;
    }

    public void setTpgroup(String tpgroup) {
        this.tpgroup = tpgroup;
    }

    /**
     * Copies every field, the id included, into a new entity.
     */
    public ParamsTemplateEntity toEntity() {
        ParamsTemplateEntity entity = new ParamsTemplateEntity();
        entity.setId(id);
        entity.setTemplateId(templateId);
        entity.setUsername(username);
        entity.setTpgroup(tpgroup);
        return entity;
    }

    public static ParamsTemplateBean fromEntity(ParamsTemplateEntity entity) {
        // A null entity gives a null bean.
        return entity == null ? null : new ParamsTemplateBean(entity.getId(), entity.getTemplateId(), entity.getUsername(), entity.getTpgroup());
    }
}
