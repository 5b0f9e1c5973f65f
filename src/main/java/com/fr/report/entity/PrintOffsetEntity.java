package com.fr.report.entity;

import com.fr.stable.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A stored print offset: how far printed pages are moved right and down, in millimetres.
 */
@Entity
@Table(name = "fine_print_offset")
public class PrintOffsetEntity extends BaseEntity {

    @Column(name = "offsetX")
    private double offsetX;

    @Column(name = "offsetY")
    private double offsetY;

    /**
     * JPA needs a no-argument constructor to build the entity when it loads a row.
     */
    public PrintOffsetEntity() {
    }

    /**
     * The id is set through BaseEntity's setter, so the caller picks the key the offset is stored
     * under.
     */
    public PrintOffsetEntity(String id, double offsetX, double offsetY) {
        setId(id);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }
}
