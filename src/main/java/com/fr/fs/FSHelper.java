package com.fr.fs;

import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.base.entity.PublicEntityDAOConstants;
import com.fr.fs.dao.FSDAOManager;

import java.sql.Types;

/**
 * Builds the column mappers of the platform's role tables.
 */
public class FSHelper {

    /**
     * The columns of FR_S_CUSTOMROLE (id, rolename, description) with the relations to the role's
     * entry privileges and users.
     */
    public static FieldColumnMapper[] getCustomFieldColumnMapper() {
        // id is a BIGINT primary key of size 10, and the two text columns are VARCHAR(255). The
        // relations come after the columns.
        return new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                new CommonFieldColumnMapper("rolename", Types.VARCHAR, new ColumnSize(255), false),
                new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255)),
                PublicEntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_ENTRY,
                PublicEntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_USER};
    }

    /**
     * The columns of FR_S_COMPANYROLE (id, departmentid, postid, description) with the relation to
     * the role's entry privileges.
     */
    public static FieldColumnMapper[] getCompanyFieldColumnMapper() {
        // The department and post fields are named by constants and mapped to the BIGINT columns
        // departmentid and postid.
        return new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                new CommonFieldColumnMapper(PublicEntityDAOConstants.COMPANYROLECONSTANTS.FIELD_DEPARTMENT, Types.BIGINT, "departmentid", new ColumnSize(10), false),
                new CommonFieldColumnMapper(PublicEntityDAOConstants.COMPANYROLECONSTANTS.FIELD_POST, Types.BIGINT, "postid", new ColumnSize(10), false),
                new CommonFieldColumnMapper(PublicEntityDAOConstants.COMPANYROLECONSTANTS.DESCRIPTION, Types.VARCHAR, new ColumnSize(255)),
                PublicEntityDAOConstants.COMPANYROLECONSTANTS.RELATION_ENTRY};
    }

    /**
     * Registers the platform's table mappers again with a fresh data-access manager.
     */
    public static void resetNecessaryMapper() {
        // Called only for its effect. The returned manager is not used.
        FSDAOManager.getInstance();
    }
}
