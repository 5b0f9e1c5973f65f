/*
 * Maps a DesignExportType to a way of exporting a Form. EMBEDDED_FORM wraps a
 * FormEmbeddedTableDataExporter that writes the form with its table data embedded, while DEFAULT
 * carries a null type and throws ExportTypeNotFoundException. parser returns the first constant
 * whose type equals the given one and falls back to DEFAULT.
 */
package com.fr.form.export;

import com.fr.exception.ExportTypeNotFoundException;
import com.fr.form.main.Form;
import com.fr.general.ComparatorUtils;
import com.fr.io.exporter.AbstractExporterWrapper;
import com.fr.io.exporter.DesignExportType;
import com.fr.io.exporter.ExporterWrapper;

import java.io.OutputStream;
import java.util.Map;

/**
 * 组件配置项导出枚举
 */
public enum  DesignFormExportType {
    /**
     * 导出可以离线使用的Frm文件（已经从报表中获取好数据了）
     */
     EMBEDDED_FORM(DesignExportType.EMBEDDED_FORM) {
         @Override
         public ExporterWrapper<Form> getExporterWrapper(Form info) {
             // A new exporter is made on each call, and the wrapper passes its export arguments
             // straight through to it.
             final FormEmbeddedTableDataExporter exporter = new FormEmbeddedTableDataExporter();
             return new AbstractExporterWrapper<Form, FormEmbeddedTableDataExporter>(exporter) {
                 @Override
                 public void export(OutputStream out, Form formInfo, Map<String, Object> parameters) throws Exception {
                     this.getExporter().export(out, formInfo, parameters);
                 }
             };
         }
     },
     /**
      * parser(null) lands here either through a match on the null type or through the fallback, so
      * it always yields this constant.
      */
     DEFAULT(null) {
         @Override
         public ExporterWrapper<Form> getExporterWrapper(Form info) {
             throw new ExportTypeNotFoundException();
         }
    };

     private DesignExportType type;

    DesignFormExportType(DesignExportType type) {
        this.type = type;
    }

    public DesignExportType getType() {
        return this.type;
    }

    public abstract ExporterWrapper<Form> getExporterWrapper(Form formInfo);

    public static DesignFormExportType parser(DesignExportType designExportType) {
        for (DesignFormExportType type : values()) {
            if (ComparatorUtils.equals(type.getType(), designExportType)) {
                return type;
            }
        }

        return DEFAULT;
    }
}
