package za.co.obranor.gui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import za.co.obranor.gui.editor.calendar.JCalendar;
import za.co.obranor.gui.util.DateUtils;
import za.co.obranor.gui.util.GuiUtils;
import za.co.obranor.gui.util.PopupPanel;
import za.co.obranor.gui.util.PopupUtils;

/**
 * The editor for Date values.
 * This editor presents the user with a calendar window from which a date can be picked.
 * Seven constants are also supported using a letter of the constant.
 *<ul>
 * <li>t: today
 * <li>w: start of this week
 * <li>k: end of this week
 * <li>m: start of this month
 * <li>h: end of this month
 * <li>y: start of this year
 * <li>r: end of this year
 *</ul>
 ***/
public class DateValueEditor extends StringValueEditor
		implements PopupMenuListener, PropertyChangeListener
{
	/**
	 * Built by a field initializer that calls an overridable method, so an override runs before
	 * subclass fields are set.
	 */
	protected PopupPanel popup = createPopup() ;
	protected JCalendar calendar = new JCalendar() ;
	/**
	 * False while the editor changes the calendar or hides the popup itself, so those events
	 * neither save nor cancel.
	 */
	protected boolean checkPopupEvents ;
	/** True while a picked day is being stored, so setEditValue stores it through setSiteValue. */
	protected boolean dayChosen ;
	protected JPanel basePanel = new JPanel(new BorderLayout(2, 1)) ;
	protected JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 2, 0)) ;

	/** Bounds of the editor at the edit site, used to place the popup. */
	Rectangle r ;

	/**
	 * Constructor.
	 * Creates the popup window and buttons.
	 ***/
	public DateValueEditor ()
	{

		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed (ActionEvent e)
			{
				try
				{
					// The button text is the constant letter. It is put in the text box and saved
					// the same way as a typed letter. Errors are reported to the user, since a
					// listener cannot pass them on.
					textComponent.setText(((JButton) e.getSource()).getText()) ;
					site.stopEditing (true) ;
				}
				catch (Exception ex)
				{
					GuiUtils.dispatchException (site.getEditContainer (), ex) ;
				}
			}
		} ;

		addButton("t", "<b>t</b>oday." ,	actionListener) ;
		addButton("w", "Start of this <b>w</b>eek." , actionListener) ;
		addButton("k", "End of this wee<b>k</b>." , actionListener) ;
		addButton("m", "Start of this <b>m</b>onth." , actionListener) ;
		addButton("h", "End of this mont<b>h</b>." , actionListener) ;
		addButton("y", "Start of this <b>y</b>ear." , actionListener) ;
		addButton("r", "End of this yea<b>r</b>." , actionListener) ;
		basePanel.add(buttonPanel, BorderLayout.EAST) ;
		popup.add(basePanel, BorderLayout.NORTH) ;
		popup.add(calendar, BorderLayout.CENTER) ;
		popup.addPopupMenuListener(this) ;
		calendar.setCalendar(Calendar.getInstance()) ;
		calendar.addPropertyChangeListener(this) ;
		} // End Constructor



	private void addButton (String text, String toolTip, ActionListener actionListener)
	{
		JButton button = new JButton(text) ;
		// The name is the letter, which startEditing matches against the typed key.
		button.setName (text) ;
		// Zero margins keep the one-letter buttons narrow.
		button.setMargin (new Insets (0, 0, 0, 0)) ;
		button.setToolTipText("<html>" + 
									toolTip +
									"<br>" +
									"You can also type <b>" + 
									text + 
									"</b> in the text box." +
									"</html>") ;
		button.addActionListener(actionListener) ;
		buttonPanel.add(button) ;
	} // End addButton()



	/***
	 * Creates the PopupPanel that will contain the calendar.
	 ***/
	protected PopupPanel createPopup()
	{
		return new PopupPanel() ;
	} // End createPopup()



	protected void displayDropDown()
	{
		// Ensure the calendar and buttons have the same font as the screen component being edited.
		Font font = site.getEditContainer().getFont() ;
		calendar.setFont(font) ;
		Component[] components = buttonPanel.getComponents() ;

		for (int i = 0; i < components.length; i++)
		{
			Component component = components[i] ;
			component.setFont(font) ;
		}

		// For a non-Date edit type, the edit ends unsaved and no popup is shown.
		if (!(dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass).isAssignableFrom(site.getEditType()))
		{
			site.stopEditing (false) ;
			return ;
		}

		Date date = (Date) site.getEditValue () ;

		if (date == null) 
		{
			// An empty cell opens the calendar on today.
			date = new Date() ;
		}
			
		Calendar c = calendar.getCalendar() ;
		c.setTime(date) ;

		try
		{
			// Setting the calendar can fire property changes. With the flag off, propertyChange
			// does not take them as a chosen day.
			checkPopupEvents = false ;
			calendar.setCalendar(c) ;
		}
		finally
		{
			checkPopupEvents = true ;
		}

		// Compute the origin of the popup so that it is just to the left of the editor.
		Rectangle r = new Rectangle (this.r) ;
		// Shifts the popup left by the editor's height, so bounds x=100 and height=20 give x=80.
		// The field r is copied so it stays unchanged. It must already be set by
		// addEditComponentToSite.
		r.x -= r.height ;

		PopupUtils.showPopupContainingComponent (r, popup, site.getEditContainer (), calendar);

		// Typing keeps going to the text box while the calendar shows.
		textComponent.requestFocus() ;

	} // End displayDropDown()



	public void startEditing (ValueEditSite s, int x, int y, int width, int height, InputEvent e)
	{
		// Must run first, so the site and the text component are set before the key is handled.
		super.startEditing (s, x, y, width, height, e) ;

		// If the user types one of the constants (t, w, k m, h, y or r) simulate pushing the appropriate button.
		if (e != null && e instanceof KeyEvent)
		{
			KeyEvent ke = (KeyEvent) e ;

			if (ke.getID() == KeyEvent.KEY_TYPED)
			{
				Component[] components = buttonPanel.getComponents() ;

				for (int i = 0; i < components.length; i++)
				{
					Component component = components[i] ;

					// A typed constant clicks its button, which saves and stops, so no popup is
					// shown. Other keys and mouse starts open the calendar.
					if (String.valueOf(ke.getKeyChar()).equals(component.getName ()))
					{
						((JButton) component).doClick() ;
						return ;
					}
				}
			}
		}
		displayDropDown() ;
	} // End startEditing()



	protected void addEditComponentToSite (Container c, int x, int y, int width, int height)
	{
		// The edit component goes into the popup's top panel beside the buttons, not into the
		// container c.
		basePanel.add(editComponent, BorderLayout.CENTER) ;
		// This causes the popup window to be displayed in the correct location with the correct height.
		r = new Rectangle (x, y, width, height) ;
	} // End addEditComponentToSite()



	public void focusLost(FocusEvent e)
	{
		// Focus changes are ignored; editing ends through the popup.
	} // End focusLost()



	public void stopEditing(boolean saveChanges) throws Exception
	{
		try
		{
			// With the flag off, the popup's own close events do not cancel while the editor hides
			// it.
			checkPopupEvents = false ;

			if (popup.isVisible())
			{
				popup.setVisible (false) ;
			}
		}
		finally
		{
			checkPopupEvents = true ;
			// This is in the finally block, so editing stops even if hiding the popup throws. The
			// flag is reset first.
			super.stopEditing(saveChanges) ;
		}
	} // End stopEditing()



	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
	 **/
	public void popupMenuWillBecomeVisible (PopupMenuEvent e)
	{
	} // End popupMenuWillBecomeVisible()



	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
	 **/
	public void popupMenuWillBecomeInvisible (PopupMenuEvent e)
	{
		if (checkPopupEvents)
		{
			// Closing the popup dialog means that the calendar buttons were not pressed.
			site.stopEditing (false) ;
		}
	} // End popupMenuWillBecomeInvisible()



	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
	 **/
	public void popupMenuCanceled (PopupMenuEvent e)
	{
		if (checkPopupEvents)
		{
			// Closing the popup dialog means that the calendar buttons were not pressed.
			site.stopEditing (false) ;
		}
	} // End popupMenuCanceled()



	/**
	 * If this event was fired because a date was selected then set the cell value(s) to that date.
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 **/
	public void propertyChange (PropertyChangeEvent evt)
	{
		// Only a day the user picks counts; the flag filters out changes made by displayDropDown.
		if ("dayChosen".equals(evt.getPropertyName()) && checkPopupEvents)
		{
			try
			{
				// Set the cell value; this could be more than one cell.
				textComponent.setText(SimpleValueParser.DATE_FORMAT.format(DateUtils.midDay (calendar.getCalendar()))) ;
				dayChosen = true ;
				site.stopEditing(true) ;
			}
			catch (Exception e)
			{
				// Report errors to the user.
				GuiUtils.dispatchException (site.getEditContainer(), e) ;
			}
			finally
			{
				dayChosen = false ;
			}
		}

	} // End propertyChange()



	/**
	 * The text holds only the day, so a picked day is stored from the calendar, at midday.
	 **/
	protected void setEditValue (Object value) throws Exception
	{
		if (dayChosen)
		{
			setSiteValue() ;
		}
		else
		{
			super.setEditValue(value) ;
		}
	} // End setEditValue()



	/**
	 * Stores the picked day at midday, as the edit type: a java.util.Date or a java.sql.Date.
	 **/
	void setSiteValue ()
	{
		Date date = DateUtils.midDay (calendar.getCalendar()) ;
		site.setEditValue(site.getEditType() == java.sql.Date.class ? new java.sql.Date(date.getTime()) : date) ;
	} // End setSiteValue()
static Class dateClass;


	static Class classForName(String className) {
  		try {
   			return Class.forName(className);
  		} 
		catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
			}
	}


}
