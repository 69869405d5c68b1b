package za.co.obranor.gui.editor;

import za.co.obranor.gui.painter.TimePainter;

/**
 * An editor for times entered as hours or hours:minutes.
 */
  
public class TimeEditor extends StringValueEditor implements ValueParser,AlternateValueEditor {
    /**
     * Create a new TimeEditor.
     */    
    public TimeEditor() {
		// This editor is its own parser, so edited text goes through parseValue below.
		this.parser = this;
    }
    
    /**
     * do custom formatting.
     * @param objValue the value to format as a string. The object reference may be null which means formatting a null value is okay.
     * @return the string to edit.
     */
	public String formatValue(Object objValue) {
		return objValue == null ? "" : TimePainter.fomatHours(objValue);
	}
    
    /**
     * Parse the string into the correct type.
     * @exception Exception is thrown if the string could not be parsed
     */
	public Object parseValue(Class type, String text) throws Exception {
		if (text != null) {
			int index = text.indexOf(":");
			if (index >= 0) {
				String h = text.substring(0,index);
				String m = text.substring(index + 1);
				// Results are hundredths of an hour. For example, "1:30" gives round(1*100) +
				// round(30*100/60) = 100 + 50 = 150.
				return new Integer(getHours(h) + getMins(m));
			} else {
				// Decimal hours are also accepted, so "1.5" gives 150.
				return new Integer(getHours(text));
			}
		} else {
			return null;
		}
	}
	
	private int getHours(String t) { 
		// An empty or non-numeric part, such as the hours in ":30", throws NumberFormatException
		// and the parse fails.
		float v = Float.parseFloat(t);
		return Math.round(v * 100);
	}
	private int getMins(String t) { 
		float v = Float.parseFloat(t);
		return Math.round(v * 100 / 60);
	}
	
	public String getName() {
		return "Hour:Min (00:00)";
	}	
	
	public String getReturnType() {
		return "int";
	}	
		
}
