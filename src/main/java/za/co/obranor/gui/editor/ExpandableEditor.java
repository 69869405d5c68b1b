package za.co.obranor.gui.editor;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.model.ExpandableList;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.util.Debug;

/**
 * tree editor that expands or collapses a row of an expandable list when its
 * expand icon is clicked.
 */
public class ExpandableEditor implements AlternateValueEditor {

 


	/* (non-Javadoc)
	 * @see ValueEditor#startEditing(ValueEditSite, int, int, int, int, InputEvent)
	 */
	public void startEditing(ValueEditSite site, int x, int y, int width, int height, InputEvent e) throws Exception {
		// The expand icon is a 9x9 square, 2 px from the cell's left edge and centred vertically.
		// For example, with height 21, iy = y + 6.
		x += 2;
		int inset = 0;
		int ix = x ;
		int iy = y + (height - 9) / 2;
		int iw = 9;
		int ih = 9;

		try{
			// Non-mouse events fail this cast and are ignored, so keyboard starts never toggle.
			MouseEvent event = (MouseEvent)e;
			try
			{
				ExpTableModel expTableModel = (ExpTableModel)site.getEditModel();
				ExpandableList expandableList = (ExpandableList)expTableModel.getList();

				int row = site.getEditRow();
				if(expandableList.canExpand(row) || expandableList.canCollapse(row) ){
					// Each parent level indents the icon 9 px. With 2 parents, ix = x + 2 + 18.
					inset = expandableList.getParentCount(row) * 9;
					ix += inset;
					Rectangle r = new Rectangle(ix,iy,iw,ih);
					if(r.contains(event.getPoint())){
						expandableList.expandCollaps(row);
					}
				}

			}catch(ClassCastException  ex){
				// Reached when the model is not an ExpTableModel or its list is not an
				// ExpandableList.
				Debug.println("Tree Editor on not expanbale tablemodel",ex);
			}
		}catch(ClassCastException cex){
			// ignore
		}

		// Editing always ends at once without saving, so this editor never stays active.
		site.stopEditing(false);

	}


	/* (non-Javadoc)
	 * @see ValueEditor#isOkToStopEditing()
	 */
	public boolean isOkToStopEditing() throws Exception {
		return true;
	}

	/* (non-Javadoc)
	 * @see ValueEditor#stopEditing(boolean)
	 */
	public void stopEditing(boolean saveChanges) throws Exception {
	}

	/* (non-Javadoc)
	 * @see ValueEditor#isAutoSaveChanges()
	 */
	public boolean isAutoSaveChanges() {
		return true;
	}

	/* (non-Javadoc)
	 * @see ValueEditor#getCellPainter(java.lang.Object)
	 */
	public CellPainter getCellPainter(Object value) {
		return null;
	}

	/* (non-Javadoc)
	 * @see ValueEditor#addKeyListener(java.awt.event.KeyListener)
	 */
	public void addKeyListener(KeyListener l) {
	}

	/* (non-Javadoc)
	 * @see ValueEditor#removeKeyListener(java.awt.event.KeyListener)
	 */
	public void removeKeyListener(KeyListener l) {
	}

	/* (non-Javadoc)
	 * @see ValueEditor#isQuickEditor()
	 */
	public boolean isQuickEditor() {
		return true;
	}

 

	/* (non-Javadoc)
	 * @see ValueEditor#getName()
	 */
	public String getName() {
		return "Tree Editor";
	}

	/* (non-Javadoc)
	 * @see ValueEditor#getReturnType()
	 */
	public String getReturnType() {
		return "Any";
	}
}
