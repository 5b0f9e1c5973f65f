/*
 * Defines the hyperlink parameters that chart types expose, and groups them into one public array
 * per chart type. Each anonymous HyperLinkPara supplies four things: a label, a formula token, a
 * property path and, for some entries, an override of the tag key used when the token is embedded
 * in a larger formula. ToHyperlinkJSONHelper receives one of the arrays. It writes each entry's
 * tag key and props into the parasMap JSON, and it searches hyperlink parameter formulas for each
 * entry's token. The constants hold no mutable state of their own; every getter builds its result
 * on each call.
 */
package com.fr.extended.chart;

import com.fr.general.Inter;

public class HyperLinkParaHelper {

    //分类名
    private static final HyperLinkPara CATEGORY = new HyperLinkPara() {
        @Override
        public String getName() {
            // The label is looked up through Inter.getLocText on every call, so it follows the
            // current locale rather than being fixed at class load.
            return Inter.getLocText("Fine-Engine_Report_CategoryName");
        }

        @Override
        public String getFormulaContent() {
            // ToHyperlinkJSONHelper matches this token in two ways: against the whole formula
            // text, and as a standalone word inside a longer formula. CATEGORY and
            // ORIGINAL_CATEGORY share it, and no array below holds both. onlyChartPara returns on
            // the first match, so a second entry with the same token would never be chosen.
            return "CATEGORY";
        }

        @Override
        public String[] getProps() {
            // Emitted unchanged as the props list of this entry's parasMap object, so the front
            // end receives ["category"].
            return new String[]{"category"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            // Used by chartParaInFormula in place of the token when the token sits inside a longer
            // formula. Entries without this override keep the behaviour inherited from
            // HyperLinkPara.
            return getStringTagKey();
        }
    };

    //原始分类名
    private static final HyperLinkPara ORIGINAL_CATEGORY = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Report_CategoryName");
        }

        @Override
        public String getFormulaContent() {
            return "CATEGORY";
        }

        @Override
        public String[] getProps() {
            // Differs from CATEGORY only in its props, which are a two-step path under options
            // instead of a top-level category.
            return new String[]{"options", "originalCategory"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //系列名
    private static final HyperLinkPara SERIES = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Series_Name");
        }

        @Override
        public String getFormulaContent() {
            return "SERIES";
        }

        @Override
        public String[] getProps() {
            // SERIES, ORIGINAL_SERIES, TARGET_NAME, WORD_TARGET and FUNNEL_SERIES all use the
            // SERIES token and differ in label and props. Each array below holds at most one of
            // them.
            return new String[]{"seriesName"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //原始系列名
    private static final HyperLinkPara ORIGINAL_SERIES = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Series_Name");
        }

        @Override
        public String getFormulaContent() {
            return "SERIES";
        }

        @Override
        public String[] getProps() {
            // The original series name is read through options, as with ORIGINAL_CATEGORY.
            return new String[]{"options", "originalSeries"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //数值
    private static final HyperLinkPara VALUE = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Series_Value");
        }

        @Override
        public String getFormulaContent() {
            return "VALUE";
        }

        @Override
        public String[] getProps() {
            // VALUE has no getTagKeyWhenChartParaInFormula override, so an embedded VALUE uses the
            // inherited tag key.
            return new String[]{"value"};
        }
    };

    //原始多分类的多种分类
    private static final HyperLinkPara ORIGINAL_CATEGORY_ARRAY = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Category_Array");
        }

        @Override
        public String getFormulaContent() {
            // The trailing-character check in chartParaIndex stops CATEGORY from matching inside
            // this token. For CATEGORYARRAY, the character after the first eight letters is A,
            // which END_REGEX accepts, so that occurrence is skipped.
            return "CATEGORYARRAY";
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            // The token is replaced by this text, not by a string tag key. For example, the
            // formula text LEN(CATEGORYARRAY) becomes LEN(split({CATEGORYARRAY}, ',')).
            return "split({CATEGORYARRAY}, ',')";
        }

        @Override
        public String[] getProps() {
            return new String[]{"options", "originalCategoryArray"};
        }
    };

    //气泡的x轴
    private static final HyperLinkPara X = new HyperLinkPara() {
        @Override
        public String getName() {
            // X, Y and SIZE return fixed labels instead of localized ones.
            return "X";
        }

        @Override
        public String getFormulaContent() {
            return "X";
        }

        @Override
        public String[] getProps() {
            // Read from the top-level x property of the point.
            return new String[]{"x"};
        }
    };

    //气泡的y轴
    private static final HyperLinkPara Y = new HyperLinkPara() {
        @Override
        public String getName() {
            return "Y";
        }

        @Override
        public String getFormulaContent() {
            return "Y";
        }

        @Override
        public String[] getProps() {
            return new String[]{"y"};
        }
    };

    //气泡大小
    private static final HyperLinkPara SIZE = new HyperLinkPara() {
        @Override
        public String getName() {
            return "SIZE";
        }

        @Override
        public String getFormulaContent() {
            return "SIZE";
        }

        @Override
        public String[] getProps() {
            // Bubble size is read from the top-level size property. Like X and Y, it keeps the
            // inherited tag key when embedded.
            return new String[]{"size"};
        }
    };

    //区域名(地图钻取)
    private static final HyperLinkPara AREA_NAME = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Area_Name");
        }

        @Override
        public String getFormulaContent() {
            return "AREA_NAME";
        }

        @Override
        public String[] getProps() {
            // A single-step path, unlike START_AREA_NAME and END_AREA_NAME, which reach name
            // through from or to.
            return new String[]{"name"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //起始区域名
    private static final HyperLinkPara START_AREA_NAME = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Start_Point");
        }

        @Override
        public String getFormulaContent() {
            return "START_AREA_NAME";
        }

        @Override
        public String[] getProps() {
            // Two-step path: the name inside the from object.
            return new String[]{"from", "name"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //终点区域名
    private static final HyperLinkPara END_AREA_NAME = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_End_Point");
        }

        @Override
        public String getFormulaContent() {
            return "END_AREA_NAME";
        }

        @Override
        public String[] getProps() {
            // Two-step path: the name inside the to object.
            return new String[]{"to", "name"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //目标种类
    private static final HyperLinkPara TARGET_NAME = new HyperLinkPara() {
        @Override
        public String getName() {
            // Shares its label key with WORD_TARGET but reads seriesName, while WORD_TARGET reads
            // category.
            return Inter.getLocText("Fine-Engine_Chart_MultiPie_Series_Name");
        }

        @Override
        public String getFormulaContent() {
            return "SERIES";
        }

        @Override
        public String[] getProps() {
            return new String[]{"seriesName"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //单词类别
    private static final HyperLinkPara WORD_TARGET = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_MultiPie_Series_Name");
        }

        @Override
        public String getFormulaContent() {
            return "SERIES";
        }

        @Override
        public String[] getProps() {
            // Uses the SERIES token but reads the category property, so in a word cloud a formula
            // that says SERIES is fed the point's category.
            return new String[]{"category"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //单词名
    private static final HyperLinkPara WORD_NAME = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Word_Name");
        }

        @Override
        public String getFormulaContent() {
            return "WORD_NAME";
        }

        @Override
        public String[] getProps() {
            // A WORD_NAME token inside a longer formula is replaced by the string tag key.
            return new String[]{"name"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //单词值
    private static final HyperLinkPara WORD_VALUE = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Word_Value");
        }

        @Override
        public String getFormulaContent() {
            return "WORD_VALUE";
        }

        @Override
        public String[] getProps() {
            // No tag key override, so an embedded WORD_VALUE keeps the inherited tag key, as VALUE
            // does.
            return new String[]{"value"};
        }
    };

    //层级数据名
    private static final HyperLinkPara LEVEL_NAME = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Level_Name");
        }

        @Override
        public String getFormulaContent() {
            // LEVEL_NAME and NODE_NAME share the NAME token and the name property and differ only
            // in label. MULTI_PIE uses one and STRUCTURE the other.
            return "NAME";
        }

        @Override
        public String[] getProps() {
            return new String[]{"name"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //层级次序
    private static final HyperLinkPara LEVEL_ORDER = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Level_Order");
        }

        @Override
        public String getFormulaContent() {
            // No tag key override, so the level order keeps the inherited tag key when embedded.
            return "LEVEL";
        }

        @Override
        public String[] getProps() {
            return new String[]{"level"};
        }
    };

    //节点名称
    private static final HyperLinkPara NODE_NAME = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Node_Name");
        }

        @Override
        public String getFormulaContent() {
            return "NAME";
        }

        @Override
        public String[] getProps() {
            return new String[]{"name"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    //项目名称
    private static final HyperLinkPara PROJECT = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Project_Name");
        }

        @Override
        public String getFormulaContent() {
            return "PROJECT";
        }

        @Override
        public String[] getProps() {
            // The PROJECT token maps to processesId under options.
            return new String[]{"options", "processesId"};
        }
    };

    //开始时间
    private static final HyperLinkPara START_TIME = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Start_Time");
        }

        @Override
        public String getFormulaContent() {
            return "START_TIME";
        }

        @Override
        public String[] getProps() {
            // START_TIME and END_TIME read startTime and finishTime under options and keep the
            // inherited tag key when embedded.
            return new String[]{"options", "startTime"};
        }
    };

    //结束时间
    private static final HyperLinkPara END_TIME = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_End_Time");
        }

        @Override
        public String getFormulaContent() {
            return "END_TIME";
        }

        @Override
        public String[] getProps() {
            return new String[]{"options", "finishTime"};
        }
    };

    //进度
    private static final HyperLinkPara PROGRESS = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Process");
        }

        @Override
        public String getFormulaContent() {
            return "PROGRESS";
        }

        @Override
        public String[] getProps() {
            // Read from the top-level progress property.
            return new String[]{"progress"};
        }
    };

    //漏斗图系列名
    private static final HyperLinkPara FUNNEL_SERIES = new HyperLinkPara() {
        @Override
        public String getName() {
            return Inter.getLocText("Fine-Engine_Chart_Series_Name");
        }

        @Override
        public String getFormulaContent() {
            return "SERIES";
        }

        @Override
        public String[] getProps() {
            // The funnel series name comes from originalName under options, not from seriesName.
            return new String[]{"options", "originalName"};
        }

        @Override
        public String getTagKeyWhenChartParaInFormula() {
            return getStringTagKey();
        }
    };

    /**
     * 普通(分类、系列、值)
     */
    public static final HyperLinkPara[] ORIGINAL_NORMAL = new HyperLinkPara[]{ORIGINAL_CATEGORY, ORIGINAL_SERIES, VALUE};
    /**
     * The order inside each array matters. It is the order of entries in parasMap, the order in
     * which chartParaInFormula replaces tokens, and the order in which onlyChartPara tests for a
     * whole-text match.
     */
    public static final HyperLinkPara[] NORMAL = new HyperLinkPara[]{CATEGORY, SERIES, VALUE};
    /**
     * 多分类
     */
    public static final HyperLinkPara[] MULTI_CATEGORY = new HyperLinkPara[]{ORIGINAL_CATEGORY_ARRAY, ORIGINAL_CATEGORY, ORIGINAL_SERIES, VALUE};
    /**
     * 气泡
     */
    public static final HyperLinkPara[] BUBBLE = new HyperLinkPara[]{ORIGINAL_SERIES, X, Y, SIZE};
    /**
     * 地图
     */
    public static final HyperLinkPara[] MAP = new HyperLinkPara[]{AREA_NAME, SERIES, VALUE};
    /**
     * 地图的下钻工具条
     */
    public static final HyperLinkPara[] DRILL_TOOLS = new HyperLinkPara[]{AREA_NAME};
    /**
     * 迁徙地图
     */
    public static final HyperLinkPara[] LINE_MAP = new HyperLinkPara[]{START_AREA_NAME, END_AREA_NAME, SERIES, VALUE};
    /**
     * 漏斗图
     */
    public static final HyperLinkPara[] FUNNEL = new HyperLinkPara[]{FUNNEL_SERIES, VALUE};
    /**
     * 词云
     */
    public static final HyperLinkPara[] WORD_CLOUD = new HyperLinkPara[]{WORD_TARGET, WORD_NAME, WORD_VALUE};
    /**
     * 多层饼图
     */
    public static final HyperLinkPara[] MULTI_PIE = new HyperLinkPara[]{TARGET_NAME, LEVEL_NAME, LEVEL_ORDER, VALUE};
    /**
     * 结构化图表
     */
    public static final HyperLinkPara[] STRUCTURE = new HyperLinkPara[]{NODE_NAME, TARGET_NAME, VALUE};
    /**
     * 仪表盘
     */
    public static final HyperLinkPara[] GAUGE = new HyperLinkPara[]{ORIGINAL_CATEGORY, VALUE};
    /**
     * 甘特图
     */
    public static final HyperLinkPara[] GANTT = new HyperLinkPara[]{PROJECT, SERIES, START_TIME, END_TIME, PROGRESS};
}
