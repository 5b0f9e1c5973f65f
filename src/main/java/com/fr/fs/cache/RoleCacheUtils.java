/*
 * Static helpers that answer privilege checks and replace privilege data for roles whose
 * RoleCacheInfo objects sit in a map supplied by the caller. The contain* checks first reject
 * out-of-range resource IDs. For role IDs at or below -1000, the module, homepage and entry checks
 * read privileges from the custom-role DAO on each call. For other roles they look up the role's
 * cache entry, lock on it and scan one of its sets, throwing a RuntimeException when the map holds
 * no entry. The refresh* methods find an entry by role ID or by role name, lock it, then clear one
 * set and refill it, silently skipping roles with no entry.
 */
package com.fr.fs.cache;

import com.fr.data.dao.RelationObject;
import com.fr.fs.RoleCheckUtils;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.dao.tabledata.TableDataCustomRoleDAO;
import com.fr.fs.privilege.base.FSPrivilegeTools;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RoleCacheUtils {

	/**
	 * 判断角色是否有指定模块的权限
	 * @param roleID 角色ID
	 * @param moduleID 模块ID
	 * @return 是否有权限
	 */
	protected static boolean containModulePrivilege(Map<Long, RoleCacheInfo> delegate, long roleID, long moduleID) {
		// Negative module IDs return false before any lookup, so a role that does not exist still
		// gets false here rather than an exception.
		if (moduleID < 0) {
			return false;
		}
		
		// If the custom-role lookup or the DAO call throws, including a NullPointerException when
		// getCustomRole finds nothing, the error is logged and control falls through to the map
		// lookup for the same ID, which throws unless the map holds that ID.
		try {
			//客户自定义角色
			if (roleID <= -1000L) {
				// These roles are resolved by name through the DAO on each call, so their module
				// privileges never come from the cache map.
				String rolename = CustomRoleControl.getInstance().getCustomRole(roleID).getRolename();
				for (RoleModulePrivilege modulePrivilege : TableDataCustomRoleDAO.getInstance().getModulePrivileges(rolename)) {
					if (modulePrivilege.getModuleid() == moduleID) {
						return true;
					}
				}
				return false;
			}
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
		
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			// Locking on the entry makes this scan wait while a refresh of the same role is
			// clearing and refilling moduleSet.
			synchronized (info) {
				for (RoleModulePrivilege modulePrivilege : info.moduleSet) {
					if (modulePrivilege.getModuleid() == moduleID) {
						return true;
					}
				}
				
				return false;
			}
		}

		// Reached when the role has no cache entry, so callers get an unchecked exception instead
		// of false for unknown roles.
		throw new RuntimeException("No role exist!");
	}
	
	/**
	 * 判断角色是否有指定主页的权限
	 * @param roleID 角色ID
	 * @param homePageID 主页ID
	 * @return 如果有返回true
	 */
	protected static boolean containHomePagePrivilege(Map<Long, RoleCacheInfo> delegate, long roleID, long homePageID){
		// Same flow as the module check: negative homepage IDs are false, custom roles go to the
		// DAO, and other roles scan homePagePrivilegeSet under the entry's lock.
		if (homePageID < 0) {
			return false;
		}
		
		try {
			//客户自定义角色
			if (roleID <= -1000L) {
				String rolename = CustomRoleControl.getInstance().getCustomRole(roleID).getRolename();
				for (RoleHomePagePrivilege homepagePrivilege : TableDataCustomRoleDAO.getInstance().getHomePagePrivileges(rolename)) {
					if (homepagePrivilege.getHomePageId() == homePageID) {
						return true;
					}
				}
				return false;
			}
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
		
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				for (RoleHomePagePrivilege homepagePrivilege : info.homePagePrivilegeSet) {
					if (homepagePrivilege.getHomePageId() == homePageID) {
						return true;
					}
				}
				
				return false;
			}
		}

		throw new RuntimeException("No role exist!");
	}

	
	/**
	 * 判断角色是否有指定条目权限
	 * @param roleID 角色ID
	 * @param entryType 条目类型
	 * @param entryID 条目ID
	 * @return 是否在存在
	 */	
	protected static boolean containEntryPrivilege(Map<Long, RoleCacheInfo> delegate, long roleID, int entryType, long entryID) {
		// Unlike the module and homepage checks, -1 is let through here and only IDs below -1 are
		// rejected: entryID -1 reaches getEntryPrivilege, while -2 returns false.
		if (entryID < -1) {
			return false;
		}
		
		try {
			//客户自定义角色
			if (roleID <= -1000L) {
				String rolename = CustomRoleControl.getInstance().getCustomRole(roleID).getRolename();
				Set<RoleEntryPrivilege> totalEntryPrivileges = TableDataCustomRoleDAO.getInstance().getEntryPrivileges(rolename);
				// The DAO rows are converted into the same six-field EntryTypeAndID form that
				// refreshEntryPrivileges stores in the cache, so both branches give
				// getEntryPrivilege the same kind of set.
				Set<EntryTypeAndID> typeAndIDSet = new HashSet<EntryTypeAndID>();
				for (RoleEntryPrivilege priv : totalEntryPrivileges) {
					typeAndIDSet.add(EntryTypeAndID.getInstance(priv.getType(), priv.getEntryid(), priv.getView(), priv.getAuthorized(), priv.getEdit(), priv.getExport()));
				}
				// getEntryPrivilege resolves the requested type and ID against the set. Access is
				// granted whenever the resolved view level is anything but NOT_PRIVILEGE, so the
				// authorized, edit and export levels play no part in this answer.
				EntryTypeAndID typeAndID = FSPrivilegeTools.getInstance().getEntryPrivilege(typeAndIDSet, EntryTypeAndID.getInstance(entryType, entryID));
				return typeAndID.getView() == FSPrivilegeTools.PRIVILEGE_LEVEL.NOT_PRIVILEGE.getLevel() ? false : true;
			}
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
		
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				// The cached branch resolves against entryPrivilegeSet under the entry's lock,
				// using the same view-level rule as the custom-role branch.
				EntryTypeAndID typeAndID = FSPrivilegeTools.getInstance().getEntryPrivilege(info.entryPrivilegeSet, EntryTypeAndID.getInstance(entryType, entryID));
				return typeAndID.getView() == FSPrivilegeTools.PRIVILEGE_LEVEL.NOT_PRIVILEGE.getLevel() ? false : true;
			}
		}

		throw new RuntimeException("No role exist!");
	}
	
	/**
	 * 权限资源类型:版块
	 * @param roleID 角色ID
	 * @param plateID 版块ID
	 * @param tabName tab名称
	 * @return 是否在存在
	 */
	protected static boolean containPlatePrivilege(Map<Long, RoleCacheInfo> delegate, long roleID, long plateID, String tabName){
		// Plate checks have no custom-role branch. Every role ID, including those at or below
		// -1000, must have a map entry or the method throws.
		if (plateID < -1) {
			return false;
		}
		
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				// Both the plate ID and the tab name are passed to the entry, so a plate ID alone
				// does not decide the answer.
				return info.containPlatePrivilege(plateID, tabName);
			}
		}
		
		throw new RuntimeException("Not role exist");
	}
	
	/**
	 * 刷新模块权限列表
	 * @param roleID 角色ID
	 * @param privileges 模块权限列表
	 */
	public static void refreshModulePrivileges(Map<Long, RoleCacheInfo> delegate, long roleID, Set<RoleModulePrivilege> privileges) {
		// The set is cleared before the refill, so passing null or an empty set leaves the role
		// with no module privileges. A role with no cache entry is skipped without error.
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				info.moduleSet.clear();
				if (privileges != null) {
					for (RoleModulePrivilege modulePrivilege : privileges) {
						info.moduleSet.add(modulePrivilege);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新模块权限列表
	 * @param roleName 角色名称
	 */
	public static void refreshModulePrivileges(Map delegate, String roleName, Set<RoleModulePrivilege> privileges) {
		// The name-keyed overloads use a raw Map looked up by role name, so the map passed here
		// must be keyed by name rather than by the Long IDs used by the other overloads. A blank
		// name returns before any lookup.
		if (StringUtils.isBlank(roleName)) {
			return;
		}
		
		RoleCacheInfo info = (RoleCacheInfo) delegate.get(roleName);
		if (info != null) {
			synchronized (info) {
				info.moduleSet.clear();
				if (privileges != null) {
					for (RoleModulePrivilege modulePrivilege : privileges) {
						info.moduleSet.add(modulePrivilege);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新主页权限列表
	 * @param roleID 角色ID
	 * @param privileges 主页权限列表
	 */
	public static void refreshHomePagePrivileges(Map<Long, RoleCacheInfo> delegate, long roleID, Set<RoleHomePagePrivilege> privileges) {
		// Clear-then-refill under the lock, so a concurrent homepage check sees either the old set
		// or the complete new one.
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				info.homePagePrivilegeSet.clear();
				if (privileges != null) {
					for (RoleHomePagePrivilege homePagePrivilege : privileges) {
						info.homePagePrivilegeSet.add(homePagePrivilege);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新主页权限列表
	 * @param roleName 角色名称
	 * @param privileges 主页权限列表
	 */
	public static void refreshHomePagePrivileges(Map delegate, String roleName, Set<RoleHomePagePrivilege> privileges) {
		if (StringUtils.isBlank(roleName)) {
			return;
		}
		
		RoleCacheInfo info = (RoleCacheInfo)delegate.get(roleName);
		if (info != null) {
			synchronized (info) {
				info.homePagePrivilegeSet.clear();
				if (privileges != null) {
					for (RoleHomePagePrivilege homePagePrivilege : privileges) {
						info.homePagePrivilegeSet.add(homePagePrivilege);
					}
				}
			}
		}
	}
	/**
	 * 刷新模板权限列表
	 * @param roleID 角色ID
	 * @param privileges 模板权限列表
	 */
	public static void refreshTemplatePrivileges(Map<Long, RoleCacheInfo> delegate, long roleID, Set<RoleTemplatePrivilege> privileges) {
		// Template privileges are stored as given, with no conversion, unlike entry and ES
		// privileges.
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				info.templateSet.clear();
				if (privileges != null) {
					for (RoleTemplatePrivilege roleTemplatePrivilege : privileges) {
						info.templateSet.add(roleTemplatePrivilege);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新模板权限列表
	 * @param roleName 角色名称
	 * @param privileges 模板权限列表
	 */
	public static void refreshTemplatePrivileges(Map delegate, String roleName, Set<RoleTemplatePrivilege> privileges) {
		if (StringUtils.isBlank(roleName)) {
			return;
		}
		
		RoleCacheInfo info = (RoleCacheInfo)delegate.get(roleName);
		if (info != null) {
			synchronized (info) {
				info.templateSet.clear();
				if (privileges != null) {
					for (RoleTemplatePrivilege roleTemplatePrivilege : privileges) {
						info.templateSet.add(roleTemplatePrivilege);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新角色权限列表
	 * @param roleID 角色ID
	 * @param entryPrivileges 角色权限列表
	 */
	public static void refreshEntryPrivileges(Map<Long, RoleCacheInfo> delegate, long roleID, Set<RoleEntryPrivilege> entryPrivileges) {
		// Each RoleEntryPrivilege becomes an EntryTypeAndID carrying its type, ID and view,
		// authorized, edit and export levels. This is the set that containEntryPrivilege resolves
		// against.
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				info.entryPrivilegeSet.clear();
				if (entryPrivileges != null) {
					for (RoleEntryPrivilege privilege : entryPrivileges) {
						info.entryPrivilegeSet.add(EntryTypeAndID.getInstance(privilege.getType(), privilege.getEntryid(), privilege.getView(), privilege.getAuthorized(), privilege.getEdit(), privilege.getExport()));
					}
				}
			}
		}
	}
	
	/**
	 * 刷新角色权限列表
	 * @param roleName 角色名称
	 * @param entryPrivileges 角色权限列表
	 */
	public static void refreshEntryPrivileges(Map delegate, String roleName, Set<RoleEntryPrivilege> entryPrivileges) {
		if (StringUtils.isBlank(roleName)) {
			return;
		}
		
		RoleCacheInfo info = (RoleCacheInfo)delegate.get(roleName);
		if (info != null) {
			synchronized (info) {
				info.entryPrivilegeSet.clear();
				if (entryPrivileges != null) {
					for (RoleEntryPrivilege privilege : entryPrivileges) {
						info.entryPrivilegeSet.add(EntryTypeAndID.getInstance(privilege.getType(), privilege.getEntryid(), privilege.getView(), privilege.getAuthorized(), privilege.getEdit(), privilege.getExport()));
					}
				}
			}
		}
	}
	
	/**
	 * 刷新部门权限列表
	 * @param roleID 角色ID
	 * @param privileges 权限列表
	 */
	public static void refreshDepAndCRolePrivileges(Map<Long, RoleCacheInfo> delegate, long roleID, Set<RoleDepAndCRolePrivilege> privileges) {
		// Replaces the department and custom-role privileges of one role; no contain* check in
		// this class reads this set.
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				info.deptAndCustomRolePrivilegeSet.clear();
				if (privileges != null) {
					for (RoleDepAndCRolePrivilege depPrivilege : privileges) {
						info.deptAndCustomRolePrivilegeSet.add(depPrivilege);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新部门权限列表
	 * @param roleName 角色名称
	 */
	public static void refreshDepAndCRolePrivileges(Map delegate, String roleName, Set<RoleDepAndCRolePrivilege> privileges) {
		if (StringUtils.isBlank(roleName)) {
			return;
		}
		
		RoleCacheInfo info = (RoleCacheInfo)delegate.get(roleName);
		if (info != null) {
			synchronized (info) {
				info.deptAndCustomRolePrivilegeSet.clear();
				if (privileges != null) {
					for (RoleDepAndCRolePrivilege depPrivilege : privileges) {
						info.deptAndCustomRolePrivilegeSet.add(depPrivilege);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新数据连接权限列表
	 * @param roleID 角色ID
	 * @param privileges 数据连接权限列表
	 */
	public static void refreshDataConnectionPrivileges(Map<Long, RoleCacheInfo> delegate, long roleID, Set<RoleDataConnectionPrivilege> privileges) {
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				info.dataConnectionSet.clear();
				if (privileges != null) {
					for (RoleDataConnectionPrivilege privilege : privileges) {
						info.dataConnectionSet.add(privilege);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新数据连接权限列表
	 * @param roleName 角色名称
	 * @param privileges 数据连接权限列表
	 */
	public static void refreshDataConnectionPrivileges(Map delegate, String roleName, Set<RoleDataConnectionPrivilege> privileges) {
		if (StringUtils.isBlank(roleName)) {
			return;
		}
		
		RoleCacheInfo info = (RoleCacheInfo)delegate.get(roleName);
		if (info != null) {
			synchronized (info) {
				info.dataConnectionSet.clear();
				if (privileges != null) {
					for (RoleDataConnectionPrivilege privilege : privileges) {
						info.dataConnectionSet.add(privilege);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新角色ES权限列表
	 * @param roleID 角色ID
	 * @param ESPrivileges 角色ES权限列表
	 */
	public static void refreshESPrivileges(Map<Long, RoleCacheInfo> delegate, long roleID, Set<RoleESPrivilege> ESPrivileges) {
		// Negative role IDs return early, which also skips custom roles at or below -1000. ES
		// privileges keep only the type and entry ID, without any levels.
		if (roleID < 0) {
			return;
		}
		
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				info.ESPrivilegeSet.clear();
				if (ESPrivileges != null) {
					for (RoleESPrivilege privilege : ESPrivileges) {
						info.ESPrivilegeSet.add(EntryTypeAndID.getInstance(privilege.getType(), privilege.getEntryID()));
					}
				}
			}
		}
	}
	
	/**
	 * 刷新角色版块权限列表
	 * @param roleID 角色ID
	 * @param plateName 版块名称
	 * @param privileges 角色在版块上的权限列表
	 */
	public static void refreshPlatePrivileges(Map<Long, RoleCacheInfo> delegate, long roleID, Set<RelationObject> privileges, String plateName) {
		// Role IDs for which RoleCheckUtils.isNegativeID is true are skipped before the map is
		// read.
		if (RoleCheckUtils.isNegativeID(roleID)) {
			return;
		}
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				// Both clearing and adding take plateName, so this refresh works on one plate's
				// privileges at a time rather than on the whole plate data of the role.
				info.clearPlatePrivileges(plateName);
				if (privileges != null) {
					for (RelationObject relationObject : privileges) { 
						info.addPlatePrivileges(relationObject, plateName);
					}
				}
			}
		}
	}
	
	/**
	 * Moves a cached entry privilege from oldEntryID to newEntryID while keeping its levels; for
	 * example, type 1 entry 5 with view level 2 becomes type 1 entry 9 with view level 2. Negative
	 * role IDs are ignored, and if nothing matches, the set is left unchanged.
	 */
	public static void refreshEntryPrivileges(Map<Long, RoleCacheInfo> delegate, long roleID, int entryType, long oldEntryID, long newEntryID) {
		if (roleID < 0) {
			return;
		}
		
		RoleCacheInfo info = delegate.get(roleID);
		if (info != null) {
			synchronized (info) {
				// The entry is found by type and ID and re-added with its view, edit and export levels.
				for (EntryTypeAndID old : info.entryPrivilegeSet) {
					// The break ends the loop straight after remove and add, so the iterator is
					// not advanced again after the set has been modified.
					if (old.equals(EntryTypeAndID.getInstance(entryType, oldEntryID))) {
						info.entryPrivilegeSet.remove(old);
						info.entryPrivilegeSet.add(EntryTypeAndID.getInstance(entryType, newEntryID, old.getView(), old.getAuthorized(), old.getEdit(), old.getExport()));
						break;
					}
				}
			}
		}
	}
	
}
