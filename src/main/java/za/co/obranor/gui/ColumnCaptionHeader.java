/*
 * A one-row column header whose cells show the captions of a main grid's columns, with resizable
 * columns and a flag for a column popup.
 */
package za.co.obranor.gui;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import za.co.obranor.gui.grid.ColumnHeader;
import za.co.obranor.gui.grid.FastGrid;
import za.co.obranor.gui.model.ColumnCaptionTableModel;

public class ColumnCaptionHeader
	extends ColumnHeader
	implements MouseListener
{
	/**
	 * Initialised before the constructor body runs, so setModel(model) there receives this
	 * instance and not null.
	 */
	protected ColumnCaptionTableModel model = new ColumnCaptionTableModel();
	
	protected boolean showColumnPopup;
	
	protected FastGrid mainGrid;
	
	public ColumnCaptionHeader()
	{
		this(true);
	}
	
	public ColumnCaptionHeader(boolean showColumnPopup)
	{
		setModel(model);
		grid.setColWidthFactor(1);
		grid.setPreferredRows(1);
		grid.setCanResizeColumns(true);
		setShowColumnPopup(showColumnPopup);
		
	}
	
	
	public void setShowColumnPopup(boolean on)
	{
		this.showColumnPopup = on;
	}
	
	public boolean isShowColumnPopup()
	{
		return showColumnPopup;
	}
	
	public void setHeaderMainGrid(FastGrid mainGrid)
	{
		// The main grid feeds both the caption model and the header's column model, so the
		// header's columns line up with those of the main grid.
		model.setModel(mainGrid);
		grid.setColumnModel(mainGrid);
		this.mainGrid = mainGrid;
	}

	public void activatePopup(InputEvent ev)
	{
		
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
	
	public void mousePressed(MouseEvent e)
	{
	}
	
	public void mouseReleased(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
		
	}
	
	public void mouseExited(MouseEvent e)
	{
		
	}
	
}
