package za.co.obranor.gui.editor;

import java.sql.Timestamp;

import za.co.obranor.gui.util.DateUtils;

/**
 * An editor for timestamp.
 */
  
public class TimestampValueEditor extends DateValueEditor {
    /**
     * Update the value of the current edit site.
     */    
	void setSiteValue() {
		// The calendar is normalised by DateUtils.midDay and stored as a java.sql.Timestamp.
		site.setEditValue(new Timestamp(DateUtils.midDay(calendar.getCalendar()).getTime()));
	}
}
