package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DatabaseAction;
import com.fr.data.dao.OToMRelationFCMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CompanyRoleDataConnectionPrivilege;
import com.fr.fs.base.entity.CompanyRoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.CompanyRoleESPrivilege;
import com.fr.fs.base.entity.CompanyRoleEntryPrivilege;
import com.fr.fs.base.entity.CompanyRoleHomePagePrivilege;
import com.fr.fs.base.entity.CompanyRoleModulePrivilege;
import com.fr.fs.base.entity.CompanyRoleTemplatePrivilege;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.Post;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.control.dao.CompanyRoleDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The company roles (a post in a department) in FR_S_COMPANYROLE and their privileges in the
 * FR_S_COR* tables.
 */
public class HSQLCompanyRoleDAO extends HSQLRoleKindDAO implements CompanyRoleDAO {

    /**
     * Template and data connection privileges are linked through "roleId", the others through
     * "roleid".
     */
    private static final RelationFCMapper RELATION_ES = new OToMRelationFCMapper("esPrivileges", CompanyRoleESPrivilege.class, "roleid");
    private static final RelationFCMapper RELATION_MODULE = new OToMRelationFCMapper("modulePrivileges", CompanyRoleModulePrivilege.class, "roleid");
    private static final RelationFCMapper RELATION_HOMEPAGE = new OToMRelationFCMapper("homePagePrivileges", CompanyRoleHomePagePrivilege.class, "roleid");
    private static final RelationFCMapper RELATION_TEMPLATE = new OToMRelationFCMapper("templatePrivileges", CompanyRoleTemplatePrivilege.class, "roleId");
    private static final RelationFCMapper RELATION_DATACONNECTION = new OToMRelationFCMapper("dataConnectionPrivileges", CompanyRoleDataConnectionPrivilege.class, "roleId");
    private static final RelationFCMapper RELATION_DEPANDCROLE = new OToMRelationFCMapper("depAndCRolePrivileges", CompanyRoleDepAndCRolePrivilege.class, "roleid");

    /**
     * Declared after the relations on purpose: static fields start in order, so the relations are
     * set when this constructor runs. Moved above them, it would pass null relations.
     */
    private static final HSQLCompanyRoleDAO SC = new HSQLCompanyRoleDAO();

    public static HSQLCompanyRoleDAO getInstance() {
        return SC;
    }

    private HSQLCompanyRoleDAO() {
        // The pairs must follow the order of HSQLRoleKindDAO's parameters; every pair has the same
        // types, so a swap still compiles. Only the entry relation comes from EntityDAOConstants.
        super(CompanyRole.class,
                EntityDAOConstants.COMPANYROLECONSTANTS.RELATION_ENTRY, CompanyRoleEntryPrivilege.class,
                RELATION_ES, CompanyRoleESPrivilege.class,
                RELATION_MODULE, CompanyRoleModulePrivilege.class,
                RELATION_HOMEPAGE, CompanyRoleHomePagePrivilege.class,
                RELATION_TEMPLATE, CompanyRoleTemplatePrivilege.class,
                RELATION_DATACONNECTION, CompanyRoleDataConnectionPrivilege.class,
                RELATION_DEPANDCROLE, CompanyRoleDepAndCRolePrivilege.class);
    }

    public void save(CompanyRole companyRole) throws Exception {
        createSession().save(companyRole);
    }

    public void transfer(CompanyRole companyRole) throws Exception {
        createSession(DatabaseAction.TRANSFER).transfer(companyRole);
    }

    public boolean delete(CompanyRole companyRole) throws Exception {
        // A null role gives false without opening a session.
        return companyRole != null && deleteByID(companyRole.getId());
    }

    public boolean deleteByID(long id) throws Exception {
        // A negative id gives false before any session is opened.
        return id >= 0 && createSession().deleteByPrimaryKey(CompanyRole.class, id);
    }

    /**
     * Moves the role to the department and post.
     */
    public boolean update(long companyRoleID, Department department, Post post) throws Exception {
        // Department and post must not be null, as their ids are read here. Only these two fields
        // are written; the description stays as it is.
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(EntityDAOConstants.COMPANYROLECONSTANTS.FIELD_DEPARTMENT, department.getId());
        fields.put(EntityDAOConstants.COMPANYROLECONSTANTS.FIELD_POST, post.getId());
        return createSession().update(CompanyRole.class, companyRoleID, fields);
    }

    /**
     * Moves the role to the department and post and gives it the description.
     */
    public boolean update(long companyRoleID, Department department, Post post, String description) throws Exception {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(EntityDAOConstants.COMPANYROLECONSTANTS.FIELD_DEPARTMENT, department.getId());
        fields.put(EntityDAOConstants.COMPANYROLECONSTANTS.FIELD_POST, post.getId());
        // A null description is put in the map like any other value.
        fields.put(EntityDAOConstants.COMPANYROLECONSTANTS.DESCRIPTION, description);
        return createSession().update(CompanyRole.class, companyRoleID, fields);
    }

    public CompanyRole findByID(long id) throws Exception {
        return (CompanyRole) createSession().load(CompanyRole.class, id);
    }

    public List<CompanyRole> findAll() throws Exception {
        return createSession().list(CompanyRole.class);
    }

    public List<CompanyRole> findByPost(Post post) throws Exception {
        // The post must not be null.
        return createSession().listByFieldValue(CompanyRole.class, EntityDAOConstants.COMPANYROLECONSTANTS.FIELD_POST, post.getId());
    }

    public List<CompanyRole> findByDepartment(Long departmentID) throws Exception {
        return createSession().listByFieldValue(CompanyRole.class, EntityDAOConstants.COMPANYROLECONSTANTS.FIELD_DEPARTMENT, departmentID);
    }

    /**
     * The roles of the post in any of the departments; null when either is missing.
     */
    public List<CompanyRole> findByPostAndDepartment(Long postID, Long[] departmentIDs) throws Exception {
        // Null, not an empty list, when either argument is null; an empty array gives an empty
        // list.
        if (postID == null || departmentIDs == null) {
            return null;
        }
        List<CompanyRole> result = new ArrayList<CompanyRole>();
        // One query per department, appended in array order; a department id given twice adds its
        // roles twice.
        for (Long departmentID : departmentIDs) {
            Map<String, Object> fields = new HashMap<String, Object>();
            fields.put(EntityDAOConstants.COMPANYROLECONSTANTS.FIELD_POST, postID);
            fields.put(EntityDAOConstants.COMPANYROLECONSTANTS.FIELD_DEPARTMENT, departmentID);
            result.addAll(createSession().listByFieldValues(CompanyRole.class, fields));
        }
        return result;
    }

    /**
     * Hands the role, the entry type and the two entry ids to the company-role cache so its entry
     * privileges are refreshed.
     */
    protected void cache4Sort(long roleid, int type, long beforeEntryID, long afterEntryID) {
        DecisionCacheManager.getCacheExecutor().getCompanyRoleExecutor().refreshEntryPrivileges(roleid, type, beforeEntryID, afterEntryID);
    }
}
