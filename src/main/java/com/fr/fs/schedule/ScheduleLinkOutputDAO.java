package com.fr.fs.schedule;

import java.util.List;

/**
 * Reads the links of scheduled outputs to file entries.
 */
public class ScheduleLinkOutputDAO {

    private static final ScheduleLinkOutputDAO INSTANCE = new ScheduleLinkOutputDAO();

    public static ScheduleLinkOutputDAO getInstance() {
        return INSTANCE;
    }

    /**
     * The links of the output, oldest first.
     */
    public List<ScheduleLinkOutput> findByOutputId(long outputId) {
        // A new session on each call, over the provider given to ScheduleContext.start.
        return ScheduleContext.createDAOSession().listByFieldValue(ScheduleLinkOutput.class, "outputId", outputId);
    }
}
