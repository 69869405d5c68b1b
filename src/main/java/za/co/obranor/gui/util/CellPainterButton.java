package za.co.obranor.gui.util;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import za.co.obranor.gui.painter.ButtonPainter;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.WrappedTextPainter;

/**
 * A component that can be used like a button. The difference between a
 * <code>JButton</code> and this component are:
 * <ul>
 * <li>No <code>Model</code> object. You set/get the content directly. Any
 * type of object can be set.
 * </ul>
 * This widget dispatches events just like a regular <code>Button</code>, i.e. all
 * normal event listeners are able to listen to mouse/motion events of this
 * widget.
 * 
 * @see CellPainter
 */
public class CellPainterButton extends JComponent {
	/** Paints the value of this button. */
	private CellPainter painter = createCellPainter();
	/**
	 * The value displayed in the cell, can be any object and you must
	 * check if the painter can handle this type of object.
	 */
	private Object value = createValue();
	/**
	 * Line height in pixels. This is solely for informational use.
	 */
	private int lineHeight;
	/** Offset from top. Used to help easy the clipping. */
	private int textOffset;
	/**
	 * Row height in pixels. This is solely for informational use.
	 */
	private int rowHeight;
	/**
	 * Determines whether rollover checking is performed.
	 */
	private boolean checkRollover = true;
	/**
	 * The selected state.
	 */
	private boolean selected;
	/**
	 * The rollover state.
	 */
	private boolean rollover;
	
	/**
	 * Create this widget with an empty value. Use the
	 * {@link #setValue} method to set the value.
	 * 
	 * @see #setValue
	 */
	public CellPainterButton() {
		// Without these masks, processMouseEvent and processMouseMotionEvent below would only run
		// once a mouse listener is registered. Rollover, selection and action firing depend on
		// them running always.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	
	/**
	 * Creates the initial painter object. The painter is then responsible
	 * to paint the value.
	 * 
	 * @return the painter, should not be <code>null</code>
	 */
	protected CellPainter createCellPainter() {
		// The default painter is a button painter whose post painter draws the value as wrapped
		// text.
		ButtonPainter p = new ButtonPainter();
		p.setPost(new WrappedTextPainter());
		return p;
	}
	
	/**
	 * Creates the initial cell value.
	 * 
	 * @return any object, can be <code>null</code>
	 */
	protected Object createValue() {
		return "";
	}
	
	/**
	 * Returns the cell painter.
	 * 
	 * @return the painter
	 */
	public final CellPainter getPainter() {
		return painter;
	}
	
	/**
	 * Returns the current value.
	 * 
	 * @return the value
	 */
	public final Object getValue() {
		return value;
	}
	
	/**
	 * Returns the line-height.
	 * 
	 * @return the line height
	 */
	public final int getLineHeight() {
		return lineHeight;
	}
	
	/**
	 * Returns the text offset in pixels. The text offset is the distance from
	 * an "origin" where text is rendered from. For example a Font might return
	 * 25 as its ascent. When this method is called, 25 is returned, which is
	 * the amount of pixels that needs to be reserved for text that is rendered
	 * from there.
	 * 
	 * @return text offset in pixels
	 */
	public final int getTextOffset() {
		return textOffset;
	}
	
	/**
	 * Returns the height of a row.
	 * 
	 * @return the height
	 */
	public final int getRowHeight() {
		return rowHeight;
	}
	
	/**
	 * Returns whether this widget is checking for rollovers and shows them if
	 * so.
	 * 
	 * @return <code>true</code> if rollovers are displayed, <code>false</code> if not
	 */
	public final boolean getCheckRollover() {
		return checkRollover;
	}
	
	/**
	 * Sets the painter.
	 * 
	 * @param painter a <code>CellPainter</code> object
	 */
	public void setPainter(CellPainter painter) {
		this.painter = painter;
	}
	
	/**
	 * Sets the value.
	 * 
	 * @param value any value object
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	
	/**
	 * Sets the line height. This is purely informational and does not really
	 * make much sense, it is due to the fact that the implementation of this
	 * class matches the <code>CellPainter</code> interface.
	 * 
	 * @param lineHeight pixels
	 */
	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}
	
	/**
	 * Sets the text offset.
	 * 
	 * @param textOffset number of pixels
	 */
	public void setTextOffset(int textOffset) {
		this.textOffset = textOffset;
	}
	
	/**
	 * Sets the row height.
	 * 
	 * @param rowHeight number of pixels
	 */ 
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}
	
	/**
	 * Whether to check for rollovers and display them.
	 * 
	 * @param checkRollover <code>true</code> to show rollovers, <code>false</code> to not show
	 */
	public void setCheckRollover(boolean checkRollover) {
		this.checkRollover = checkRollover;
	}
	
	/**
	 * @see JComponent#setFont
	 */
	public void setFont(Font f) {
		super.setFont(f);
		// Text offset, line height and row height are derived from the font, so they are
		// recomputed on every font change.
		updateFontDependentCachedValues();
	}
	
	/**
	 * @see JComponent#paintComponent
	 */
	public void paintComponent(Graphics g) {
		// The painter gets the full component area from 0,0 and applies the insets itself. This
		// button is always painted as non-editable, unfocused and unarmed.
		painter.paintCell(
			this, g,
			null, // renderer, not used
			0, 0, // location, not used
			value,
			0, 0, // where to paint
			getWidth(), getHeight(), // boundaries
			getInsets(), textOffset, lineHeight,
			isEnabled(), false, // enabled, deemed non-editable
			selected, // selected
			false, // not focused
			rollover, // rollover
			false // not armed
		);
	}
	
	/**
	 * Recomputes several cached values.
	 */
	protected void updateFontDependentCachedValues() {
		Font f = getFont();
		// With no font yet (none set and no parent to inherit from), the cached values keep their
		// previous numbers.
		if(f == null)
			return;
		
		FontMetrics fm = getToolkit().getFontMetrics(f);
		// Example: max ascent 12, leading 2, max descent 4 give textOffset 12 and lineHeight 18.
		// Insets with top 3 and bottom 3 then give rowHeight 24.
		textOffset = fm.getMaxAscent();
		lineHeight = fm.getLeading() + textOffset + fm.getMaxDescent();
		Insets cellMargin = getInsets();
		// Insets are read here, so rowHeight does not follow later border changes until the font
		// is set again or the button is added to a parent.
		rowHeight = cellMargin.top + lineHeight + cellMargin.bottom;
	}
	
	/**
	 * @see JComponent#addNotify
	 */
	public void addNotify() {
		// Once added to a parent, getFont may return an inherited font, so the metrics are
		// refreshed at that point.
		updateFontDependentCachedValues();
		super.addNotify();
	}

	/**
	 * Overridden to process mouse events and handle rollover and action firing.
	 */
	protected void processMouseEvent(MouseEvent e) {
		// The superclass runs first, so registered mouse listeners see each event before it is
		// consumed here.
		super.processMouseEvent(e);
		switch(e.getID()) {
			case MouseEvent.MOUSE_CLICKED:
				e.consume();
			break;
			// The action fires on press, not on release. The button stays drawn as selected until
			// release or exit.
			case MouseEvent.MOUSE_PRESSED:
				e.consume();
				selected = true;
				repaint();
				fireActionEvent();
			break;
			case MouseEvent.MOUSE_RELEASED:
			case MouseEvent.MOUSE_EXITED:
				e.consume();
				// Repaint only when there is a selected or rollover state to clear.
				if(!selected && !rollover)
					break;
					
				rollover = false;
				selected = false;
				repaint();
			break;
		}
	}
	
	/**
	 * Overridden to handle rollover.
	 */
	protected void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);
		switch(e.getID()) {
			case MouseEvent.MOUSE_MOVED:
				// With rollover checking off, the move is neither consumed nor turned into a
				// rollover state.
				if(!checkRollover)
					return;
				e.consume();
				if(!rollover) {
					rollover = true;
					repaint();
				}
			break;
		}
	}
	
	/**
	 * Adds an <code>ActionListener</code>. The <code>ActionListener</code> will receive an
	 * <code>ActionEvent</code> when this cell painter button is pressed.
	 * 
	 * @param l  the <code>ActionListener</code> that is to be notified
	 */
	public void addActionListener(ActionListener l) {
		// The ActionListener class is looked up once and cached in the static field. Listeners are
		// stored in listenerList under that class.
		listenerList.add(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass,l);
	}
	/**
	 * Removes an <code>ActionListener</code>.
	 * 
	 * @param l  the listener to remove
	 */
	public void removeActionListener(ActionListener l) {
		listenerList.remove(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass,l);
	}
	
	/**
	 * Fires an <code>ActionEvent</code>.
	 */
	protected void fireActionEvent() {
		ActionEvent e = null;
		Object[] listeners = listenerList.getListenerList();
		// The listener list holds pairs of class and listener. It is walked from the end, so the
		// last listener added is notified first, and all of them share one event.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == (actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass)) {
				// Lazily create the event:
				if (e == null)
					e = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"action");
				((ActionListener)listeners[i+1]).actionPerformed(e);
			}
		}
	}
	static Class actionListenerClass;


	/**
	 * @see Class#forName
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			// A missing class becomes an Error, so callers need no checked exception handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
