/*
 * Writes a Form to a stream with each table data replaced by an embedded copy of its data, working
 * on a clone of the form. convertWorkBook copies the table data into a name map, lets every
 * element case convert its cell dictionaries against that map, then embeds each entry and puts it
 * back under its name before the clone is exported.
 */
package com.fr.form.export;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.form.main.Form;
import com.fr.form.ui.ElementCaseEditorProvider;
import com.fr.script.Calculator;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 表单中嵌入TableData数据
 */
public class FormEmbeddedTableDataExporter{

    public void export(OutputStream os, Form formInfo) throws Exception {
        // With no parameter map, no calculator is built and embedify receives null.
        this.export(os, formInfo, null);
    }

    public void export(OutputStream os, Form formInfo, Map paramsMap) throws Exception {
        
        //Export时不应该破坏模板，此处做一个clone
        Form cloneFormInfo = (Form) formInfo.clone();
        this.convertWorkBook(cloneFormInfo, paramsMap);

        cloneFormInfo.export(os);
    }
    
    /*
     * Convert环境下数据都已填充完毕，不再需要走计算,不需要给Calculator设置和模板、工作环境相关的参数.
     * 构建的ParameterProvider只传递填报时传进来的Parameter
     */
    private void convertWorkBook(Form formInfo, Map paraMap) throws Exception {
        // FormInfo中所有的数据集
        HashMap convertTableData = new HashMap(); 
        // Names and table data are copied into a separate map first, so the later loop walks that
        // copy while putTableData replaces the form's entries.
        Iterator iter = formInfo.getTableDataNameIterator();
        while(iter.hasNext()){
                String dataName = (String)iter.next();
                convertTableData.put(dataName, formInfo.getTableData(dataName));
        }

        ElementCaseEditorProvider[] elementCases = formInfo.getElementCases();
        for(ElementCaseEditorProvider elementCase : elementCases){
                elementCase.getElementCase().convertCellElementDictionary(convertTableData);
        }

        for (Map.Entry entry : (Set<Map.Entry>) convertTableData.entrySet()) {
            Object name = entry.getKey();
            TableData curTableData = (TableData) entry.getValue();

            // A new calculator is made for each table data, holding only the parameter map as a
            // namespace.
            Calculator tc = null;
            if (paraMap != null) {
                tc = Calculator.createCalculator();
                tc.pushNameSpace(ParameterMapNameSpace.create(paraMap));
            }

            formInfo.putTableData(name.toString(), EmbeddedTableData.embedify(curTableData, tc));
        }
    }

}
