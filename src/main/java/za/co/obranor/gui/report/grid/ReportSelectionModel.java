/*
 * Implements GridSelectionModel without keeping any state. The selection methods change nothing,
 * getSelectionBounds returns null and both isSelected forms return false, so no cell or area ever
 * reads as selected.
 */
package za.co.obranor.gui.report.grid;

import java.awt.Rectangle;

import za.co.obranor.gui.grid.GridSelectionListener;
import za.co.obranor.gui.grid.GridSelectionModel;

public class ReportSelectionModel implements GridSelectionModel {
    public void clearSelection() {
    }

    public void setSelection(int x, int y, int width, int height) {
    }

    public void extendSelection(int x, int y, int width, int height) {
    }

    public void addSelection(int x, int y, int width, int height) {
    }

    public void removeSelection(int x, int y, int width, int height) {
    }

    public Rectangle getSelectionBounds() {
        return null;
    }

    public boolean isSelected(int x, int y) {
        return false;
    }

    public boolean isSelected(int x, int y, int width, int height) {
        return false;
    }

    /**
     * The listener is not kept, so no listener is ever notified.
     */
    public void addGridSelectionListener(GridSelectionListener x) {
    }

    public void removeGridSelectionListener(GridSelectionListener x) {
    }
}
