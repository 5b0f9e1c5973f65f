/*
 * Contract for handling a form export request: an implementation gets the servlet request, the
 * response and the session ID.
 */
package com.fr.form.stable;

import com.fr.stable.fun.mark.Immutable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 表单导出的处理过程
 */
public interface FormExportProcessor extends Immutable {
	
	public static final String MARK_STRING = "FormExportProcessor";
	
	public int CURRENT_LEVEL = 2;
	
	public void dealWithExport(HttpServletRequest req, HttpServletResponse res, String sessionID);

}
