package com.fr.web;

import com.fr.general.Background;
import com.fr.json.JSONObject;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;

import java.awt.Dimension;
import java.awt.Image;

/**
 * Builds the client forms of the engine's common values.
 */
public class BaseHTMLWriterUtils {

    /**
     * The background's client form, or null for no background.
     */
    public static JSONObject jsonBackground(Background background, Repository repo) {
        // A null background gives null, not an empty object.
        return background == null ? null : background.toJSONObject(repo);
    }

    /**
     * An image tag of the size for the image, which the page fetches from the repository; in a
     * browser that draws with VML the image's transparency is corrected once it loads.
     */
    public static Tag createImageTag4RepoWithCheckVml(Image image, Dimension size, Repository repo) {
        // The CSS pins the shown size regardless of the image's own pixels. For example, a size of
        // 40 by 20 gives width:40px and height:20px.
        Tag img = new Tag("img").attr("src", repo.checkoutObject(image, "image"))
                .css("width", size.width + "px").css("height", size.height + "px");
        // Only browsers drawing with VML get the onload handler. Others get a plain tag.
        if (repo.getBrowser().shouldConsiderVML()) {
            img.attr("onload", "FR.correctPNG(this)");
        }
        return img;
    }

    /**
     * The image tag of {@link #createImageTag4RepoWithCheckVml} for the image that goes into the
     * parent tag.
     */
    public static Tag createImageTagFromParentTag4RepoWithCheckVml(Image image, Dimension size, Repository repo, Tag parent) {
        return createImageTag4RepoWithCheckVml(image, size, repo);
    }
}
