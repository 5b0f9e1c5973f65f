/*
 * Describes the base folder for scheduled output files, with one subfolder per task, and carries
 * that path through JSON and XML. The default constructor points it at the schedule folder of the
 * current workspace, but only when a common operator is available; otherwise the path stays null
 * until set.
 */
package com.fr.schedule.output;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.workspace.WorkContext;

import java.io.File;

/**
 * 文件输出操作库.
 *
 *
 */
public class FileRepository implements XMLable {
    
	private static final long serialVersionUID = 1L;
	public static final String SCHEDULE_FOLDER_NAME = "schedule";
    
    private String path = null;
    public static final String XML_TAG = "FileRepository";

    public FileRepository() {
        //path默认为工作目录下的schedule
        if(FRContext.getCommonOperator()!=null){
            setPath(StableUtils.pathJoin(new String[]{WorkContext.getCurrent().getPath(), SCHEDULE_FOLDER_NAME}));
        }
    }
    
    /**
     * Used by analyzeJSON to take the path exactly as given, skipping the workspace default.
     */
    private  FileRepository(String path) {
        this.path = path;
    }
    
    public JSONObject createJSONConfig() throws JSONException {
    	JSONObject jo = JSONObject.create();
    	jo.put("path", getPath());
    	return jo;
    }
    public static FileRepository analyzeJSON(JSONObject jo) {
    	String path = jo.getString("path");
    	return new FileRepository(path);
    }

    public void setPath(String path) {
        this.path = path;
    }
    
    public String getPath() {
        return this.path;
    }

    public File getTaskDirFile(String taskName) {
        // For a path /w/schedule and task daily this is /w/schedule/daily. With a null path,
        // java.io.File uses the task name alone as a relative path.
        return new File(getPath(), taskName);
    }
    
	public void readXML(XMLableReader reader) {
		//1. check whether is attribute
		if(!reader.isAttr()) {
			return;
		}
		
		//2. read path of file
		String path = reader.getAttrAsString("path", null);
		// A missing attribute keeps the current path rather than clearing it.
		if(path != null) {
			this.setPath(path);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG)
			.attr("path", path)
			.end();
	}
	
	public boolean equals(Object obj) {
		if(!(obj instanceof FileRepository)) {
			return false;
		}
		
		FileRepository fileRepository = (FileRepository) obj;
		
		// Two repositories are equal exactly when their paths compare equal.
		return ComparatorUtils.equals(fileRepository.getPath(), this.getPath());
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
