package com.fr.io.importer;

/**
 * 替换模式 : 样式以模板为主
 */
public class ExcelReportCoverImporter extends MultiExcelReportImporter {

    /**
     * 获取这种导入方式type对应的描述信息
     *
     * @return 导入方式的类型
     */
    @Override
    protected String getType() {
        return "cover";
    }

    /**
     * 依据使用者的模板块要求在插入位置的双侧补全等差数列的范围。
     *
     * @param first 首部的行数或列数。
     * @param last  尾部的行数或列数。
     * @return 新插入的数量
     */
    @Override
    protected int computeInsertCount(int first, int last, int address, int expectNum) {
        // first为原始数据的首列或则首行。
        if (first > last) {
            // An inverted range means there is nothing to fill.
            return 0;
        }
        // Counts the arithmetic-sequence slots between first and last, less those already
        // expected, floored at 0. Example: first 2, last 10, step 4 gives 3 slots; with expectNum
        // 1 that is 2 inserts. The step (address) must not be 0.
        return Math.max(0, (last - first) / address + 1 - expectNum);
    }

    /**
     * 替换模式下总是插入
     */
    @Override
    protected boolean needInsert(int first, int second) {
        // Replace mode ignores the positions and always inserts.
        return true;
    }

}
