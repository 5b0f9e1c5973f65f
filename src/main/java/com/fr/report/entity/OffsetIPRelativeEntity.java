package com.fr.report.entity;

import com.fr.stable.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A stored relation from a client IP to the print offset used for it.
 */
@Entity
@Table(name = "fine_offset_ip_relative")
public class OffsetIPRelativeEntity extends BaseEntity {

    /**
     * The column names must match those of fine_offset_ip_relative.
     */
    @Column(name = "ip")
    private String ip;

    @Column(name = "offsetId")
    private String offsetId;

    /**
     * No-argument constructor, so JPA can build the entity from a loaded row.
     */
    public OffsetIPRelativeEntity() {
    }

    /**
     * The id goes through the base entity's setId.
     */
    public OffsetIPRelativeEntity(String id, String ip, String offsetId) {
        setId(id);
        this.ip = ip;
        this.offsetId = offsetId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getOffsetId() {
        return offsetId;
    }

    public void setOffsetId(String offsetId) {
        this.offsetId = offsetId;
    }
}
