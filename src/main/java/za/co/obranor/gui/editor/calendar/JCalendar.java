package za.co.obranor.gui.editor.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Shows the month of its calendar as a grid of days, with buttons for the previous and next
 * month. Picking a day sets the calendar to that day and fires the property change "dayChosen",
 * whose new value is the chosen Date.
 */
public class JCalendar extends JComponent implements ActionListener
{
	protected Calendar calendar = Calendar.getInstance() ;
	protected JButton prevButton = new JButton("<") ;
	protected JButton nextButton = new JButton(">") ;
	protected JLabel monthLabel = new JLabel("", SwingConstants.CENTER) ;
	protected JPanel dayPanel = new JPanel(new GridLayout(0, 7, 1, 1)) ;
	protected JLabel[] dayNames = new JLabel[7] ;
	/** 6 weeks of 7 days; a button's text is its day of the month, empty outside the month. */
	protected JButton[] dayButtons = new JButton[42] ;
	protected SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy") ;

	public JCalendar ()
	{
		setLayout(new BorderLayout(0, 2)) ;

		JPanel header = new JPanel(new BorderLayout()) ;
		prevButton.setMargin(new Insets(0, 2, 0, 2)) ;
		nextButton.setMargin(new Insets(0, 2, 0, 2)) ;
		prevButton.setToolTipText("Previous month") ;
		nextButton.setToolTipText("Next month") ;
		prevButton.addActionListener(this) ;
		nextButton.addActionListener(this) ;
		header.add(prevButton, BorderLayout.WEST) ;
		header.add(monthLabel, BorderLayout.CENTER) ;
		header.add(nextButton, BorderLayout.EAST) ;

		for (int i = 0; i < dayNames.length; i++)
		{
			dayNames[i] = new JLabel("", SwingConstants.CENTER) ;
			dayPanel.add(dayNames[i]) ;
		}
		for (int i = 0; i < dayButtons.length; i++)
		{
			dayButtons[i] = new JButton() ;
			dayButtons[i].setMargin(new Insets(0, 0, 0, 0)) ;
			dayButtons[i].setFocusable(false) ;
			dayButtons[i].addActionListener(this) ;
			dayPanel.add(dayButtons[i]) ;
		}

		add(header, BorderLayout.NORTH) ;
		add(dayPanel, BorderLayout.CENTER) ;
		setFont(UIManager.getFont("Label.font")) ;
		refresh() ;
	} // End Constructor



	/**
	 * The calendar shown. It may be changed and passed back to setCalendar.
	 */
	public Calendar getCalendar ()
	{
		return calendar ;
	} // End getCalendar()



	public void setCalendar (Calendar c)
	{
		calendar = c ;
		refresh() ;
	} // End setCalendar()



	/**
	 * Applies the font to the header and the day grid as well.
	 */
	public void setFont (Font font)
	{
		super.setFont(font) ;
		if (dayButtons == null || dayButtons[dayButtons.length - 1] == null)
		{
			// Still being built.
			return ;
		}
		prevButton.setFont(font) ;
		nextButton.setFont(font) ;
		monthLabel.setFont(font) ;
		for (int i = 0; i < dayNames.length; i++)
		{
			dayNames[i].setFont(font) ;
		}
		for (int i = 0; i < dayButtons.length; i++)
		{
			dayButtons[i].setFont(font) ;
		}
		revalidate() ;
	} // End setFont()



	/**
	 * Shows the month of the calendar and marks its day.
	 */
	protected void refresh ()
	{
		monthFormat.setTimeZone(calendar.getTimeZone()) ;
		monthLabel.setText(monthFormat.format(calendar.getTime())) ;

		String[] names = new DateFormatSymbols().getShortWeekdays() ;
		int firstDay = calendar.getFirstDayOfWeek() ;
		for (int i = 0; i < dayNames.length; i++)
		{
			dayNames[i].setText(names[(firstDay - 1 + i) % 7 + 1]) ;
		}

		Calendar first = (Calendar) calendar.clone() ;
		first.set(Calendar.DAY_OF_MONTH, 1) ;
		// Blank cells before day 1, so day 1 falls under its weekday.
		int offset = (first.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7 ;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) ;
		int today = calendar.get(Calendar.DAY_OF_MONTH) ;
		Color selected = UIManager.getColor("textHighlight") ;

		for (int i = 0; i < dayButtons.length; i++)
		{
			int day = i - offset + 1 ;
			JButton b = dayButtons[i] ;
			boolean inMonth = day >= 1 && day <= days ;
			b.setText(inMonth ? String.valueOf(day) : "") ;
			b.setVisible(inMonth) ;
			b.setBackground(day == today ? selected : null) ;
		}
		repaint() ;
	} // End refresh()



	public void actionPerformed (ActionEvent e)
	{
		Object source = e.getSource() ;

		if (source == prevButton || source == nextButton)
		{
			calendar.add(Calendar.MONTH, source == prevButton ? -1 : 1) ;
			refresh() ;
			return ;
		}

		String text = ((JButton) source).getText() ;
		if (text.length() == 0)
		{
			return ;
		}
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text)) ;
		refresh() ;
		firePropertyChange("dayChosen", null, calendar.getTime()) ;
	} // End actionPerformed()
}
