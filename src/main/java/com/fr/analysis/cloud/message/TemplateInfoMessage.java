/*
 * Defines the persistence entity for table fine_tpl_info, one row of statistics per report or form
 * template: counts, file and image sizes, two flags, and three groups of five interval columns for
 * run time, memory and SQL. Each field is bound to its column through a private name constant. The
 * same constants feed COLUMNS, which the export task turns into the list of data columns it reads
 * back for the previous month. The accessors only read or write fields, so callers decide every
 * value stored.
 */
package com.fr.analysis.cloud.message;

import com.fr.log.message.AbstractMessage;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Entity
@Table(name = TemplateInfoMessage.TABLE_NAME)
public class TemplateInfoMessage extends AbstractMessage {

    public static final String TABLE_NAME = "fine_tpl_info";

    //报表或者表单的id
    private static final String COLUMN_ID = "id";
    /**
     * Has no explanatory note; it is stored as a string beside id and is handled nowhere here
     * apart from its accessors.
     */
    private static final String COLUMN_TID = "tid";
    //模板名称
    private static final String COLUMN_T_NAME = "tname";
    //单元格数
    private static final String COLUMN_C_NUM = "cnums";
    //表单个数
    private static final String COLUMN_FORM_NUM = "formnums";
    //sheet数
    private static final String COLUMN_SHEET = "sheetnums";
    //数据集数
    private static final String COLUMN_DS_NUM = "dsnums";
    private static final String COLUMN_COMP_FORM_NUM = "compformnums";
    //填报数量
    private static final String COLUMN_SUBMIT_NUM = "submitnums";
    //是否冻结
    private static final String COLUMN_FROZEN = "isfrozen";
    //是否折叠树
    private static final String COLUMN_FOLD_TREE = "isfoldtree";
    //控件数量
    private static final String COLUMN_WIDGET_NUM = "widgetnums";
    //文件大小
    private static final String COLUMN_T_SIZE = "tsize";
    //图片的大小
    private static final String COLUMN_IMAGE_SIZE = "imgsize";
    //运行时间区间
    private static final String COLUMN_EXECUTE_0 = "execute0";
    /**
     * With execute0 these form five columns, one count per run time interval indexed 0 to 4; the
     * interval bounds are not defined in this class.
     */
    private static final String COLUMN_EXECUTE_1 = "execute1";
    private static final String COLUMN_EXECUTE_2 = "execute2";
    private static final String COLUMN_EXECUTE_3 = "execute3";
    private static final String COLUMN_EXECUTE_4 = "execute4";
    //内存区间
    private static final String COLUMN_MEMORY_0 = "mem0";
    /**
     * Five memory interval columns indexed 0 to 4, laid out like the execute group.
     */
    private static final String COLUMN_MEMORY_1 = "mem1";
    private static final String COLUMN_MEMORY_2 = "mem2";
    private static final String COLUMN_MEMORY_3 = "mem3";
    private static final String COLUMN_MEMORY_4 = "mem4";
    //sql区间
    private static final String COLUMN_SQL_0 = "sql0";
    /**
     * Five SQL interval columns indexed 0 to 4, laid out like the execute and memory groups.
     */
    private static final String COLUMN_SQL_1 = "sql1";
    private static final String COLUMN_SQL_2 = "sql2";
    private static final String COLUMN_SQL_3 = "sql3";
    private static final String COLUMN_SQL_4 = "sql4";


    /**
     * Holds 30 names: "time" first, then the 29 column constants in declaration order (14 single
     * columns plus three groups of five). "time" has no field in this class, yet the export task
     * filters on that same name. The list is unmodifiable, so callers cannot change it at runtime.
     * A column left out of this list is persisted but never exported.
     */
    public static final List<String> COLUMNS = Collections.unmodifiableList(Arrays.asList(
            new String[]{"time", COLUMN_ID, COLUMN_TID, COLUMN_T_NAME, COLUMN_C_NUM, COLUMN_FORM_NUM, COLUMN_SHEET,
                    COLUMN_DS_NUM, COLUMN_COMP_FORM_NUM, COLUMN_SUBMIT_NUM, COLUMN_FROZEN, COLUMN_FOLD_TREE,
                    COLUMN_WIDGET_NUM, COLUMN_T_SIZE, COLUMN_IMAGE_SIZE, COLUMN_EXECUTE_0, COLUMN_EXECUTE_1,
                    COLUMN_EXECUTE_2, COLUMN_EXECUTE_3, COLUMN_EXECUTE_4, COLUMN_MEMORY_0, COLUMN_MEMORY_1,
                    COLUMN_MEMORY_2, COLUMN_MEMORY_3, COLUMN_MEMORY_4, COLUMN_SQL_0, COLUMN_SQL_1, COLUMN_SQL_2,
                    COLUMN_SQL_3, COLUMN_SQL_4}));

    /**
     * Per the note above its constant, this holds the id of the report or form.
     */
    @Column(name = COLUMN_ID)
    private String id;
    @Column(name = COLUMN_TID)
    private String tid;
    @Column(name = COLUMN_T_NAME)
    private String tName;
    /**
     * Count and size fields are primitives, so a row built without calling their setters stores 0
     * rather than null.
     */
    @Column(name = COLUMN_C_NUM)
    private long cNum;
    @Column(name = COLUMN_FORM_NUM)
    private long formNum;
    @Column(name = COLUMN_SHEET)
    private long sheetNum;
    @Column(name = COLUMN_DS_NUM)
    private long dsNum;
    @Column(name = COLUMN_COMP_FORM_NUM)
    private long compFormNum;
    @Column(name = COLUMN_SUBMIT_NUM)
    private long submitNum;
    /**
     * Like foldTree, this is a primitive boolean and defaults to false when never set.
     */
    @Column(name = COLUMN_FROZEN)
    private boolean frozen;
    @Column(name = COLUMN_FOLD_TREE)
    private boolean foldTree;
    @Column(name = COLUMN_WIDGET_NUM)
    private long widgetNum;
    @Column(name = COLUMN_T_SIZE)
    private long tSize;
    @Column(name = COLUMN_IMAGE_SIZE)
    private long imgSize;
    @Column(name = COLUMN_EXECUTE_0)
    private long execute0;
    @Column(name = COLUMN_EXECUTE_1)
    private long execute1;
    @Column(name = COLUMN_EXECUTE_2)
    private long execute2;
    @Column(name = COLUMN_EXECUTE_3)
    private long execute3;
    @Column(name = COLUMN_EXECUTE_4)
    private long execute4;
    @Column(name = COLUMN_MEMORY_0)
    private long mem0;
    @Column(name = COLUMN_MEMORY_1)
    private long mem1;
    @Column(name = COLUMN_MEMORY_2)
    private long mem2;
    @Column(name = COLUMN_MEMORY_3)
    private long mem3;
    @Column(name = COLUMN_MEMORY_4)
    private long mem4;
    @Column(name = COLUMN_SQL_0)
    private long sql0;
    @Column(name = COLUMN_SQL_1)
    private long sql1;
    @Column(name = COLUMN_SQL_2)
    private long sql2;
    @Column(name = COLUMN_SQL_3)
    private long sql3;
    @Column(name = COLUMN_SQL_4)
    private long sql4;


    /**
     * None of the setters below check their input: null strings and negative numbers are stored
     * exactly as given.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public long getcNum() {
        return cNum;
    }

    public void setcNum(long cNum) {
        this.cNum = cNum;
    }

    public long getFormNum() {
        return formNum;
    }

    public void setFormNum(long formNum) {
        this.formNum = formNum;
    }

    public long getSheetNum() {
        return sheetNum;
    }

    public void setSheetNum(long sheetNum) {
        this.sheetNum = sheetNum;
    }

    public long getDsNum() {
        return dsNum;
    }

    public void setDsNum(long dsNum) {
        this.dsNum = dsNum;
    }

    public long getCompFormNum() {
        return compFormNum;
    }

    public void setCompFormNum(long compFormNum) {
        this.compFormNum = compFormNum;
    }

    public long getSubmitNum() {
        return submitNum;
    }

    public void setSubmitNum(long submitNum) {
        this.submitNum = submitNum;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isFoldTree() {
        return foldTree;
    }

    public void setFoldTree(boolean foldTree) {
        this.foldTree = foldTree;
    }

    public long getWidgetNum() {
        return widgetNum;
    }

    public void setWidgetNum(long widgetNum) {
        this.widgetNum = widgetNum;
    }

    public long gettSize() {
        return tSize;
    }

    public void settSize(long tSize) {
        this.tSize = tSize;
    }

    public long getImgSize() {
        return imgSize;
    }

    public void setImgSize(long imgSize) {
        this.imgSize = imgSize;
    }

    public long getExecute0() {
        return execute0;
    }

    public void setExecute0(long execute0) {
        this.execute0 = execute0;
    }

    public long getExecute1() {
        return execute1;
    }

    public void setExecute1(long execute1) {
        this.execute1 = execute1;
    }

    public long getExecute2() {
        return execute2;
    }

    public void setExecute2(long execute2) {
        this.execute2 = execute2;
    }

    public long getExecute3() {
        return execute3;
    }

    public void setExecute3(long execute3) {
        this.execute3 = execute3;
    }

    public long getExecute4() {
        return execute4;
    }

    public void setExecute4(long execute4) {
        this.execute4 = execute4;
    }

    public long getMem0() {
        return mem0;
    }

    public void setMem0(long mem0) {
        this.mem0 = mem0;
    }

    public long getMem1() {
        return mem1;
    }

    public void setMem1(long mem1) {
        this.mem1 = mem1;
    }

    public long getMem2() {
        return mem2;
    }

    public void setMem2(long mem2) {
        this.mem2 = mem2;
    }

    public long getMem3() {
        return mem3;
    }

    public void setMem3(long mem3) {
        this.mem3 = mem3;
    }

    public long getMem4() {
        return mem4;
    }

    public void setMem4(long mem4) {
        this.mem4 = mem4;
    }

    public long getSql0() {
        return sql0;
    }

    public void setSql0(long sql0) {
        this.sql0 = sql0;
    }

    public long getSql1() {
        return sql1;
    }

    public void setSql1(long sql1) {
        this.sql1 = sql1;
    }

    public long getSql2() {
        return sql2;
    }

    public void setSql2(long sql2) {
        this.sql2 = sql2;
    }

    public long getSql3() {
        return sql3;
    }

    public void setSql3(long sql3) {
        this.sql3 = sql3;
    }

    public long getSql4() {
        return sql4;
    }

    public void setSql4(long sql4) {
        this.sql4 = sql4;
    }
}
