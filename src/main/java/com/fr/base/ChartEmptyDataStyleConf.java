/*
 * Holds the chart empty-data settings as configuration entries. They are a switch for the
 * empty-data style (default true), a switch for a custom style (default false), and an image kept
 * inside an EmptyChartImage through an XML object holder. getInstance fetches the single instance
 * from ConfigContext on first use and caches it in a static field.
 */
package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.factory.XmlHolders;

import java.awt.Image;

public class ChartEmptyDataStyleConf extends Configuration {

    private static volatile ChartEmptyDataStyleConf self = null;
    private Conf<Boolean> openEmptyDataStyle = Holders.simple(true);
    private Conf<Boolean> customEmptyDataStyle = Holders.simple(false);
    private Conf<EmptyChartImage> image = XmlHolders.obj(new EmptyChartImage(), EmptyChartImage.class);

    /**
     * The first call asks ConfigContext for the instance and stores it in the volatile field, and
     * later calls return the cached object.
     */
    public static ChartEmptyDataStyleConf getInstance() {
        if (self == null) {
            self = (ChartEmptyDataStyleConf) ConfigContext.getConfigInstance(ChartEmptyDataStyleConf.class);
        }
        return self;
    }

    public boolean isOpenEmptyDataStyle() {
        return this.openEmptyDataStyle.get();
    }

    public void setOpenEmptyDataStyle(boolean openEmptyDataStyle) {
        this.openEmptyDataStyle.set(openEmptyDataStyle);
    }

    public boolean isCustomEmptyDataStyle() {
        return this.customEmptyDataStyle.get();
    }

    public void setCustomEmptyDataStyle(boolean customEmptyDataStyle) {
        this.customEmptyDataStyle.set(customEmptyDataStyle);
    }

    public Image getEmptyDataImage() {
        return this.image.get().getEmptyDataImage();
    }

    /**
     * Builds a new EmptyChartImage around the given image and replaces the whole held object, so
     * the previous EmptyChartImage is not changed in place.
     */
    public void setEmptyDataImage(Image emptyDataImage) {
        EmptyChartImage emptyChartImage = new EmptyChartImage();
        emptyChartImage.setEmptyDataImage(emptyDataImage);
        this.image.set(emptyChartImage);
    }

    @Override
    public String getNameSpace() {
        // Returns a fixed string, so the namespace does not depend on any field.
        return "ChartEmptyDataStyleConf";
    }
}
