package com.fr.report.entity;

import com.fr.stable.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A stored favourite parameter group: the group a user chose for a template.
 */
@Entity
@Table(name = "fine_params_template")
public class ParamsTemplateEntity extends BaseEntity {

    @Column(name = "templateId")
    private String templateId;

    @Column(name = "username")
    private String username;

    @Column(name = "tpgroup")
    private String tpgroup;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTpgroup() {
        return tpgroup;
    }

    public void setTpgroup(String tpgroup) {
        this.tpgroup = tpgroup;
    }
}
