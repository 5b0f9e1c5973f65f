package com.fr.base.chart;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * The map tile sources that GIS charts use, kept by the configuration store; empty unless set.
 */
public class GisMapManager extends DefaultConfiguration {

    private Conf<String> baiduSource = Holders.simple("");
    private Conf<String> googleSource = Holders.simple("");

    public static GisMapManager getInstance() {
        // The instance ConfigContext holds; the setters write through its Conf holders into the
        // configuration store.
        return (GisMapManager) ConfigContext.getConfigInstance(GisMapManager.class);
    }

    public String getBaiduSource() {
        return baiduSource.get();
    }

    public void setBaiduSource(String source) {
        baiduSource.set(source);
    }

    public String getGoogleSource() {
        return googleSource.get();
    }

    public void setGoogleSource(String source) {
        googleSource.set(source);
    }
}
