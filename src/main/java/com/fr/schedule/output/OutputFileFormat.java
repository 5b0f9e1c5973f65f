/*
 * Records which file types a scheduled output is converted to as bits of one int: 1 for Excel, 2
 * for PDF and 4 for Word, the same values as the first three constants of OutputFormatFactory. The
 * boolean getters and setters read or change a single bit. XML stores the whole int, while JSON
 * stores the three flags as booleans.
 */
package com.fr.schedule.output;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Output file format, such as Excel, Pdf.
 *
 *
 */
public class OutputFileFormat implements XMLable{
    
	private static final long serialVersionUID = 1L;
	public static final String XML_TAG = "OutputFileFormat";
    
    private static final int CONVERT_TO_EXCEL = 1;
    private static final int CONVERT_TO_PDF = 1 << 1;
    private static final int CONVERT_TO_WORD = 1 << 2;

    /**
     * Starts as Excel only.
     */
    private int format = CONVERT_TO_EXCEL;
    
    public OutputFileFormat() {

    }
    
    /**
     * Starts from the Excel-only default and then sets each bit in turn, so (false, true, true)
     * moves the value through 1, 0, 2 and ends at 6.
     */
    public OutputFileFormat(boolean convertToExcel, boolean convertToPdf, boolean convertToWord) {
        setConvertToExcel(convertToExcel);
        setConvertToPdf(convertToPdf);
        setConvertToWord(convertToWord);
    }

    public JSONObject createJSONConfig() throws JSONException {
    	JSONObject jo = new JSONObject();
    	jo.put("isConvertToExcel", isConvertToExcel());
    	jo.put("isConvertToPdf", isConvertToPdf());
    	jo.put("isConvertToWord", isConvertToWord());
    	return jo;
    }
    
    public static OutputFileFormat analyzeJSON(JSONObject jo) {
    	try {
	    	// A missing or non-boolean key throws; the error is logged and the method returns
	    	// null, so callers must handle null.
	    	boolean isConvertToExcel = jo.getBoolean("isConvertToExcel");
	    	boolean isConvertToPdf = jo.getBoolean("isConvertToPdf");
	    	boolean isConvertToWord = jo.getBoolean("isConvertToWord");
	    	return new OutputFileFormat(isConvertToExcel, isConvertToPdf, isConvertToWord);
    	} catch (JSONException e) {
    		ScheduleLogUtils.error(e);
    	}
    	return null;
    }
    
    public void setFormat(int format) {
        // Any int is accepted. Bits above 4 are kept and count in equals, though none of the
        // getters reads them.
        this.format = format;
    }
    
    public int getFormat() {
        return this.format;
    }
    
    public boolean isConvertToExcel() {
        return (getFormat() & CONVERT_TO_EXCEL) != 0;
    }
    
    public void setConvertToExcel(boolean convert) {
        if(convert) {
            setFormat(getFormat() | CONVERT_TO_EXCEL);
        } else {
            // And-ing with the complement clears only this bit, so 7 becomes 6.
            setFormat(getFormat() & ~ CONVERT_TO_EXCEL);
        }
    }
    
    public boolean isConvertToPdf() {
        return (getFormat() & CONVERT_TO_PDF) != 0;
    }
    
    public void setConvertToPdf(boolean convert) {
        if(convert) {
            setFormat(getFormat() | CONVERT_TO_PDF);
        } else {
            setFormat(getFormat() & ~ CONVERT_TO_PDF);
        }
    }
    
    public boolean isConvertToWord() {
        return (getFormat() & CONVERT_TO_WORD) != 0;
    }
    
    public void setConvertToWord(boolean convert) {
        if(convert) {
            setFormat(getFormat() | CONVERT_TO_WORD);
        } else {
            setFormat(getFormat() & ~ CONVERT_TO_WORD);
        }
    }

	public void readXML(XMLableReader reader) {
		//1. check whether is attribute
		if(!reader.isAttr()) {
			return;
		}
		
		//2. read format
		this.setFormat(reader.getAttrAsInt("format", 1));
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("format", getFormat()).end();
	}
	
    public boolean equals(Object obj) {
        if(!(obj instanceof OutputFileFormat)) {
            return false;
        }
        
        OutputFileFormat format = (OutputFileFormat) obj;
        
        // Compares the whole int, so two formats with the same three flags but different higher
        // bits are unequal.
        return format.getFormat() == getFormat();
    }
    
    public Object clone() throws CloneNotSupportedException {
        return (OutputFileFormat) super.clone();
    }
}
