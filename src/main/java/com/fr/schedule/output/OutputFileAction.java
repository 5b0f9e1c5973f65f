/*
 * Defines an action run on the files a schedule outputs. An implementation filters the output
 * files with getFilesToDealWith and processes files in doFileAction. Actions are also persisted,
 * described by an ObjectTableMapper and identified by getId, and converted to and from JSON with
 * createJSONConfig and analyzeJSON. EMPTY_ACTION is a shared implementation that does nothing.
 */
package com.fr.schedule.output;

import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;

/**
 * 输出文件后的操作接口.
 *
 *
 */
public interface OutputFileAction extends XMLable {
    String XML_TAG = "OutputFileAction";

    /**
     * Apart from clone, every method does nothing or returns null, 0, false or an empty array.
     * clone returns the same object, so copies never produce a second instance.
     */
    public static final OutputFileAction EMPTY_ACTION = new OutputFileAction() {
		private static final long serialVersionUID = 4457423545960500801L;

		public Object clone() throws CloneNotSupportedException {
			return this;
		}

		public void readXML(XMLableReader reader) {

		}

		public void writeXML(XMLPrintWriter writer) {

		}

        public void action2DB(){
            
        }
        
        /**
         * 通过输出文件获得pdf单个文件
         * @param fileArray
         * @return 
         */
        public File getPdfFromOutputFile(File[] fileArray){
        	return null;
        }
        
        /**
         * 通过输出文件获得word单个文件
         * @param fileArray
         * @return 
         */
        public File getWordFromOutputFile(File[] fileArray){
        	return null;
        }
        
        /**
         * 通过输出文件获得excel单个文件
         * 
         * @param fileArray
         * @return 
         */
        public File getExcelFromOutputFile(File[] fileArray){
        	return null;
        }
        
        /**
         * 通过输出文件获得cpr单个文件
         * @param fileArray
         * @return 
         */
        public File getCprFromOutputFile(File[] fileArray){
        	return null;
        }

        @Override
        public void init() {

        }

        @Override
        public ObjectTableMapper objectTableMapper2Register() {
            return null;
        }

        @Override
        public CompatiableIDFCMapper getExtraOutputFileActionForeignKey() {
            return null;
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public File[] getFilesToDealWith(File[] outputFiles) {
            // Returns an empty array rather than null, so callers can loop over the result without
            // a null check.
            return new File[0];
        }

        @Override
        public void doFileAction(File[] fileArray) {

        }

        @Override
        public String getJsonTag() {
            return null;
        }

        @Override
        public JSONObject createJSONConfig() throws JSONException {
            return null;
        }

        @Override
        public boolean isEmailNotification() {
            return false;
        }

        @Override
        public OutputFileAction analyzeJSON(JSONObject jo) {
            return null;  
        }       
    };

    void init();

    /**
     * 注册表名称和ID
     * @return 映射对象
     */
    ObjectTableMapper objectTableMapper2Register();

    /**
     * 外鍵
     * @return 外鍵
     */
    CompatiableIDFCMapper getExtraOutputFileActionForeignKey();

    /**
     * 獲得Id
     * @return 主鍵
     */
    long getId();

    /**
     * 过滤需要的输出输出文件.
     * 如果文件不是需要的，返回空数组
     * @param outputFiles 输出文件
     */
    File[] getFilesToDealWith(File[] outputFiles);
    
    /**
     * 对输出的文件进行处理.
     * @param outputFiles 输出文件
     * @throws Exception 错误记录
     */
    void doFileAction(File[] outputFiles) throws Exception;

    String getJsonTag();

    /**
     * FileActionList stores this config under the class name and later hands it to analyzeJSON of
     * a new instance made with the no-argument constructor.
     */
    JSONObject createJSONConfig() throws JSONException;

    /**
     * FileActionList keeps and saves the returned object, so an implementation may return a new
     * instance rather than this one.
     */
    OutputFileAction analyzeJSON(JSONObject jo);

    boolean isEmailNotification();
}
