/*
 * Declares the column mapper for remote design authorities, pairing each of the five fields with
 * the column of the same name.
 */
package com.fr.report.util;

import com.fr.decision.base.data.ColumnMapper;

public interface ReportEntityMapper {
    ColumnMapper REMOTE_DESIGN_AUTHORITY_MAPPER = new ColumnMapper(new String[]{
            "id", "id",
            "userId","userId",
            "userName","userName",
            "path","path",
            "pathType","pathType"});
}
