/*
 * A CellPainterBroker that returns null for every row and every cell, whatever the component,
 * model, value or type.
 */
package za.co.obranor.gui.report.grid;

import java.awt.Component;

import javax.swing.table.TableModel;

import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.CellPainterBroker;

public class ReportHeaderPainterBroker implements CellPainterBroker{
    public CellPainter getCellPainterForRow(Component c, TableModel model, int row, Class type){
        return null;
    }

    public CellPainter getCellPainterForCell(Component c, TableModel model, int row, int col, Object value, Class type){
        return null;
    }
}
