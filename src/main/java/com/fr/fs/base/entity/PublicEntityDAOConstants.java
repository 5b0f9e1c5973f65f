/*
 * Declares, as static constants, the object-to-table mappings for users, departments, posts,
 * custom and company roles, their privilege rows, favorites, login records and device records.
 * Each nested class holds one ObjectTableMapper that pairs an entity class with a table and an
 * ordered array of field/column mappers, and most also pass groups of column names. Four private
 * helpers build the column arrays shared by a table pair: one table is named through TableName and
 * its _SYNC twin is a plain FR_S_ table. One-to-many relation mappers in USER and the two
 * CONSTANTS classes name foreign-key columns declared by other mappers here, so strings such as
 * "userid" and "roleid" must stay in step across classes. Each nested class builds its mappers
 * when it is first initialized, following Java's per-class static initialization.
 */
package com.fr.fs.base.entity;

import com.fr.data.core.db.TableName;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.MToMRelationFCMapper;
import com.fr.data.dao.MToMToMRelationFCMapper;
import com.fr.data.dao.MToOForeignFCMapper;
import com.fr.data.dao.OToMRelationFCMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.FSHelper;

import java.sql.Types;

/**
 * Holds no state of its own; every mapping sits in a nested static class, so using one nested
 * class builds only that class's mappers and whatever helper it calls.
 */
public class PublicEntityDAOConstants {

    /**
     * Builds a fresh five-column array on every call: id, userid, moduleid, view and authorized.
     * USERMODULEPRIVILEGE and USERMODULEPRIVILEGE_SYNC each call it, so neither mapper shares
     * column-mapper instances with the other.
     */
    private static FieldColumnMapper[] getForgedUserModuleFCM() {
        // The primary key comes first, then userid as a many-to-one link to ForgedUser. The extra
        // "userid" argument, absent from the role mappers further down, repeats the column name
        // that getForgedUserFCM declares for ForgedUser, so the two must be renamed together.
        return new FieldColumnMapper[]{new PrimaryKeyFCMapper("id", Types.BIGINT,
                new ColumnSize(10)), new MToOForeignFCMapper("userid", Types.BIGINT, "userid",
                new ColumnSize(10), false, ForgedUser.class, "userid", true,
                false), new CommonFieldColumnMapper("moduleid", Types.BIGINT, "moduleid", new ColumnSize(
                10), false), new CommonFieldColumnMapper("view", Types.BIGINT,
                "view", new ColumnSize(10), false), new CommonFieldColumnMapper(
                "authorized", Types.BIGINT, "authorized", new ColumnSize(10), false)};
    }

    /**
     * Returns a new four-column array for the department-and-company-role privilege pair: id, the
     * ForgedUser link on userid, type and deporcroleid. Both callers group on userid, type and
     * deporcroleid, which are the three non-key columns built here.
     */
    private static FieldColumnMapper[] getForgedUserRoleFCM() {
        // type is an INTEGER of size 4, while every id-like column is a BIGINT of size 10.
        // Changing a width here changes both the TableName table and the FR_S_UDACRP table,
        // because both mappers call this method.
        return new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.BIGINT,
                        new ColumnSize(10)),
                new MToOForeignFCMapper("userid", Types.BIGINT, "userid",
                        new ColumnSize(10), false,
                        ForgedUser.class, "userid", true, false),
                new CommonFieldColumnMapper("type", Types.INTEGER, new ColumnSize(4),
                        false),
                new CommonFieldColumnMapper("deporcroleid", Types.BIGINT,
                        "deporcroleid", new ColumnSize(10), false)};
    }

    /**
     * Builds the widest helper array, with eight columns: id, the ForgedUser link, type, entryid,
     * and the four BIGINT permission columns view, authorized, edit and export. USERENTRYPRIVILEGE
     * and USERENTRYPRIVILEGE_SYNC each receive their own copy.
     */
    private static FieldColumnMapper[] getForgedUserEntryFCM() {
        // The ForgedUser link uses the same nine-argument form as in getForgedUserModuleFCM and
        // getForgedUserRoleFCM. As a result, all three ForgedUser privilege helpers reach
        // ForgedUser through the same userid name.
        return new FieldColumnMapper[]{new PrimaryKeyFCMapper("id", Types.BIGINT,
                new ColumnSize(10)), new MToOForeignFCMapper("userid", Types.BIGINT, "userid",
                new ColumnSize(10), false, ForgedUser.class, "userid",
                true, false), new CommonFieldColumnMapper("type", Types.INTEGER, new ColumnSize(4), false),
                new CommonFieldColumnMapper("entryid", Types.BIGINT, "entryid", new ColumnSize(
                10), false), new CommonFieldColumnMapper("view", Types.BIGINT, "view",
                new ColumnSize(10), false), new CommonFieldColumnMapper("authorized",
                Types.BIGINT, "authorized", new ColumnSize(10), false),
                new CommonFieldColumnMapper("edit", Types.BIGINT, "edit", new ColumnSize(
                        10), false), new CommonFieldColumnMapper("export",
                Types.BIGINT, "export", new ColumnSize(10), false)};
    }

    /**
     * Columns for ForgedUser itself: id, userid as a plain BIGINT rather than a foreign-key
     * mapper, and sortIndex. The other three helpers' foreign-key mappers name this userid column,
     * and both FORGEDUSER mappers group on it alone.
     */
    private static FieldColumnMapper[] getForgedUserFCM() {
        return new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.BIGINT,
                        new ColumnSize(10)),
                new CommonFieldColumnMapper("userid", Types.BIGINT, new ColumnSize(
                        10), false),
                new CommonFieldColumnMapper("sortIndex", Types.BIGINT, new ColumnSize(
                        10), false)
        };
    }

    /**
     * 快捷方式。
     */
    public static class FAVORITENODE {

        /**
         * Column holding the owning user. USER.RELATION_FAVORITENODE passes the same "userid"
         * string, so the one-to-many link from User reaches favorites through this column.
         */
        public static final String COLUMN_USERID = "userid";

        /**
         * Equals the field name given to the many-to-one mapper below, which writes the literal
         * "userId" instead of this constant. It differs from COLUMN_USERID only in letter case.
         */
        public static final String FIELD_USERID = "userId";

        /**
         * Used directly as the field name in the mapper below, so renaming the constant renames
         * the mapped field.
         */
        public static final String FIELD_TYPE = "type";

        /**
         * Serves as the field name in the mapper below, whose column name is the literal
         * "entryid". Both are equal now, so changing only the constant would make the field and
         * column names differ.
         */
        public static final String FIELD_ENTRYID = "entryid";

        /**
         * Unlike the privilege mappers, this one passes no column-name groups and no trailing
         * number. Its user link points at User, not ForgedUser, and uses the shorter
         * seven-argument foreign-key form.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                FavoriteNode.class,
                new Table("FR_S_FAVORITENODE"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(
                                10)),
                        new MToOForeignFCMapper("userId", Types.BIGINT, COLUMN_USERID,
                                new ColumnSize(10), false, User.class, true),
                        new CommonFieldColumnMapper(FIELD_TYPE, Types.INTEGER, new ColumnSize(4),
                                false),
                        new CommonFieldColumnMapper(FIELD_ENTRYID, Types.BIGINT, "entryid",
                                new ColumnSize(10), false)});
    }

    /**
     * Maps per-user module privileges to the table named through TableName("UMP", ...).
     * USERMODULEPRIVILEGE_SYNC maps the same class and the same columns to FR_S_UMP.
     */
    public static class USERMODULEPRIVILEGE {

        /**
         * A blank final field, so the compiler requires exactly one assignment, which the static
         * block below supplies during class initialization.
         */
        public static final ObjectTableMapper TABLE_MAPPER;

        static {
            // The single column group lists userid and moduleid, the same pair the _SYNC twin
            // uses. The trailing 0 is passed here as in most privilege mappers.
            TABLE_MAPPER = new ObjectTableMapper(UserModulePrivilege.class, new TableName("UMP",
                    "UserModulePrivilege"), getForgedUserModuleFCM(), new String[][]{new String[]{"userid",
                    "moduleid"}}, 0);
        }
    }

    /**
     * The column group combines userid, type and deporcroleid. For example, rows (userid 7, type
     * 1, deporcroleid 3) and (7, 2, 3) share a deporcroleid but fall into different groups because
     * their type differs.
     */
    public static class USERDEPANDCROLEPRIVILEGE {

        /**
         * An inline initializer; it behaves the same as the static-block form used by
         * USERMODULEPRIVILEGE and runs when this nested class is first initialized.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                UserDepAndCRolePrivilege.class,
                new TableName("UDACRP", "UserDepAndCRolePrivilege"),
                getForgedUserRoleFCM(),
                new String[][]{new String[]{"userid", "type", "deporcroleid"}},
                0);
    }

    /**
     * Maps per-user entry privileges to TableName("UEP", ...), grouping on userid, type and
     * entryid. It has all eight columns from getForgedUserEntryFCM.
     */
    public static class USERENTRYPRIVILEGE {

        /**
         * Set in the static block below, which calls getForgedUserEntryFCM only when this nested
         * class is first initialized.
         */
        public static final ObjectTableMapper TABLE_MAPPER;

        static {
            TABLE_MAPPER = new ObjectTableMapper(UserEntryPrivilege.class, new TableName("UEP",
                    "UserEntryPrivilege"), getForgedUserEntryFCM(), new String[][]{new String[]{"userid",
                    "type", "entryid"}}, 0);
        }

    }

    /**
     * Maps ForgedUser rows to TableName("FORGED_USER", ...), grouped on userid alone. It uses the
     * four-argument constructor without the trailing 0.
     */
    public static class FORGEDUSER {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                ForgedUser.class,
                new TableName("FORGED_USER", "forged user"),
                getForgedUserFCM(),
                new String[][]{new String[]{"userid"}});
    }

    /**
     * Same entity and same columns as USERMODULEPRIVILEGE, but the table is a plain Table named
     * FR_S_UMP. Because getForgedUserModuleFCM builds a new array per call, each of the two
     * mappers owns its own column mappers.
     */
    public static class USERMODULEPRIVILEGE_SYNC {

        public static final ObjectTableMapper TABLE_MAPPER;

        static {
            TABLE_MAPPER = new ObjectTableMapper(UserModulePrivilege.class, new Table("FR_S_UMP"),
                    getForgedUserModuleFCM(), new String[][]{new String[]{"userid", "moduleid"}},
                    0);
        }

    }

    /**
     * The FR_S_UDACRP twin of USERDEPANDCROLEPRIVILEGE, with an identical column group and
     * trailing 0.
     */
    public static class USERDEPANDCROLEPRIVILEGE_SYNC {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                UserDepAndCRolePrivilege.class, new Table("FR_S_UDACRP"),
                getForgedUserRoleFCM(),
                new String[][]{new String[]{"userid", "type", "deporcroleid"}},
                0);
    }

    /**
     * The FR_S_UEP twin of USERENTRYPRIVILEGE, built from a separate call to
     * getForgedUserEntryFCM.
     */
    public static class USERENTRYPRIVILEGE_SYNC {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                UserEntryPrivilege.class, new Table("FR_S_UEP"), getForgedUserEntryFCM(),
                new String[][]{new String[]{"userid", "type", "entryid"}},
                0);
    }

    /**
     * The FR_S_FORGED_USER twin of FORGEDUSER, also grouped on userid and also built without the
     * trailing 0.
     */
    public static class FORGEDUSER_SYNC {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                ForgedUser.class, new Table("FR_S_FORGED_USER"),
                getForgedUserFCM(), new String[][]{new String[]{"userid"}});
    }

    /**
     * Maps custom-role homepage privileges: a CustomRole link on roleid, plus homepageid and view.
     * The single group is roleid with homepageid.
     */
    public static class CUSTOMROLEHOMEPAGEPRIVILEGE {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CustomRoleHomePagePrivilege.class, new Table("FR_S_CURHPP"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(
                                10)),
                        new MToOForeignFCMapper("roleid", Types.BIGINT, "roleid", new ColumnSize(
                                10), false, CustomRole.class, true),
                        new CommonFieldColumnMapper("homepageid", Types.BIGINT, "homepageid",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("view", Types.BIGINT, "view", new ColumnSize(
                                10), false)}, new String[][]{new String[]{
                "roleid", "homepageid"}}, 0);
    }

    /**
     * Differs from CUSTOMROLEHOMEPAGEPRIVILEGE only in the role class, CompanyRole, and the table
     * name FR_S_CORHPP.
     */
    public static class COMPANYROLEHOMEPAGEPRIVILEGE {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CompanyRoleHomePagePrivilege.class, new Table("FR_S_CORHPP"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(
                                10)),
                        new MToOForeignFCMapper("roleid", Types.BIGINT, "roleid", new ColumnSize(
                                10), false, CompanyRole.class, true),
                        new CommonFieldColumnMapper("homepageid", Types.BIGINT, "homepageid",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("view", Types.BIGINT, "view", new ColumnSize(
                                10), false)}, new String[][]{new String[]{
                "roleid", "homepageid"}}, 0);
    }

    /**
     * Holds only id, the role link, type and entryid, with no permission columns, unlike
     * CUSTOMROLEENTRYPRIVILEGE, which adds view, authorized, edit and export.
     */
    public static class CUSTOMROLEESPRIVILEGE {

        /**
         * This group is {"roleid", "type", "entryid"}, as COMPANYROLEESPRIVILEGE groups on
         * {"roleid", "type", "entryid"}. Entries here that differ only in type fall into separate
         * groups.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CustomRoleESPrivilege.class,
                new Table("FR_S_CURESP"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT,
                                new ColumnSize(10)),
                        new MToOForeignFCMapper("roleId", Types.BIGINT, "roleid",
                                new ColumnSize(10), false,
                                CustomRole.class, true),
                        new CommonFieldColumnMapper("type", Types.INTEGER, new ColumnSize(4),
                                false),
                        new CommonFieldColumnMapper("entryid", Types.BIGINT, "entryid",
                                new ColumnSize(10), false)},
                new String[][]{new String[]{"roleid", "type", "entryid"}}, 0);
    }

    /**
     * The company-role counterpart of CUSTOMROLEESPRIVILEGE, differing only in CompanyRole and
     * FR_S_CORESP.
     */
    public static class COMPANYROLEESPRIVILEGE {

        /**
         * The field is "roleId" while the column argument and the group both spell "roleid"; the
         * group follows the column spelling, not the field spelling.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CompanyRoleESPrivilege.class,
                new Table("FR_S_CORESP"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT,
                                new ColumnSize(10)),
                        new MToOForeignFCMapper("roleId", Types.BIGINT, "roleid",
                                new ColumnSize(10), false,
                                CompanyRole.class, true),
                        new CommonFieldColumnMapper("type", Types.INTEGER, new ColumnSize(4),
                                false),
                        new CommonFieldColumnMapper("entryid", Types.BIGINT, "entryid",
                                new ColumnSize(10), false)},
                new String[][]{new String[]{"roleid", "type", "entryid"}}, 0);
    }

    /**
     * Maps custom-role module privileges: a role link plus moduleid, view and authorized. These
     * match the module columns of getForgedUserModuleFCM, with roleid in place of userid.
     */
    public static class CUSTOMROLEMODULEPRIVILEGE {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CustomRoleModulePrivilege.class,
                new Table("FR_S_CURMP"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT,
                                new ColumnSize(10)),
                        new MToOForeignFCMapper("roleid", Types.BIGINT, "roleid",
                                new ColumnSize(10), false,
                                CustomRole.class, true),
                        new CommonFieldColumnMapper("moduleid", Types.BIGINT, "moduleid",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("view", Types.BIGINT, "view",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("authorized", Types.BIGINT, "authorized",
                                new ColumnSize(10), false)},
                new String[][]{new String[]{"roleid", "moduleid"}},
                0);
    }

    /**
     * The company-role twin of CUSTOMROLEMODULEPRIVILEGE, written to FR_S_CORMP and linking to
     * CompanyRole.
     */
    public static class COMPANYROLEMODULEPRIVILEGE {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CompanyRoleModulePrivilege.class,
                new Table("FR_S_CORMP"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT,
                                new ColumnSize(10)),
                        new MToOForeignFCMapper("roleid", Types.BIGINT, "roleid",
                                new ColumnSize(10), false,
                                CompanyRole.class, true),
                        new CommonFieldColumnMapper("moduleid", Types.BIGINT, "moduleid",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("view", Types.BIGINT, "view",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("authorized", Types.BIGINT, "authorized",
                                new ColumnSize(10), false)},
                new String[][]{new String[]{"roleid", "moduleid"}},
                0);
    }

    /**
     * Maps custom-role privileges over departments or company roles to FR_S_CURDACRP. The group is
     * roleid, type and deporcroleid.
     */
    public static class CUSTOMROLEDEPANDCROLEPRIVILEGE {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CustomRoleDepAndCRolePrivilege.class,
                new Table("FR_S_CURDACRP"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT,
                                new ColumnSize(10)),
                        new MToOForeignFCMapper("roleid", Types.BIGINT, "roleid",
                                new ColumnSize(10), false,
                                CustomRole.class, true),
                        new CommonFieldColumnMapper("type", Types.INTEGER, new ColumnSize(4),
                                false),
                        new CommonFieldColumnMapper("deporcroleid", Types.BIGINT, "deporcroleid",
                                new ColumnSize(10), false)},
                new String[][]{new String[]{"roleid", "type", "deporcroleid"}},
                0);
    }

    /**
     * The company-role twin of CUSTOMROLEDEPANDCROLEPRIVILEGE, mapped to FR_S_CORDACRP.
     */
    public static class COMPANYROLEDEPANDCROLEPRIVILEGE {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CompanyRoleDepAndCRolePrivilege.class,
                new Table("FR_S_CORDACRP"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT,
                                new ColumnSize(10)),
                        new MToOForeignFCMapper("roleid", Types.BIGINT, "roleid",
                                new ColumnSize(10), false,
                                CompanyRole.class, true),
                        new CommonFieldColumnMapper("type", Types.INTEGER, new ColumnSize(4),
                                false),
                        new CommonFieldColumnMapper("deporcroleid", Types.BIGINT, "deporcroleid",
                                new ColumnSize(10), false)},
                new String[][]{new String[]{"roleid", "type", "deporcroleid"}},
                0);
    }

    /**
     * Maps custom-role entry privileges with the four permission columns.
     * CUSTOMROLECONSTANTS.RELATION_ENTRY links CustomRole to these rows through the roleid column
     * declared here.
     */
    public static class CUSTOMROLEENTRYPRIVILEGE {

        /**
         * The field is roleId but the column is roleid, and the relation in CUSTOMROLECONSTANTS
         * uses the column spelling, so renaming this column also requires changing that relation's
         * string.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CustomRoleEntryPrivilege.class,
                new Table("FR_S_CUREP"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT,
                                new ColumnSize(10)),
                        new MToOForeignFCMapper("roleId", Types.BIGINT, "roleid",
                                new ColumnSize(10), false,
                                CustomRole.class, true),
                        new CommonFieldColumnMapper("type", Types.INTEGER, new ColumnSize(4),
                                false),
                        new CommonFieldColumnMapper("entryid", Types.BIGINT, "entryid",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("view", Types.BIGINT, "view",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("authorized", Types.BIGINT, "authorized",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("edit", Types.BIGINT, "edit",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("export", Types.BIGINT, "export",
                                new ColumnSize(10), false)},
                new String[][]{new String[]{"roleid", "type", "entryid"}},
                0);
    }

    /**
     * Maps CustomRole itself. Its field mappers come from FSHelper.getCustomFieldColumnMapper, so
     * this class fixes only the table and the rolename group.
     */
    public static class CUSTOMROLE {

        /**
         * Not the full table name: "FR_S_" + "CUSTOMROLE" gives FR_S_CUSTOMROLE, the name passed
         * to Table below.
         */
        public static final String TABLE_NAME = "CUSTOMROLE";

        /**
         * The rolename group refers to a column that the FSHelper array is expected to supply.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(CustomRole.class,
                new Table("FR_S_" + TABLE_NAME),
                FSHelper.getCustomFieldColumnMapper(),
                new String[][]{new String[]{"rolename"}}, 0);
    }

    /**
     * Relation mappers for CustomRole, declared apart from CUSTOMROLE.TABLE_MAPPER, whose field
     * list comes from FSHelper.
     */
    public static class CUSTOMROLECONSTANTS {

        /**
         * A one-to-many link from a role to its entry privileges through the roleid column that
         * CUSTOMROLEENTRYPRIVILEGE declares, so both strings must change together.
         */
        public static final RelationFCMapper RELATION_ENTRY = new OToMRelationFCMapper("entryPrivileges",
                CustomRoleEntryPrivilege.class, "roleid");

        /**
         * A many-to-many link to User under the property "users". USER.RELATION_ROLE declares the
         * opposite direction, "roles", toward CustomRole.
         */
        public static final RelationFCMapper RELATION_USER = new MToMRelationFCMapper("users", User.class);

    }

    /**
     * Maps data-connection privileges per custom role, keyed by the connection name (VARCHAR 255),
     * with one view column. Here the field, the column and the group all spell roleId with a
     * capital I.
     */
    public static class CUSTOMROLEDATACONNECTIONPRIVILEGE {
        /**
         * Uses the four-argument constructor without the trailing 0, like the template mappers
         * below.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CustomRoleDataConnectionPrivilege.class, new Table("FR_S_CURDCP"),
                new FieldColumnMapper[]{new PrimaryKeyFCMapper("id", Types.BIGINT,
                        new ColumnSize(10)),
                        new MToOForeignFCMapper("roleId", Types.BIGINT, "roleId",
                                new ColumnSize(10), false, CustomRole.class, true),
                        new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(255), false),
                        new CommonFieldColumnMapper("view", Types.BIGINT, new ColumnSize(
                                10), false)},
                new String[][]{new String[]{"roleId", "name"}}
        );
    }

    /**
     * The company-role twin of CUSTOMROLEDATACONNECTIONPRIVILEGE, mapped to FR_S_CORDCP and
     * grouped on roleId and name.
     */
    public static class COMPANYROLEDATACONNECTIONPRIVILEGE {
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CompanyRoleDataConnectionPrivilege.class, new Table("FR_S_CORDCP"),
                new FieldColumnMapper[]{new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(
                        10)), new MToOForeignFCMapper("roleId", Types.BIGINT, "roleId",
                        new ColumnSize(10), false, CompanyRole.class, true),
                        new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(255), false),
                        new CommonFieldColumnMapper("view", Types.BIGINT, new ColumnSize(
                                10), false)},
                new String[][]{new String[]{"roleId", "name"}}
        );
    }

    /**
     * Maps template privileges per custom role: path (VARCHAR 255) plus the BIGINT columns page,
     * write and design. The group is roleId with path.
     */
    public static class CUSTOMROLETEMPLATEPRIVILEGE {
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CustomRoleTemplatePrivilege.class, new Table("FR_S_CURTP"),
                new FieldColumnMapper[]{new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(
                        10)), new MToOForeignFCMapper("roleId", Types.BIGINT, "roleId",
                        new ColumnSize(10), false, CustomRole.class, true),
                        new CommonFieldColumnMapper("path", Types.VARCHAR, new ColumnSize(255), false),
                        new CommonFieldColumnMapper("page", Types.BIGINT, new ColumnSize(
                                10), false),
                        new CommonFieldColumnMapper("write", Types.BIGINT, new ColumnSize(
                                10), false),
                        new CommonFieldColumnMapper("design", Types.BIGINT, new ColumnSize(
                                10), false)},
                new String[][]{new String[]{"roleId", "path"}}
        );
    }

    /**
     * The company-role twin of CUSTOMROLETEMPLATEPRIVILEGE, mapped to FR_S_CORTP.
     */
    public static class COMPANYROLETEMPLATEPRIVILEGE {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CompanyRoleTemplatePrivilege.class, new Table("FR_S_CORTP"),
                new FieldColumnMapper[]{new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(
                        10)), new MToOForeignFCMapper("roleId", Types.BIGINT, "roleId",
                        new ColumnSize(10), false, CompanyRole.class, true),
                        new CommonFieldColumnMapper("path", Types.VARCHAR, new ColumnSize(255), false),
                        new CommonFieldColumnMapper("page", Types.BIGINT, new ColumnSize(
                                10), false),
                        new CommonFieldColumnMapper("write", Types.BIGINT, new ColumnSize(
                                10), false),
                        new CommonFieldColumnMapper("design", Types.BIGINT, new ColumnSize(
                                10), false)},
                new String[][]{new String[]{"roleId", "path"}}
        );
    }

    /**
     * Maps company-role entry privileges with the same eight columns as the custom-role version.
     * COMPANYROLECONSTANTS.RELATION_ENTRY reaches these rows through the roleid column.
     */
    public static class COMPANYROLEENTRYPRIVILEGE {
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                CompanyRoleEntryPrivilege.class,
                new Table("FR_S_COREP"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT,
                                new ColumnSize(10)),
                        new MToOForeignFCMapper("roleId", Types.BIGINT, "roleid",
                                new ColumnSize(10), false,
                                CompanyRole.class, true),
                        new CommonFieldColumnMapper("type", Types.INTEGER, new ColumnSize(4),
                                false),
                        new CommonFieldColumnMapper("entryid", Types.BIGINT, "entryid",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("view", Types.BIGINT, "view",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("authorized", Types.BIGINT, "authorized",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("edit", Types.BIGINT, "edit",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("export", Types.BIGINT, "export",
                                new ColumnSize(10), false)},
                new String[][]{new String[]{"roleid", "type", "entryid"}},
                0);
    }

    /**
     * Built from the same arguments as COMPANYROLE below, but with its own FSHelper call. The two
     * mappers are equal in content yet are distinct objects.
     */
    public static class COMPANYROLE_WITHOUT_INIT {
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(CompanyRole.class,
                new Table("FR_S_COMPANYROLE"),
                FSHelper.getCompanyFieldColumnMapper(),
                new String[][]{new String[]{"postid", "departmentid"}});
    }

    /**
     * Groups CompanyRole rows on postid with departmentid. Both columns come from the FSHelper
     * company mapper array.
     */
    public static class COMPANYROLE {

        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(CompanyRole.class,
                new Table("FR_S_COMPANYROLE"),
                FSHelper.getCompanyFieldColumnMapper(),
                new String[][]{new String[]{"postid", "departmentid"}});
    }

    /**
     * Field names and the entry relation for CompanyRole. Its table mappers take their columns
     * from FSHelper.
     */
    public static class COMPANYROLECONSTANTS {

        /**
         * The field names here are camel case, departmentId and postId, while COMPANYROLE's group
         * spells its columns in lower case.
         */
        public static final String FIELD_DEPARTMENT = "departmentId";

        public static final String FIELD_POST = "postId";

        public static final String DESCRIPTION = "description";

        public static final String SORTINDEX = "sortindex";

        /**
         * The same role-to-entry link as the custom-role one, but pointing to
         * CompanyRoleEntryPrivilege. The roleid string matches the column name in
         * COMPANYROLEENTRYPRIVILEGE.
         */
        public static final RelationFCMapper RELATION_ENTRY = new OToMRelationFCMapper("entryPrivileges",
                CompanyRoleEntryPrivilege.class, "roleid");

    }

    /**
     * Maps posts: id, postname as VARCHAR 63, and description as VARCHAR 255. No column groups are
     * passed.
     */
    public static class POST {

        /**
         * Equals the postname field used in the mapper below, which writes the literal instead of
         * this constant.
         */
        public static final String FIELD_NAME_NAME = "postname";

        /**
         * description uses the three-argument form without the boolean flag, unlike postname,
         * which passes false.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(Post.class,
                new Table("FR_S_POST"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(
                                10)),
                        new CommonFieldColumnMapper("postname", Types.VARCHAR, new ColumnSize(
                                63), false),
                        new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(
                                255))});

    }

    /**
     * Maps departments: id, pid, name and description, plus the user-and-post relation mapper
     * placed inside the same column array.
     */
    public static class DEPARTMENT {

        /**
         * A three-way relation under "userAndPosts" linking User and Post. It must stay above
         * TABLE_MAPPER, because static fields initialize in textual order and TABLE_MAPPER puts
         * this object into its array.
         */
        public static final MToMToMRelationFCMapper USER_POST_RELATION_MAPPER = new MToMToMRelationFCMapper(
                "userAndPosts", User.class, Post.class);

        /**
         * Equals the pid field used in the mapper below.
         */
        public static final String FIELD_NAME_PID = "pid";

        /**
         * Equals the name field used in the mapper below.
         */
        public static final String FIELD_NAME_NAME = "name";

        /**
         * The cast on null binds it to the String[][] parameter, which picks the constructor
         * overload; no column groups are given for departments.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
                Department.class,
                new Table("FR_S_DEPARTMENT"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(
                                10)),
                        new CommonFieldColumnMapper("pid", Types.BIGINT, "pid",
                                new ColumnSize(10), false),
                        new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(
                                255), false),
                        new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(
                                255)), USER_POST_RELATION_MAPPER}, (String[][]) null);

    }

    /**
     * 用户
     */
    public static class USER {

        /**
         * A many-to-many link to CustomRole under "roles", paired with
         * CUSTOMROLECONSTANTS.RELATION_USER in the other direction.
         */
        public static final RelationFCMapper RELATION_ROLE = new MToMRelationFCMapper("roles",
                CustomRole.class);

        /**
         * The jobs relation reaches Department and Post. DEPARTMENT.USER_POST_RELATION_MAPPER
         * links the same three classes from the Department side.
         */
        public static final RelationFCMapper RELATION_JOB = new MToMToMRelationFCMapper("jobs",
                Department.class, Post.class);

        /**
         * A one-to-many link to FavoriteNode through "userid", the same string as
         * FAVORITENODE.COLUMN_USERID.
         */
        public static final RelationFCMapper RELATION_FAVORITENODE = new OToMRelationFCMapper(
                "favoriteNodeSet", FavoriteNode.class, "userid");

        /**
         * Only this mapper takes a leading "FR_S_" argument, equal to the table-name prefix. The
         * three relation mappers come last in the array and are declared above it, so they are
         * already set when it is built. The columns are username (60), password (255), realname
         * (60), mobile (20) and email (127), and the group is username.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper("FR_S_",
                User.class, new Table("FR_S_USER"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(
                                10)),
                        new CommonFieldColumnMapper("username", Types.VARCHAR, new ColumnSize(
                                60), false), new CommonFieldColumnMapper("password", Types.VARCHAR,
                        new ColumnSize(255), false),
                        new CommonFieldColumnMapper("realname", Types.VARCHAR, new ColumnSize(60),
                                false), new CommonFieldColumnMapper("mobile", Types.VARCHAR,
                        new ColumnSize(20)), new CommonFieldColumnMapper("email", Types.VARCHAR,
                        new ColumnSize(127)),
                        RELATION_ROLE, RELATION_JOB, RELATION_FAVORITENODE},
                new String[][]{new String[]{"username"}});
    }

    /**
     * Maps one login record: a user id, the IP address, the city and a timestamp.
     */
    public static class LASTLOGINEDINFO {

        /**
         * Passed as TableName's first argument together with "LastLoginedInfo".
         */
        public static final String TABLE_NAME = "LASTLOGINEDINFO";

        /**
         * These column constants are used directly as mapper field names, so a rename changes both
         * the field and the column.
         */
        public static final String COLUMN_USERID = "userId";

        public static final String COLUMN_LASTLOGINEDIP = "lastLoginedIp";

        public static final String COLUMN_LASTLOGINEDAT = "lastLoginedAt";

        /**
         * The constant's name mentions the login city, but its value is simply "city".
         */
        public static final String COLUMN_LASTLOGINEDCITY = "city";

        /**
         * userId is a plain BIGINT column here, not a foreign-key mapper to User, so no relation
         * ties these rows to FR_S_USER.
         */
        public static final ObjectTableMapper TABLE_MAPPER;

        static {
            // As in DEPARTMENT, the cast on null selects the overload taking column groups, and
            // none are given.
            TABLE_MAPPER = new ObjectTableMapper(LastLoginedInfo.class, new TableName(
                    TABLE_NAME, "LastLoginedInfo"),
                    new FieldColumnMapper[]{
                            new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(
                                    10)),
                            new CommonFieldColumnMapper(COLUMN_USERID, Types.BIGINT,
                                    new ColumnSize(10)),
                            new CommonFieldColumnMapper(COLUMN_LASTLOGINEDIP, Types.VARCHAR,
                                    new ColumnSize(15)),
                            new CommonFieldColumnMapper(COLUMN_LASTLOGINEDCITY, Types.VARCHAR,
                                    new ColumnSize(100)),
                            new CommonFieldColumnMapper(COLUMN_LASTLOGINEDAT, Types.TIMESTAMP,
                                    new ColumnSize(10))}, (String[][]) null, 0);
        }

    }

    /**
     * Maps favorite parameters per template and user name, with tpgroup as a VARCHAR of 8000.
     */
    public static class FAVORITE_PARAMS {

        /**
         * Already carries the FR_P_ prefix and is passed to TableName together with
         * "FavoriteParams".
         */
        public static final String TABLE_NAME = "FR_P_FAVORITE";

        public static final String COLUMN_TEMPLATE_ID = "templateid";

        public static final String COLUMN_USERNAME = "username";

        public static final String COLUMN_TPGROUP = "tpgroup";

        public static final ObjectTableMapper TABLE_MAPPER;

        static {
            // The primary key is declared with size 20, wider than the 10 used by every other id
            // in this class.
            TABLE_MAPPER = new ObjectTableMapper(FavoriteParams.class, new TableName(
                    TABLE_NAME, "FavoriteParams"),
                    new FieldColumnMapper[]{
                            new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(20)),
                            new CommonFieldColumnMapper(COLUMN_TEMPLATE_ID, Types.VARCHAR,
                                    new ColumnSize(60), false),
                            new CommonFieldColumnMapper(COLUMN_USERNAME, Types.VARCHAR,
                                    new ColumnSize(60), false),
                            new CommonFieldColumnMapper(COLUMN_TPGROUP, Types.VARCHAR,
                                    new ColumnSize(8000), false)}, (String[][]) null, 0);
        }
    }

    /**
     * Maps device records keyed by user name text, MAC address, device name and a passed flag,
     * with no column groups.
     */
    public static class USERDEVICEINFO {

        public static final String TABLE_NAME = "USERDEVICEINFO";

        public static final String COLUMN_USERNAME = "username";

        public static final String COLUMN_MAC = "macAddress";

        /**
         * Mapped as a BOOLEAN with ColumnSize 1.
         */
        public static final String COLUMN_PASSED = "passed";

        /**
         * deviceName is the only column in this mapper that passes true as its final boolean; the
         * other three pass false.
         */
        public static final String COLUMN_DEV = "deviceName";

        /**
         * No column groups are passed; the cast on null selects the constructor overload, and the
         * trailing 0 follows as in LASTLOGINEDINFO.
         */
        public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(UserDeviceInfo.class,
                new TableName(TABLE_NAME, "UserDeviceInfo"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT,
                                new ColumnSize(10)),
                        new CommonFieldColumnMapper(COLUMN_USERNAME, Types.VARCHAR,
                                new ColumnSize(60), false),
                        new CommonFieldColumnMapper(COLUMN_MAC, Types.VARCHAR,
                                new ColumnSize(60), false),
                        new CommonFieldColumnMapper(COLUMN_DEV, Types.VARCHAR,
                                new ColumnSize(255), true),
                        new CommonFieldColumnMapper(COLUMN_PASSED, Types.BOOLEAN,
                                new ColumnSize(1), false)},
                (String[][]) null, 0);
    }
}
