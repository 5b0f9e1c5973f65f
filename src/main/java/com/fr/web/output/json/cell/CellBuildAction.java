package com.fr.web.output.json.cell;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.report.cell.CellElement;
import com.fr.stable.core.NodeVisitor;

/**
 * Builds one part of a cell's client JSON (its place, style, hyperlinks...) for the cell it is
 * set to.
 */
public interface CellBuildAction extends EnvVariableManager {

    /**
     * The cell stays set until reset forgets it.
     */
    void setCell(CellElement cell);

    CellElement getCell();

    /**
     * Sets the manager whose repository and cell size the actions share while a report's cells are
     * written.
     */
    void setEnvVariableManager(EnvVariableManager envVariableManager);

    EnvVariableManager getEnvVariableManager();

    /**
     * Forgets the cell and the shared manager.
     */
    void reset();

    /**
     * Called whenever the cell is set.
     */
    void update();

    /**
     * Puts this action's part of the cell's JSON into the object.
     */
    void buildDataTo(NodeVisitor visitor, JSONObject json) throws JSONException;
}
