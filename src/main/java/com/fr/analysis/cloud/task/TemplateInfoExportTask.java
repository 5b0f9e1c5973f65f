/*
 * Exports the template info rows recorded during the previous month as an in-memory data model. It
 * limits "time" to that month, asks for exactly the columns in TemplateInfoMessage.COLUMNS, and
 * wraps the result. When anything fails it logs the error and returns the empty model, so callers
 * receive neither null nor an exception.
 */
package com.fr.analysis.cloud.task;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.DateUtils;
import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.analysis.cloud.message.TemplateInfoMessage;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public class TemplateInfoExportTask implements AnalysisExportTask {

    private static final long serialVersionUID = -3766870941149198779L;
    /**
     * Must match the first entry of TemplateInfoMessage.COLUMNS, which is the field being filtered
     * on.
     */
    private static final String TIME = "time";

    public static final String NAME = "tplinfo";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DataModel export() {
        try {
            QueryCondition qc = QueryFactory.create();
            // The range is half open: rows at or after the first boundary are kept, and rows
            // exactly at the last boundary are left out by lt.
            qc.addRestriction(RestrictionFactory.and(new Restriction[]{
                            RestrictionFactory.gte(TIME, DateUtils.getPrevMonthFirst().getTime()),
                            RestrictionFactory.lt(TIME, DateUtils.getPrevMonthLast().getTime())}));
            // One DataColumn per name, in COLUMNS order, so the exported columns follow that list.
            List<DataColumn> columns = new ArrayList<DataColumn>();
            for (String col : TemplateInfoMessage.COLUMNS) {
                columns.add(new DataColumn(col));
            }
            // The query result is wrapped in SimpleMemCachedDataModel before it is returned.
            return new SimpleMemCachedDataModel(MetricRegistry.getMetric().findWithMetaData(TemplateInfoMessage.class, qc, columns));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // Reached only after the catch, so a failed query yields the shared empty model instead of
        // partial data.
        return DataModel.EMPTY_DATAMODEL;
    }

}
