package com.fr.general;

import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;

import java.awt.Graphics;
import java.awt.Shape;

/**
 * What fills the area behind a cell, widget or page.
 */
public abstract class Background implements XMLable {

    /**
     * Paints the background into the shape.
     */
    public abstract void paint(Graphics g, Shape shape);

    /**
     * Paints the background into the shape for the page of the repository.
     */
    public void paint(Graphics g, Repository repository, Shape shape) {
        // By default the repository is not used; a background that depends on the page overrides
        // this.
        paint(g, shape);
    }

    /**
     * The background's client form.
     */
    public abstract JSONObject toJSONObject(Repository repo);

    /**
     * Shallow copy: a subclass that holds mutable fields must copy them itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
