package com.fr.general.data;

/**
 * The rows of a data set: named columns and the value of each cell.
 */
public interface DataModel {

    /**
     * A data model with no columns and no rows.
     */
    DataModel EMPTY_DATAMODEL = new DataModel() {
        // Holds no state, so one instance serves every caller that needs an empty model.
        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public String getColumnName(int column) {
            return null;
        }

        @Override
        public int getRowCount() {
            return 0;
        }

        @Override
        public Object getValueAt(int row, int column) {
            // With no rows or columns no index is valid; the calls still answer null rather than
            // throw.
            return null;
        }
    };

    int getColumnCount() throws TableDataException;

    String getColumnName(int column) throws TableDataException;

    int getRowCount() throws TableDataException;

    Object getValueAt(int row, int column) throws TableDataException;
}
