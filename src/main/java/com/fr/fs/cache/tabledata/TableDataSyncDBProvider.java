/*
 * Declares the data operations that the table-data cache layer uses on users, departments, posts,
 * company roles, custom roles, favourite nodes, forged users and their privileges. It holds no
 * state and gives no implementation. Lookups return entities, or sets, lists and raw iterators of
 * them. Most privilege updates take a removed list and an added list and report success as a
 * boolean. Many methods declare the checked CloneNotSupportedException, which each caller must
 * catch or rethrow.
 */
package com.fr.fs.cache.tabledata;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.base.entity.ForgedUser;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserDepAndCRolePrivilege;
import com.fr.fs.base.entity.UserEntryPrivilege;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.fs.cache.EntryTypeAndID;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Has no fields or default methods, so every implementation must supply all the operations below.
 */
public interface TableDataSyncDBProvider  {
    
    /**
     * Declared to throw Exception, so callers must handle any checked exception; without the
     * public keyword it is still public, as every interface method is.
     */
    void reinit() throws Exception; 
    
    // ~ ======SRole相关
    public CustomRole findSRoleBySRoleName(String roleName) throws CloneNotSupportedException;

    /**
     * 根据角色id找SRole
     *
     * @param roleID 角色id
     * @return 角色信息
     */
    public CustomRole findSRoleBySRoleID(long roleID) throws CloneNotSupportedException;

    /**
     * 查找当前角色下所包含的用户，把SRole看成是特殊的Post或者Department
     *
     * @param roleName 角色名称
     * @return 关系对象集合
     */
    public Set<RelationObject> findSRoleByUserName(String roleName) throws CloneNotSupportedException;

    /**
     * 根据用户的id获取User对象
     *
     * @param userId 用户id
     * @return 获取到的user对象
     */
    public User findUserByUserId(long userId);
    
    /**
     * 查找所有用户
     */
    public List<User> findAllUser();
    
    /**
     * 提供方法让存不存数据库的人员信息都能同步
     * @return  返回人员信息
     */
    public List<TableDataUser> getAllTableDataUsers();
    
    /**
     * 根据用户名获取用户对象
     *
     * @param username 用户名
     * @return 用户对象
     */
    public User findUserByUserName(String username);
    
    /**
     * 根据手机找用户
     *
     * @param mobile 手机
     * @return 用户
     */
    public User findUserByMobile(String mobile);
    
    /**
     * 根据手机号找到所有用户
     *
     * @param mobile 手机
     * @return 用户集合
     */
    public User[] findUsersByMobile(String mobile);

    /**
     * 根据email找到所有用户
     *
     * @param email email
     * @return 用户集合
     */
    public User[] findUsersByEmail(String email);

    /**
     * 根据UserID 找到这个人的部门和职务
     *
     * @param user userID
     * @return 部门和职务的迭代器
     */
    public Iterator findJobsByUserId(long user);

    /**
     * 根据职位id找到职位名
     *
     * @param jobID 职位id
     * @return 职位名
     */
    public String findPostNameById(long jobID);

    /**
     * 根据部门 和 岗位 查出属于这个部门和岗位的所有人
     */
    public Set<Long> findUserSetByDpAndPost(Department dep, String postName) throws CloneNotSupportedException;
    
    //添加角色，返回boolean
    public boolean addSRole(String roleName, CustomRole newRole);

    /**
     * @param newRole 新角色
     */
    public boolean addSRole(CustomRole newRole);

    /**
     * 更新自定义角色
     *
     * @param role 要更新的自定义角色
     * @return 更新是否成功
     */
    public boolean updateSRole(CustomRole role);

    /**
     * 刷新自定义角色排序列
     */
    public boolean resetSortIndex();

    /**
     * 移除指定的角色对象
     *
     * @param roleName 角色名
     * @param obj      对象
     */
    public boolean removeSRole(String roleName, final CustomRole obj);

    /**
     * 移除指定的角色对象
     *
     * @param obj 角色对象
     */
    public boolean removeSRole(CustomRole obj);

    /**
     * 根据roleid,修改rolename
     */
    public boolean updateSRoleName(long id, String newName) throws CloneNotSupportedException;

    /**
     * 找到所有的Custom Role
     *
     * @return 自定义角色列表
     */
    public List<Object> findAllSRole() throws CloneNotSupportedException;

    /**
     * Returns RelationObject elements rather than User, like findSRoleByUserName, so callers read
     * members through RelationObject.
     */
    public Set<RelationObject> findUserSetBySRoleId(long sroleId, boolean keepCustomList) throws CloneNotSupportedException;

   
    /**
     * 往自定义角色中添加用户
     *
     * @param srole   角色
     * @param userSet 用户集合
     */
    public void addUsersToSRole(final CustomRole srole, Set<User> userSet);
    
    /**
     * This overload names no role; only the two-argument form below says which CustomRole to
     * remove the users from.
     */
    public void removeUsersFromSRole(Set<User> userSet);

    //从指定自定义角色中删除用户
    public void removeUsersFromSRole(Set<User> userSet, final CustomRole srole);
    
    // ====岗位相关
	// 岗位是Post，提供增删改查等操作
	/**
	 * 根据id找到岗位
	 * 
	 * @param id
	 *            岗位id
	 * @return 指定id的岗位
	 */
	public Post findPostById(long id);

	/**
	 * 找到所有的岗位
	 * 
	 * @return 返回所有岗位，
	 */
	public List<Post> findAllPost();

	/**
	 * 根据岗位名称找到对应的岗位
	 * 
	 * @param postName
	 *            岗位名
	 * @return 指定岗位名的岗位信息
	 */
	public Post findPostByPostName(String postName);

	// ~ ========部门相关
	/**
	 * 根据id找到对应的部门.
	 * 
	 * @param depID
	 *            部门id
	 * @return 指定id的部门
	 */
	public Department findDepartmentByID(long depID);

	/**
	 * 找到所有的部门
	 * 
	 * @return 返回所有部门，
	 */
	public List<Department> findAllDepartment() throws CloneNotSupportedException;

	/**
	 * 根据部门名字和父部门id找到子部门信息
	 * 
	 * @param depName
	 *            部门名字
	 * @param fatherDep
	 *            父部门id
	 * @return 部门信息
	 */
	public Department findDepartmentByDPNameAndPid(String depName,
			long fatherDep) throws CloneNotSupportedException;
	
	
	
	 /**
     * 方法作用:查找多框选择后的最小用户集合
     *
     * @param selectedRelaObId 多框选择列表中选择的岗位或者部门
     * @param II              是否包含子部门
     * @return 返回用户迭代器
     */
    public Iterator findUserAndPostIterator(long selectedRelaObId, boolean II);
    
    /*
	 * 保存收藏节点
	 */
	public void saveFavoriteNode(FavoriteNode favoriteNode);

	/*
	 * 根据id查找收藏节点
	 */
	public FavoriteNode findFavoriteById(long favoriteID);

	/*
	 * 删除收藏节点
	 */
	public void deleteFavoriteNode(FavoriteNode favoriteNode);

	/*
	 * 根据user id查询favoritenode
	 */
	public List<FavoriteNode> findFavoriteNodes(long userID);

	/**
	 * 删除收藏节点
	 * @param userID
	 * @param nodeType
	 * @param relationOPID
	 */
	public void deleteFavoriteNode(long userID, int nodeType,
			long relationOPID);
	
	/**
	 * 岗位做权限处理
	 * 
	 * @param id
	 *            角色id
	 * @return 相应的角色
	 */
	public CompanyRole findJRoleByCompanyRoleID(long id);

	/**
	 * 岗位做权限处理
	 * 
	 * @return 所有角色
	 */
	public List<CompanyRole> findAllJRole();

	// 保存公司角色
	public void saveJRole(CompanyRole jrole);

	/**
	 * 根据post查出jrole
	 */
	public List<CompanyRole> findJRoleByPost(Post post);

	/**
	 * 根据部门查出jrole
	 */
	public List<CompanyRole> findJRoleByDepartment(Long department);

	/**
	 * 根据post & department 查出jrole
	 */
	public List<CompanyRole> findJRoleByPostAndDepartment(Long post,
			Long[] departments);

	/**
	 * 根据公司角色id查看对应的模板权限
	 * 
	 * @param roleID
	 *            角色id
	 * @return 此角色对应的模板权限
	 */
	public Set<RoleTemplatePrivilege> findTemplatePrivilegeByCompanyRoleId(
			long roleID);

	/**
	 * Template privileges have three lookups: by company role id above, by custom role id here,
	 * and by custom role name next.
	 */
	public Set<RoleTemplatePrivilege> findTemplatePrivilegeByCustomRoleId(
			long roleID);

	public Set<RoleTemplatePrivilege> findTemplatePrivilegeByCustomRoleName(
			String roleName);

	/**
	 * Data-connection privileges use the same three lookups: company role id, custom role id and
	 * custom role name.
	 */
	public Set<RoleDataConnectionPrivilege> findDataConnectionPrivilegesByCompanyRoleId(
			long companyRoleID);

	public Set<RoleDataConnectionPrivilege> findDataConnectionPrivilegesByCustomRoleId(
			long customRoleID);

	public Set<RoleDataConnectionPrivilege> findDataConnectionPrivilegesByCustomRoleName(
			String customRoleName);

	/**
	 * The same three-way split, returning RoleDepAndCRolePrivilege sets.
	 */
	public Set<RoleDepAndCRolePrivilege> findDepAndCRolePrivilegeByCompanyRoleId(
			long companyRoleId);

	public Set<RoleDepAndCRolePrivilege> findDepAndCRolePrivilegeByCustomRoleId(
			long customRoleId);

	public Set<RoleDepAndCRolePrivilege> findDepAndCRolePrivilegeByCustomRoleName(
			String customRoleName);

	/**
	 * Entry privileges are looked up by JRole id, by SRole id, and by SRole name.
	 */
	public Set<RoleEntryPrivilege> findEntryPrivilegesByJRoleId(long jroleID);

	public Set<RoleEntryPrivilege> findEntryPrivilegesBySRoleId(long sRoleID);

	public Set<RoleEntryPrivilege> findEntryPrivilegesBySRoleName(
			String sRoleName);

	/**
	 * ES privileges have only the two id lookups, with no by-name variant.
	 */
	public Set<RoleESPrivilege> findESPrivilegesByJRoleId(long roleID);

	public Set<RoleESPrivilege> findESPrivilegesBySRoleId(long roleID);

	/**
	 * Unlike the lookups above, module privilege lookups declare CloneNotSupportedException, so
	 * callers must catch or rethrow it.
	 */
	public Set<RoleModulePrivilege> findModulePrivilegesByJRoleId(long jRoleID)
			throws CloneNotSupportedException;

	public Set<RoleModulePrivilege> findModulePrivilegesBySRoleId(long sRoleID)
			throws CloneNotSupportedException;

	public Set<RoleModulePrivilege> findModulePrivilegeBySRoleName(
			String sRoleName) throws CloneNotSupportedException;
	
	public Set<RoleHomePagePrivilege> findHomePagePrivilegesByJRoleId(long jRoleID)
			throws CloneNotSupportedException;

	public Set<RoleHomePagePrivilege> findHomePagePrivilegesBySRoleId(long sRoleID)
			throws CloneNotSupportedException;

	/**
	 * Like findModulePrivilegeBySRoleName, this by-name form uses the singular Privilege in its
	 * method name, unlike the id lookups.
	 */
	public Set<RoleHomePagePrivilege> findHomePagePrivilegeBySRoleName(
			String customRoleName) throws CloneNotSupportedException;

	/**
	 * 方法作用:根据角色id和权限板块名 查找权限
	 * 
	 * @param roleID
	 *            角色id
	 * @param plateName
	 *            权限板块名
	 * @return 权限集合
	 */
	public Set<RelationObject> findPrivilegesByCompanyRoleIDWithPlateName(
			long roleID, String plateName) throws CloneNotSupportedException;

	/**
	 * Custom-role counterpart of the plate-name lookup above; both return RelationObject sets
	 * rather than a typed privilege set.
	 */
	public Set<RelationObject> findPrivilegesByCustomRoleIDWithPlateName(
			long roleID, String plateName) throws CloneNotSupportedException;

	/**
	 * Takes the removed list before the added list; both lists have the same element type, so the
	 * compiler cannot catch a swap.
	 */
	public boolean updateSRoleTemplatePrivileges(String roleName,
			List<RoleTemplatePrivilege> removedPrivilegeList,
			List<RoleTemplatePrivilege> addedPrivilegeList)
			throws CloneNotSupportedException;

	/**
	 * Argument order here is added then removed, the reverse of updateSRoleTemplatePrivileges; a
	 * swap still type-checks, so callers must follow the parameter names.
	 */
	public boolean updateJRoleTemplatePrivileges(
			long companyRoleID,
			List<RoleTemplatePrivilege> addedPrivilegeList,
			List<RoleTemplatePrivilege> removedPrivilegeList);

	/**
	 * Clears template privileges for all company roles at once; the per-role form below takes a
	 * single JRole id.
	 */
	public boolean removeAllJRoleTemplatePrivileges();

	/**
	 * Custom-role counterpart of removeAllJRoleTemplatePrivileges.
	 */
	public boolean removeAllSRoleTemplatePrivileges();

	public boolean removeJRoleTemplatePrivileges(long jRoleID);

	public boolean removeSRoleTemplatePrivileges(long sRoleId);

	/**
	 * Same update as the name-keyed overload above, but keyed by role id; the removed list comes
	 * first.
	 */
	public boolean updateSRoleTemplatePrivileges(long roleId,
			List<RoleTemplatePrivilege> removedPrivilegeList,
			List<RoleTemplatePrivilege> addedPrivilegeList)
			throws CloneNotSupportedException;

	/**
	 * 方法作用:更新岗位数据连接权限
	 * 
	 * @param roleID
	 *            角色ID
	 * @param removedPrivilegeList
	 *            操作前的
	 * @param addedPrivilegeList
	 *            操作之后的
	 */
	public boolean updateJRoleDataConnectionPrivileges(long roleID,
			java.util.List<String> removedPrivilegeList,
			java.util.List<String> addedPrivilegeList);

	/**
	 * 方法作用:更新自定义角色数据链接权限
	 * 
	 * @param roleID
	 *            角色ID
	 * @param removedPrivilegeList
	 *            操作前的角色权限集合
	 * @param addedPrivilegeList
	 *            更新操作之后的角色权限集合
	 */
	public boolean updateSRoleDataConnectionPrivileges(long roleID,
			java.util.List<String> removedPrivilegeList,
			java.util.List<String> addedPrivilegeList)
			throws CloneNotSupportedException;

	/**
	 * Name-keyed overload of the custom-role data-connection update; privileges are passed as
	 * Strings, not as RoleDataConnectionPrivilege objects.
	 */
	public boolean updateSRoleDataConnectionPrivileges(String roleName,
			java.util.List<String> removedPrivilegeList,
			java.util.List<String> addedPrivilegeList)
			throws CloneNotSupportedException;

	/**
	 * Entry privilege updates pass EntryTypeAndID values, removed first and then added.
	 */
	public boolean updateSRoleEntryPrivileges(final long roleId,
			List<EntryTypeAndID> removedPrivilegeList,
			List<EntryTypeAndID> addedPrivilegeList)
			throws CloneNotSupportedException;

	/**
	 * Company-role variant; unlike the custom-role forms, it declares no checked exception.
	 */
	public boolean updateJRoleEntryPrivileges(long roleId,
			List<EntryTypeAndID> removedPrivilegeList,
			List<EntryTypeAndID> addedPrivilegeList);

	/**
	 * Name-keyed overload of the id form above, with the same list order.
	 */
	public boolean updateSRoleEntryPrivileges(String sRoleName,
			List<EntryTypeAndID> removedPrivilegeList,
			List<EntryTypeAndID> addedPrivilegeList)
			throws CloneNotSupportedException;

	/**
	 * ES privilege updates reuse EntryTypeAndID as the element type, as the entry privilege
	 * updates do.
	 */
	public boolean updateJRoleESPrivileges(long roleId,
			List<EntryTypeAndID> removedPrivilegeList,
			List<EntryTypeAndID> addedPrivilegeList);

	public boolean updateSRoleESPrivileges(long roleId,
			List<EntryTypeAndID> removedPrivilegeList,
			List<EntryTypeAndID> addedPrivilegeList)
			throws CloneNotSupportedException;

	/**
	 * Dep-and-custom-role privileges are exchanged as Strings; the name-keyed custom-role overload
	 * below declares the broad Exception instead of CloneNotSupportedException.
	 */
	public boolean updateCompanyRoleDepAndCRolePrivileges(long companyRoleId,
			List<String> removedPrivilegeList, List<String> addedPrivilegeList);

	public boolean updateCustomRoleDepAndCRolePrivileges(long customRoleId,
			List<String> removedPrivilegeList, List<String> addedPrivilegeList)
			throws CloneNotSupportedException;

	public boolean updateCustomRoleDepAndCRolePrivileges(String customRoleName,
			List<String> removedPrivilegeList, List<String> addedPrivilegeList)
			throws Exception;

	/**
	 * Module privilege updates take RoleModulePrivilege lists; only the company-role form omits
	 * CloneNotSupportedException.
	 */
	public boolean updateJRoleModulePrivileges(long jRoleID,
			List<RoleModulePrivilege> removedPrivilegeList,
			List<RoleModulePrivilege> addedPrivilegeList);

	public boolean updateSRoleModulePrivileges(long sRoleID,
			List<RoleModulePrivilege> removedPrivilegeList,
			List<RoleModulePrivilege> addedPrivilegeList)
			throws CloneNotSupportedException;

	public boolean updateSRoleModulePrivileges(String sRoleName,
			List<RoleModulePrivilege> removedPrivilegeList,
			List<RoleModulePrivilege> addedPrivilegeList)
			throws CloneNotSupportedException;

	/**
	 * Plate updates take an extra plateName after the two lists, matching the plate-name lookups;
	 * the custom-role form also declares CloneNotSupportedException.
	 */
	public boolean updateCompanyRolePlatePrivileges(long roleId,
			List<RoleEntryPrivilege> removedPrivilegeList,
			List<RoleEntryPrivilege> addedPrivilegeList, String plateName);

	public boolean updateCustomRolePlatePrivileges(long roleId,
			List<RoleEntryPrivilege> removedPrivilegeList,
			List<RoleEntryPrivilege> addedPrivilegeList, String plateName)
			throws CloneNotSupportedException;

	/**
	 * 方法作用:更新岗位主页权限
	 * 
	 * @param jRoleID 角色id
	 * @param removedPrivilegeList 移除的权限
	 * @param addedPrivilegeList 添加的权限
	 * @return 是否更新成功
	 */
	public boolean updateJRoleHomePagePrivileges(long jRoleID,
			List<RoleHomePagePrivilege> removedPrivilegeList,
			List<RoleHomePagePrivilege> addedPrivilegeList);

	/**
	 * Custom-role homepage updates come keyed by id here and by name next; both declare
	 * CloneNotSupportedException.
	 */
	public boolean updateSRoleHomePagePrivileges(long sRoleID,
			List<RoleHomePagePrivilege> removedPrivilegeList,
			List<RoleHomePagePrivilege> addedPrivilegeList)
			throws CloneNotSupportedException;

	public boolean updateSRoleHomePagePrivileges(String sRoleName,
			List<RoleHomePagePrivilege> removedPrivilegeList,
			List<RoleHomePagePrivilege> addedPrivilegeList)
			throws CloneNotSupportedException;

	/**
	 * 判断指定用户是否属于该角色
	 * @param roleID 角色id
	 * @param userID 用户id
	 * @return 是否属于该角色
	 */
	public boolean isUserInRole(long roleID, long userID);
	
	/**
	 * Post and department updates and deletions report success as a boolean, while addPost returns
	 * nothing.
	 */
	public boolean updatePost(Post post);
	public boolean updateDepartment(Department updateDepartment);

	public boolean deleteDepartment(long departmentID);
	public void addPost(Post addPost);
	public boolean deletePost(long postID);
	/**
	 * Takes a role id with Department and Post objects, whereas findJRoleByPostAndDepartment takes
	 * ids; deleteJRole returns void, so a caller cannot learn whether anything was removed.
	 */
	public boolean updateJRole(long curID, Department dp, Post post);
	public void deleteJRole(long curID);

	/**
	 * addUser and deleteUser return void, while addJob2User takes a user id plus department and
	 * post ids and returns a boolean.
	 */
	public void addUser(User user);

	public void deleteUser(long userID);
	public boolean addJob2User(long userID, long dpID, long postID);
	public Department findDepartmentByName(String jobName);
	/**
	 * Takes the job as a RelationObject rather than the department and post ids that addJob2User
	 * uses.
	 */
	public void removeJobFromUser(final long userID, RelationObject job);
	
	/**
	 * Takes the user id with the old and new user names and a real name, and returns a boolean.
	 */
	public boolean updateTableDataUser(final long userID, String oldUserName, String nuserName, String realName, String d, String nd);

    
    /**
     * Takes and returns nothing; TableDataPersistenceAction calls a method of this name on
     * TableDataSyncDB.getInstance() from its work method.
     */
    public void writeTableData();

    /**
     * 按名字和父前缀来查找部门
     * @param departmentName departmentName
     * @param departmentParentName departmentParentName
     * @return
     */
	public Department findDepartmentByNameAndParentName(String departmentName,String departmentParentName);
	
	/**
	 * Forged users have add, delete by id and find-all; findAllForgedUserIds at the end returns
	 * only their ids.
	 */
	public void addForgedUser(ForgedUser fu);
	public void deleteForgedUser(long id);
	public List<ForgedUser> findAllForgedUser();
	
	/**
	 * User-level privilege updates take Sets rather than Lists, so duplicate entries collapse
	 * before the call; each declares CloneNotSupportedException.
	 */
	public boolean updateUserModulePrivileges(final long userID,
			Set<UserModulePrivilege> removedPrivilegeList,
			Set<UserModulePrivilege> addedPrivilegeList) throws CloneNotSupportedException;
	public boolean updateUserEntryPrivileges(final long userID,
			Set<EntryTypeAndID> removedPrivilegeList,
			Set<EntryTypeAndID> addedPrivilegeList) throws CloneNotSupportedException;
	/**
	 * A user's role privileges are exchanged as Strings, like the dep-and-custom-role updates.
	 */
	public boolean updateUserRolePrivileges(final long userID,
			Set<String> removedPrivilegeList,
			Set<String> addedPrivilegeList) throws CloneNotSupportedException;
	/**
	 * User-level lookups are keyed by user id only and return typed privilege Sets.
	 */
	public Set<UserEntryPrivilege> findEntryPrivilegesByUserId(long userID) throws CloneNotSupportedException;
	public Set<UserModulePrivilege> findModulePrivilegesByUserId(long userID) throws CloneNotSupportedException;
	public Set<UserDepAndCRolePrivilege> findDepAndCrolePrivilegesByUserId(long userID) throws CloneNotSupportedException;
	
	 
	/**
	 * Id-only list of all users, for callers that do not need the full User objects from
	 * findAllUser.
	 */
	List<Long> findAllUserIds();

    /**
     * Forged-user counterpart of findAllUserIds.
     */
    List<Long> findAllForgedUserIds();
	
}
