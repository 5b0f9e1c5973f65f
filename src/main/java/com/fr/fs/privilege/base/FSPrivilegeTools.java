/*
 * Evaluates platform entry privileges and template-path privileges through one stateless
 * singleton. Entry checks resolve a role's or user's EntryTypeAndID set against an entry. When
 * there is no direct record, they check the entry's ancestor folders, fetched from EntryControl,
 * and a (0, -1) record acts as a grant-all. Template checks compare RoleTemplatePrivilege paths
 * with file paths by slash segment, and filterFile and getReportletsOfCurrentEnv use them to build
 * a JSON tree of permitted report files. getEntryUsers gathers the company roles, custom roles and
 * forged users who can view an entry and merges their flags per user into one JSON array.
 */
package com.fr.fs.privilege.base;

import com.fr.base.FRContext;
import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.platform.entry.Entry;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.core.IdGenerator;
import com.fr.web.core.ReportWebUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FSPrivilegeTools {
	/**
	 * Filter levels choose which RoleTemplatePrivilege flag hasPrivilege and getLevelPrivilege
	 * read: page, write or design.
	 */
	public static final int FILTERLEVELPAGE      = 1;
	public static final int FILTERLEVELWRITE     = 2;
	public static final int FILTERLEVELDESIGN    = 3;
	public static final int FILTERLEVELNONE      = 0;
	
	/**
	 * Flag values used by template privileges are 0 none, 1 full and 2 half. examineTemplatePath
	 * extends a record to descendant paths only at full level.
	 */
	public enum PRIVILEGE_LEVEL{
		NOT_PRIVILEGE(0),FULL_PRIVILEGE(1), HALF_PRIVILEGE(2);
		int level;
		PRIVILEGE_LEVEL(int level){
			this.level = level;
		}
		public int getLevel(){
			return level;
		}
	}
	
	/**
	 * Eager singleton with no mutable state, so the static tree builder shares the same instance.
	 */
	private static FSPrivilegeTools FSPT = new FSPrivilegeTools();
	
	private FSPrivilegeTools(){
		
	}
	
	public static FSPrivilegeTools getInstance(){
		return FSPT;
	}	
	
	/**
	 * Returns true in three cases: a grant-all (0, -1) record, an exact record with edit 1, or a
	 * folder record (type 0) with edit 1 that is an ancestor of id. Ancestors are found by walking
	 * parent ids up from the entry while the parent id is positive, and a null lookup for the
	 * entry or any ancestor also returns true. Example: id's entry has parent 7, whose parent is
	 * 3, so a folder record (0, 3) with edit 1 matches on the second step.
	 */
	public boolean hasFolderEditPrivilege(Set FolderPris, EntryTypeAndID id){
		if(FolderPris.contains(EntryTypeAndID.getInstance(0, -1))){
			return true;
		}
		Iterator it = FolderPris.iterator();
		while(it.hasNext()){
			EntryTypeAndID pri = (EntryTypeAndID)it.next();
			if(ComparatorUtils.equals(pri, id) && pri.getEdit() == 1){
				return true;
			}
			
			if(pri.getType() == 0 && pri.getEdit() == 1){
				Entry entry = (Entry)EntryControl.getInstance().getEntry(id.getType(), id.getId());
				if(null == entry){
					return true;
				}
				while(entry.getParentId() > 0){
					if(entry.getParentId() == pri.getId()){
						return true;
					}
					entry = (Entry)EntryControl.getInstance().getEntry(0, entry.getParentId());
					if(null == entry){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取条目权限: 条目自身有查看权限时直接返回,
	 * 否则取最近一个有查看权限的父目录的权限; 拥有全部权限(-1)时全部授予
	 * @param userPris
	 * @param id
	 * @return
	 */
	public EntryTypeAndID getEntryPrivilege(Set userPris, EntryTypeAndID id){
		// A direct record with any non-zero view wins outright, with no folder or grant-all
		// merging.
		EntryTypeAndID entryPri = getEntryPrivilegeNoFolder(userPris, id);
		if(entryPri.getView() != 0 ){
			return entryPri;
		} else{
			// Otherwise the nearest ancestor folder with non-zero view decides. Its flags are
			// copied onto id in the order view, export, authorized, edit, stopping at the first
			// flag not equal to 1, so a view of 2 copies nothing. Example: parent view 1, export
			// 1, authorized 0 gives id view 1 and export 1 only. The caller's id object is
			// modified and returned.
			Entry entry = (Entry)EntryControl.getInstance().getEntry(id.getType(), id.getId());
			while(entry.getParentId() > 0){
				EntryTypeAndID parentPri = getEntryPrivilegeNoFolder(userPris, EntryTypeAndID.getInstance(0, entry.getParentId()));
				if(parentPri.getView() != 0){
					if(parentPri.getView() != 1){
						return id;
					}
					id.setView(1);
					if(parentPri.getExport() != 1){
						return id;
					}
					id.setExport(1);
					if(parentPri.getAuthorized() != 1){
						return id;
					}
					id.setAuthorized(1);
					if(parentPri.getEdit() != 1){
						return id;
					}
					id.setEdit(1);
					return id;
				}
				entry = (Entry)EntryControl.getInstance().getEntry(0, entry.getParentId());
			}
		}
		// Reached only when neither the entry nor any ancestor has a viewing record; a grant-all
		// record then sets all four flags.
		if(userPris.contains(EntryTypeAndID.getInstance(0, -1))){
			id.setView(1);
			id.setAuthorized(1);
			id.setEdit(1);
			id.setExport(1);
		} 
		return id;
	}
	
	/**
	 * 判断模板是否有设计权限
	 * 
	 * @throws Exception 
	 */
	public boolean hasDesignPrivilege(String target, Set pri) throws Exception {
		String file = StringUtils.perfectStart(target, "/");
		Iterator it = pri.iterator();
		while(it.hasNext()) {
			RoleTemplatePrivilege rtpw = (RoleTemplatePrivilege)it.next();
			String priName = StringUtils.perfectStart(rtpw.getPath(), "/");
			// Path-segment prefix test after forcing a leading slash, so a folder privilege covers
			// every path beneath it.
			if(rtpw.getDesign() == 1 && isPathUnder(file, priName)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 判断模板是否有填报权限或预览权限
	 * @param target
	 * @param pri
	 * @return
	 * @throws Exception
	 */
	public boolean hasPageOrWritePrivilege(String target, Set pri) throws Exception {
		// Same matching as hasDesignPrivilege, but a record counts when either its page or write
		// flag is 1.
		String file = StringUtils.perfectStart(target, "/");
		Iterator it = pri.iterator();
		while(it.hasNext()) {
			RoleTemplatePrivilege rtpw = (RoleTemplatePrivilege)it.next();
			String priName = StringUtils.perfectStart(rtpw.getPath(), "/");
			if((rtpw.getPage() == 1 || rtpw.getWrite() == 1) && isPathUnder(file, priName)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True when file equals priName or lies under it as a whole path segment. Example: priName
	 * '/a' becomes prefix '/a/', so '/a/b.cpt' matches and '/ab.cpt' does not. A priName already
	 * ending in '/' is used unchanged.
	 */
	private boolean isPathUnder(String file, String priName) {
		if(file.equals(priName)) {
			return true;
		}
		String prefix = priName.endsWith("/") ? priName : priName + "/";
		return file.startsWith(prefix);
	}
	
	/**
	 * 按模板权限过滤文件节点, 有权限的节点加入list
	 * @param nodes
	 * @param pri
	 * @param list
	 * @param filterLevel
	 * @throws Exception
	 */
	public void filterFile(FileNode[] nodes, Set pri, ArrayList list, int filterLevel) throws Exception {
		// Each node is kept at most once. The first privilege record that passes both checks
		// stamps its page, write and design flags onto the node and ends the inner loop, so later
		// records are not merged.
		for(int i = 0; i < nodes.length; i++) {
			String path = nodes[i].getEnvPath();
			// Cuts the env path at its first slash, dropping the leading folder name, e.g.
			// 'reportlets/a/b.cpt' becomes '/a/b.cpt'.
			path = path.substring(path.indexOf("/"));
			if(StringUtils.isBlank(path)) {
				//当前目录没内容
				continue;
			}
			Iterator it = pri.iterator();
			
			while(it.hasNext()) {
				RoleTemplatePrivilege rtpw = (RoleTemplatePrivilege)it.next();
				//只有合法的权限才会参与次此过滤
				if(hasPrivilege(rtpw, filterLevel) && examineTemplatePath(nodes[i], rtpw, filterLevel)) {
					nodes[i].setPage(rtpw.getPage());
					nodes[i].setWrite(rtpw.getWrite());
					nodes[i].setDesign(rtpw.getDesign());

					list.add(nodes[i]);
					break;
				}

			}
		}
	}
	
	/**
	 * 判断当前模板权限能否支配要判断的路径
	 * @param fn
	 * @param rtpw
	 * @param filterLevel
	 * @return
	 */
	private boolean examineTemplatePath(FileNode fn, RoleTemplatePrivilege rtpw, int filterLevel) {
		// Matches in three ways: the node path equals '/' plus the record path; the record is at
		// full level for filterLevel and its segments are a leading run of the node's; or the node
		// is a directory whose segments equal the record's.
		String path = fn.getEnvPath();
		path = path.substring(path.indexOf("/"));
		if(ComparatorUtils.equals(path, "/" + rtpw.getPath())) {
			//当前节点路径等于权限节点路径
			return true;
		} 
		// Splitting a path that starts with '/' yields an empty first segment, e.g. '/a/b.cpt'
		// gives ['', 'a', 'b.cpt'], so both arrays are offset alike.
		String[] pathStrings = StringUtils.perfectStart(path, "/").split("/");
		String[] priStrings = StringUtils.perfectStart(rtpw.getPath(), "/").split("/");
		int level = PRIVILEGE_LEVEL.FULL_PRIVILEGE.getLevel();
		//当前节点路径必须大于权限节点路径，即是父节点级别，
		//而权限节点也要权限级别，因为只有权限节点有权限
		if(pathStrings.length > priStrings.length && getLevelPrivilege(rtpw, filterLevel) == level ) {
			int length = priStrings.length;
			for(int i = 0; i < length; i++) {
				if(!ComparatorUtils.equals(pathStrings[i], priStrings[i])) {
					return false;
				}
			}
			return true;
		}
		//当前节点是个文件夹，且与权限节点完全相等
		if(fn.isDirectory() && Arrays.equals(pathStrings, priStrings)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 以JSONArray形式返回当前环境下有权限的模板树
	 * @param files
	 * @param pri
	 * @param idg
	 * @param categpry
	 * @param filterLevel
	 * @return
	 * @throws Exception
	 */
	public static JSONArray getReportletsOfCurrentEnv(FileNode[] files, Set pri, IdGenerator idg, String categpry, int filterLevel) throws Exception {
		// Builds one JSON object per file after ReportWebUtils filters and sorts by category. For
		// directories, children are listed from FRContext, filtered with filterFile and converted
		// recursively into ChildNodes.
		JSONArray jos = new JSONArray();
		String parent = "reportlets";
		files = ReportWebUtils.filterAndSortFile(files, categpry);
		for(int i = 0; i < files.length; i++) {
			FileNode file = (FileNode)files[i];
			// Strips 'reportlets' plus its following slash to give the path relative to the report
			// root.
			String value = file.getEnvPath().substring(parent.length() + 1); 
			JSONObject jo = new JSONObject();
			// The object is added before it is filled, so a JSONException leaves a partly filled
			// entry in the array and is only logged.
			jos.put(jo);
			try{
				jo.put("id", idg.generateId());
				jo.put("text", file.getName());
				jo.put("value", file.getName());
				jo.put("path", value);
				jo.put("complete", true);
				jo.put("isexpand", false);
				jo.put("page", file.getPage());
				jo.put("write", file.getWrite());
				jo.put("design", file.getDesign());
				if(file.isDirectory()) {
					// isAllChildrenIn is set false only for directories with no flag at 1;
					// otherwise the key is left out.
					if(file.getPage() != 1 && file.getWrite() != 1 && file.getDesign() != 1) {
						jo.put("isAllChildrenIn", false);
					}
					jo.put("hasChildren", true);
					jo.put("isEnable", true);
					FileNode[] children = FRContext.getFileNodes().list(file.getEnvPath());
					ArrayList list = new ArrayList();
					FSPT.filterFile(children, pri, list, filterLevel);
					children = new FileNode[list.size()];
					for(int j = 0, size = list.size(); j < size; j++){
						children[j] = (FileNode)list.get(j);
					}		
					jo.put("ChildNodes", getReportletsOfCurrentEnv(children, pri, idg, categpry, filterLevel));
				}
			} catch (JSONException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		
		return jos;
	}
	
	/**
	 * 获取对条目有权限的用户, 合并公司角色、自定义角色和伪造用户的权限
	 */
	public JSONArray getEntryUsers(String entryId) throws Exception {
		JSONArray array = new JSONArray();
		// A blank entryId yields an empty array. Otherwise the add methods read the entry type
		// from its first character and the numeric id from the rest, e.g. '3105' is type 3, id
		// 105, and addUser merges users reached through several sources.
		if(StringUtils.isNotBlank(entryId)){
			addUserFromCompanyRole(array, entryId);
			addUserFromCustomRole(array, entryId);			
			addForgedUsers(array, entryId);			
		}
		
		return array;
	}
	
	private void addUserFromCompanyRole(JSONArray array, String entryId) throws Exception{
		int type = Integer.parseInt(entryId.substring(0, 1));
		long eid = Long.parseLong(entryId.substring(1)); 
		EntryTypeAndID targetID = EntryTypeAndID.getInstance(type, eid);		
		for(CompanyRole role : CompanyRoleControl.getInstance().getAllCompanyRole()){
			List lst = CompanyRoleControl.getInstance().getAllEntryPrivileges(role.getId());
			Set set = new HashSet();
			set.addAll(lst);
			EntryTypeAndID realIDPriv = (EntryTypeAndID)getInstance().getEntryPrivilege(set, targetID);
			if(realIDPriv.getView() != 0){
				addCompanyUser(role, realIDPriv, array);	
				// getEntryPrivilege may have written inherited flags onto targetID, so it is
				// fetched again before the next role is judged.
				targetID = EntryTypeAndID.getInstance(type, eid);
			}
		}
	}
	
	private void addForgedUsers(JSONArray array, String entryId) throws Exception{
		int type = Integer.parseInt(entryId.substring(0, 1));
		long eid = Long.parseLong(entryId.substring(1)); 
		EntryTypeAndID targetID = EntryTypeAndID.getInstance(type, eid);
		
		// Forged users are resolved one by one from their own privilege sets rather than through a
		// role.
		for(long id : UserControl.getInstance().findAllForgedUserIds()){			
			Set set = UserControl.getInstance().getForgedUserEntryPrivilege(id);
			EntryTypeAndID realIDPriv = (EntryTypeAndID)getInstance().getEntryPrivilege(set, targetID);
			if(realIDPriv.getView() != 0){
				User user = UserControl.getInstance().getUser(id);
				addUser(user, array, realIDPriv);
				// Refetched for the same reason as in addUserFromCompanyRole.
				targetID = EntryTypeAndID.getInstance(type, eid);
			}
		}
	}
	
	private void addUserFromCustomRole(JSONArray array, String entryId) throws Exception{
		int type = Integer.parseInt(entryId.substring(0, 1));
		long eid = Long.parseLong(entryId.substring(1)); 
		EntryTypeAndID targetID = EntryTypeAndID.getInstance(type, eid);		
		for(CustomRole role : CustomRoleControl.getInstance().getAllCustomRole()){
			List lst = CustomRoleControl.getInstance().getAllEntryPrivileges(role.getId());
			Set set = new HashSet();
			set.addAll(lst);
			EntryTypeAndID realIDPriv = (EntryTypeAndID)getInstance().getEntryPrivilege(set, targetID);
			if(realIDPriv.getView() != 0){
				addCustomUser(role, realIDPriv, array);	
				// Refetched for the same reason as in addUserFromCompanyRole.
				targetID = EntryTypeAndID.getInstance(type, eid);
			}
		}
	}
	
	private void addCompanyUser(CompanyRole role, EntryTypeAndID eid, JSONArray array) throws Exception{
		Set<Long> set = CompanyRoleControl.getInstance().getUsersID(role.getId());
		for(long uid : set){
			User user = (User)UserControl.getInstance().getUser(uid);
			addUser(user, array, eid);
		}
	}
	
	private void addCustomUser(CustomRole role, EntryTypeAndID eid, JSONArray array) throws Exception{
		Set<Long> set = CustomRoleControl.getInstance().getUsersID(role.getId());
		for(long uid : set){
			User user = (User)UserControl.getInstance().getUser(uid);
			addUser(user, array, eid);
		}
	}

	/**
	 * Merges a user's flags into the array by id. A new user gets an object from
	 * createUnEditInfoJSONConfig plus four flags; an existing one only has flags raised from 0 to
	 * 1, never lowered. Design is taken from the entry's authorized flag.
	 */
	private void addUser(User user, JSONArray array, EntryTypeAndID eid) throws Exception{
		int len = array.length();		
		for(int i=0; i<len; i++){
			JSONObject jo = (JSONObject)array.getJSONObject(i);
			if(jo.getLong("id") == user.getId()){
				
				long old_view = jo.getLong("view");
				// Example: stored view 0 and an entry view of 2 map to 1, so view is raised; a
				// stored 1 is kept whatever the new value.
				long view = (long)getView(eid.getView());
				
				if(old_view == 0 && view == 1){
					jo.put("view", 1);
				}
				
				long old_design = jo.getLong("design");
				long design = (long)getDesignAndEdit(eid.getAuthorized());
				if(old_design == 0 && design == 1){
					jo.put("design", 1);
				}
				
				long old_edit = jo.getLong("edit");
				long edit = (long)getDesignAndEdit(eid.getEdit());
				if(old_edit == 0 && edit == 1){
					jo.put("edit", 1);
				}
				
				long old_export = jo.getLong("export");
				long export = (long)getExport(eid.getExport());
				if(old_export == 0 && export == 1){
					jo.put("export", 1);
				}
				return;
			}			
		}
		
		JSONObject jo = user.createUnEditInfoJSONConfig();
		jo.put("view", (long)getView(eid.getView()));
		jo.put("export", (long)getExport(eid.getExport()));
		jo.put("design", (long)getDesignAndEdit(eid.getAuthorized()));
		jo.put("edit", (long)getDesignAndEdit(eid.getEdit()));
		jo.put("id", user.getId());
		array.put(jo);
	}
	
	/**
	 * Half level (2) counts as granted for view.
	 */
	private long getView(long view){
		if(view == 2)
			view = 1;
		return view;
	}
	
	/**
	 * Half level (2) counts as granted for export.
	 */
	private long getExport(long export){
		if(export == 2)
			export = 1;
		return export;
	}
	
	/**
	 * Half level (2) counts as not granted for design and edit.
	 */
	private long getDesignAndEdit(long p){
		if(p == 2)
			p = 0;
		return p;
	}
	
	/**
	 * 判断是否是模板文件
	 * @param rtpw
	 * @return
	 */
	private boolean isCptOrFrm(RoleTemplatePrivilege rtpw) {
		// Judged by path suffix alone, case-sensitively.
		String path = rtpw.getPath();
		if(path.endsWith(".cpt") || path.endsWith(".frm")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断权限是否为无权限
	 * @param rtpw
	 * @param filterLevel
	 * @return
	 */
	private boolean hasPrivilege(RoleTemplatePrivilege rtpw, int filterLevel) {
		// A record passes when the flag chosen by filterLevel is anything but 0, so half level (2)
		// passes too. An unknown filterLevel, including FILTERLEVELNONE, lets every record
		// through.
		int level = PRIVILEGE_LEVEL.NOT_PRIVILEGE.getLevel();
		if(filterLevel == FILTERLEVELPAGE) {
			return rtpw.getPage() == level ? false : true;
		} else if(filterLevel == FILTERLEVELWRITE) {
			return rtpw.getWrite() == level ? false : true;
		} else if(filterLevel == FILTERLEVELDESIGN) {
			return  rtpw.getDesign() == level ? false : true;
		}
		return true;
	}
	
	/**
	 * 根据类型获取模板权限
	 * @param rtpw
	 * @param filterLevel
	 * @return
	 */
	private long getLevelPrivilege(RoleTemplatePrivilege rtpw, int filterLevel) {
		// Returns the raw flag, 0, 1 or 2, and falls back to page for an unknown filterLevel.
		if(filterLevel == FILTERLEVELPAGE) {
			return rtpw.getPage();
		} else if(filterLevel == FILTERLEVELWRITE) {
			return rtpw.getWrite();
		} else if(filterLevel == FILTERLEVELDESIGN) {
			return  rtpw.getDesign();
		}
		return rtpw.getPage();
	}
	
	//取最近一个有权限记录的父节点的edit权限
	private long getEditFromParent(Set userPris, Entry entry){
		// Stops at the first ancestor that has a record, whatever its edit value. Returns 0 when
		// no ancestor has one or a lookup returns null.
		while(entry != null && entry.getParentId() > 0){
			EntryTypeAndID parentPri = EntryTypeAndID.getInstance(0, entry.getParentId());
			for(Iterator it = userPris.iterator(); it.hasNext();){
				EntryTypeAndID pri = (EntryTypeAndID)it.next();
				if(ComparatorUtils.equals(pri, parentPri)){
					return pri.getEdit();
				}
			}
			entry = (Entry)EntryControl.getInstance().getEntry(0,  entry.getParentId());
		}
		return 0;
		
	}
	
	/**
	 * Returns the set's own record when one equals id, so its flags come with it; otherwise id
	 * itself comes back with whatever flags it carries.
	 */
	private EntryTypeAndID getEntryPrivilegeNoFolder(Set userPris, EntryTypeAndID id){
		for(Iterator it = userPris.iterator(); it.hasNext();){
			EntryTypeAndID pri = (EntryTypeAndID)it.next();
			if(ComparatorUtils.equals(pri, id)){
                return pri;
            }
		}
		return id;
	}
}
