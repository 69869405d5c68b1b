package za.co.obranor.gui.grid;

import java.awt.Rectangle;

import javax.swing.event.EventListenerList;

/**
 * The default implementation of a GridSelectionModel. This
 * selection model supports rectangular, multi-rectangular, 
 * and irregular/non-contiguous selection. The rectangle most
 * recently set or added is the anchor: extendSelection
 * replaces the anchor rectangle, until setSelection or
 * addSelection sets a new anchor.
 */
public class DefaultGridSelectionModel implements GridSelectionModel {
	
	private EventListenerList listenerList = new EventListenerList();
	
	/** A rectangle which covers the entire current selection */
	private Rectangle bounds;
	
	/** A list of rectangles which collectively defines the current selection.
	  * This may or may not be the same as "bounds", specifically if the
	  * selection is not contiguous (i.e.: irregular shape) the bounds will 
	  * extend past the actual selection. 
	  */
	private Rectangle[] list = new Rectangle[8];
	/** The number of entries in "list" */
	private int listLen;
	
	/** The current selection rectangle represented as an index into "list" */
	private int anchorIndex = -1;
	
	public DefaultGridSelectionModel() {
	}
	
	/**
	 * Compares the first and last cells, which are inclusive: (2,2,3,3) covers cells 2 to 4 on
	 * both axes.
	 */
	private boolean contains(Rectangle outer, Rectangle inner) {
		return  outer.contains(inner.x, inner.y) &&
				outer.contains(inner.x+inner.width-1, inner.y+inner.height-1);
	}
	
	private boolean contains(Rectangle outer, int x, int y, int width, int height) {
		return  outer.contains(x, y) &&
				outer.contains(x+width-1, y+height-1);
	}
	
	private Rectangle[] ensureCapacity(int plus) {
		// Using >= keeps listLen below list.length. A single doubling suffices because plus is at
		// most 4 and the array starts at 8.
		if (listLen + plus >= list.length) {
			Rectangle[] newList = new Rectangle[list.length * 2];
			System.arraycopy(list, 0, newList, 0, listLen);
			list = newList;
			return newList;
		}
		return list;
	}
	
	private Rectangle calculateBounds() {
		Rectangle result = null;
		Rectangle[] rects = list;
		// Null slots are holes left by addSelection and removeSelection. Null is returned once
		// nothing is left, which puts the model back in its empty state.
		for (int i = listLen-1; i >= 0; --i) {
			if (rects[i] == null) {
				continue;
			}
			result = (result == null) ? rects[i] : result.union(rects[i]);
		}
		return result;
	}
	
	public void clearSelection() {
		if (bounds == null) {
			return;
		}
		Rectangle old = bounds;
		bounds = null;
		// Clears the whole array, not just up to listLen, so no stale rectangles stay referenced.
		for (int i = 0; i < list.length; ++i) {
			list[i] = null;
		}
		listLen = 0;
		anchorIndex = -1;
		fireSelectionChanged(old);
	}
	
	public void setSelection(int x, int y, int width, int height) {
		Rectangle rect = new Rectangle(x, y, width, height);
		// Setting the same single rectangle again fires no event.
		if (listLen == 1) {
			Rectangle first = list[0];
			if (first != null && first.equals(rect)) {
				return;
			}
		}
		// The union of the old and new areas, so listeners repaint both what was lost and what was
		// gained.
		Rectangle changed = (bounds == null) ? rect : bounds.union(rect);
		list[0] = rect;
		bounds = rect;
		listLen = 1;
		anchorIndex = 0;
		fireSelectionChanged(changed);
	}
	
	public void addSelection(int x, int y, int width, int height) {
		if (bounds == null) {
			setSelection(x, y, width, height);
			return;
		}
		Rectangle rect = new Rectangle(x, y, width, height);

		Rectangle[] rects = list;
		int pos = -1;
		int nullPos = -1;
		// If an existing rectangle already holds the new one, only the anchor moves and no event
		// fires. Rectangles inside the new one become null, and the lowest such slot is reused.
		for (int i = listLen-1; i >= 0; --i) {
			if (rects[i] == null) {
				nullPos = i;
			} else if (contains(rects[i], rect)) {
				anchorIndex = i;
				return;
			} else if (contains(rect, rects[i])) {
				pos = i;
				rects[i] = null;
			}
		}
		
		if (pos < 0) {
			if (nullPos < 0) {
				ensureCapacity(1);
				anchorIndex = listLen++;
			} else {
				anchorIndex = nullPos;
			}
			list[anchorIndex] = rect;
		} else {
			anchorIndex = pos;
			list[pos] = rect;
		}
		bounds = bounds.union(rect);
		fireSelectionChanged(x, y, width, height);
	}
	
	public void extendSelection(int x, int y, int width, int height) {
		if (bounds == null) {
			setSelection(x, y, width, height);
			return;
		} else if (anchorIndex < 0) {
			addSelection(x, y, width, height);
			return;
		}
		
		Rectangle rect = new Rectangle(x, y, width, height);
		Rectangle anchor = list[anchorIndex];
		// The anchor slot can be null after removeSelection; then only the new area is reported.
		Rectangle changed = (anchor == null) ? rect : anchor.union(rect);
		list[anchorIndex] = rect;
		// Recomputed rather than unioned, because replacing the anchor can shrink the bounds.
		bounds = calculateBounds();
		fireSelectionChanged(changed);
	}
	
	public void removeSelection(int x, int y, int width, int height) {
		if (bounds == null) {
			return;
		}
		
		Rectangle rect = new Rectangle(x, y, width, height);
		Rectangle[] rects = list;
		for (int i = listLen-1; i >= 0; --i) {
			if (rects[i] == null) {
				continue;
			}
			// Every rectangle that overlaps the removed area is cut by the intersection of the
			// two.
			if (rects[i].intersects(rect)) {
				Rectangle overlap = rect.intersection(rects[i]);
				// Reserves room for the up to four pieces that cut appends. rects is refreshed
				// because the array may be replaced.
				rects = ensureCapacity(4);
				cut(rects[i], overlap);
				// Nulled after cut has read it. The new pieces sit above i, so this downward loop
				// never revisits them.
				rects[i] = null;
			}
		}
		bounds = calculateBounds();
		fireSelectionChanged(rect);
	}
	
	/**
	 * Takes "hole" away from "area", appending the one to four
	 * rectangles that cover the rest of "area" to the "list"
	 * of selected rectangles.
	 */
	private void cut(Rectangle area, Rectangle hole) {
		// Area (0,0,5,5) with hole (1,1,2,2) yields (0,0,5,1), (0,1,1,2), (3,1,2,2) and (0,3,5,2).
		// Side pieces span only the hole's rows, so no pieces overlap.
		int count = listLen;
		Rectangle[] rects = list;
		
		// bit above hole
		if (area.y < hole.y) {
			rects[count++] = new Rectangle(area.x, area.y, 
										   area.width, hole.y-area.y);
		}
		// bit left of hole
		if (area.x < hole.x) {
			rects[count++] = new Rectangle(area.x, hole.y, 
										   hole.x-area.x, hole.height);
		}
		// bit to right of hole
		int rx2 = area.x + area.width - 1;
		int qx2 = hole.x + hole.width - 1;
		if (qx2 < rx2) {
			rects[count++] = new Rectangle(qx2+1, hole.y, 
										   rx2-qx2, hole.height);
		}
		// bit below hole
		int ry2 = area.y + area.height - 1;
		int qy2 = hole.y + hole.height - 1;
		if (qy2 < ry2) {
			rects[count++] = new Rectangle(area.x, qy2+1, 
										   area.width, ry2-qy2);
		}
		
		listLen = count;
	}
	
	public Rectangle getSelectionBounds() {
		return bounds;
	}
	
	/**
	 * Checks if the grid cell at the given coordinates is 
	 * selected.
	 */
	public boolean isSelected(int x, int y) {
		if (bounds == null) {
			return false;
		} else if (!bounds.contains(x, y)) {
			return false;
		}
		Rectangle[] rects = list;
		for (int i = listLen-1; i >= 0; --i) {
			if (rects[i] == null) {
				continue;
			}
			if (rects[i].contains(x, y)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks if the grid area defined by the coordinates
	 * x,y,width,and height is fully selected.
	 */
	public boolean isSelected(int x, int y, int width, int height) {
		if (bounds == null) {
			return false;
		} else if (!contains(bounds, x, y, width, height)) {
			return false;
		}
		Rectangle[] rects = list;
		for (int i = listLen-1; i >= 0; --i) {
			if (rects[i] == null) {
				continue;
			}
			// The area must lie inside one stored rectangle. An area covered only by several
			// adjacent rectangles reports false.
			if (contains(rects[i], x, y, width, height)) {
				return true;
			}
		}
		return false;
	}
	
	public void addGridSelectionListener(GridSelectionListener listener) {
		listenerList.add(GridSelectionListener.class, listener);
	}
	
	public void removeGridSelectionListener(GridSelectionListener listener) {
		listenerList.remove(GridSelectionListener.class, listener);
	}
	
	protected void fireSelectionChanged(Rectangle area) {
		fireSelectionChanged(area.x, area.y, area.width, area.height);
	}
	
	protected void fireSelectionChanged(int x, int y, 
										int width, int height) {
		Object[] listeners = listenerList.getListenerList();
		
		// EventListenerList stores class/listener pairs, so the loop steps by two. Walking
		// backwards notifies the most recently added listener first.
		for (int i = listeners.length-2; i >= 0; i -= 2) {
			if (listeners[i]==GridSelectionListener.class) {
				((GridSelectionListener)listeners[i+1])
						.selectionChanged(this, x, y, width, height);
			}
		}
	}
			
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("bounds = "+bounds+"\n");
		for (int i = 0; i < listLen; ++i) {
			sb.append(i+" = "+list[i]+"\n");
		}
		return sb.toString();
	}
}
