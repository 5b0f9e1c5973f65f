package com.fr.chart.fun;

import com.fr.chart.chartattr.Chart;
import com.fr.plugin.injectable.SpecialLevel;
import com.fr.stable.fun.Level;

/**
 * Plugin contract for an independent chart type. init and destroy bracket its lifetime. The
 * wrapper name and image path are what the adapter copies onto each Chart it builds.
 */
public interface IndependentChartProvider extends Level {
    
    /**
     * 插件标记
     */
    String XML_TAG = SpecialLevel.IndependentChartProvider.getTagName();

    /**
     * 当前API level
     */
    int CURRENT_API_LEVEL = 3;
    
    /**
     * 执行初始化代码
     */
    void init();

    /**
     * 清理资源。
     */
    void destroy();    
    
    /**
     * 独立图表名字。
     * 
     * @return 名字
     */
    String getChartName();
    
    /**
     * 独立图表效果列表。
     * 
     * @return 独立图表
     */
    Chart[] getChartTypes();

    /**
     * 独立图表元素静态资源，会在前台加载
     *
     * @return 静态资源
     */
    String[] getRequiredJS();
    
    /**
     * 异步块HTML标签。
     * 
     * @return 标签
     */
    String getWrapperName();
    
    /**
     * 独立图表预览图片路径
     *
     * @return Path 预览图片Path
     */
    String getChartImagePath();
    
}
