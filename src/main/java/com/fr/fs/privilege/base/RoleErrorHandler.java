package com.fr.fs.privilege.base;

import com.fr.base.ServerConfig;
import com.fr.data.NetworkHelper;
import com.fr.general.Inter;
import com.fr.privilege.PrivilegeHandler;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ClassName:RoleErrorHandler.java
 * 
 * <p/>
 * Description:角色权限处理出错方法
 */

public class RoleErrorHandler implements PrivilegeHandler {
	private static RoleErrorHandler instance;
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized RoleErrorHandler getInstance(){
		if(instance  == null){
			instance = new RoleErrorHandler();		
		}

		return instance;
	}

	/**
	 * Answers a failed privilege check by rendering the no-privilege HTML template into the
	 * response. The map supplies the template's charset, taken from the server configuration, and
	 * a localized title.
	 */
	public void handler(HttpServletRequest req, HttpServletResponse res) throws Exception {
		Map m = new HashMap();
		//权限不足
		m.put("charset", ServerConfig.getInstance().getServerCharset());
		m.put("title", Inter.getLocText("FS-Privilege-Has_No_Privilege_To_Visit"));
		NetworkHelper.writeOutTemplate("/com/fr/fs/privilege/html/noPri.html", res, m);
		
	}
}
