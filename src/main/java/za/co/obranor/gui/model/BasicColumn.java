/*
 * Describes one table column: name, caption, width, weight, painter, editor, flags, tooltip and a
 * map of extra properties. The column does not store its own position; it looks its index up by
 * name in the owning ColumnModel. Of the setters, only those for caption, width, weight and
 * mandatory notify that model of a change. Columns sort and print by name.
 */
package za.co.obranor.gui.model;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.ValueEditor;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.util.IconAndText;

/**
 * Basic column used in our table models
 */
public class BasicColumn implements Column,Comparable
{
	public static final IconAndText locked=new IconAndText(Icons.getIcon("locked.gif"),"",7,Color.red);
	
	protected ColumnModel columnModel;
	protected String name,caption;
	protected int width;
	protected int weight;
	protected CellPainter painter;
	protected ValueEditor editor;
	protected boolean readOnly;
	/**
	 * Viewable starts true; readOnly and mandatory start false.
	 */
	protected boolean viewable=true;
	protected boolean mandatory;
	/**
	 * Created on the first addColumnProperty call; it stays null until then.
	 */
	protected Map propertyMap;
	protected String toolTip;

	public BasicColumn()
	{
	}

	public BasicColumn(String name,String caption,int width,int weight)
	{
		this.name=name;
		this.caption=caption;
		this.width=width;
		this.weight=weight;
	}
	
	public void setColumnModel(ColumnModel columnModel)
	{
		this.columnModel=columnModel;
	}
	
	public ColumnModel getColumnModel()
	{
		return columnModel;
	}	
	
	public int getColumnIndex()
	{
		// Needs a column model. Because the lookup is by name, renaming the column changes which
		// index is found.
		return columnModel.getColumnIndex(name);
	}	
	
	public void setColumnIndex(int newIndex)
	{
		// Moves the column from wherever the model has it now to newIndex.
		columnModel.moveColumn(getColumnIndex(),newIndex);
	}
	
	/**
	 * Fire a column changed event
	 */
	public void fireColumnChanged()
	{
		// A column with no model changes quietly, with no event.
		if(columnModel!=null)
			columnModel.fireColumnModelChanged(getColumnIndex());
	}
	
	/**
	 * Returns the name of this column
	 * @return The name of this column
	 */ 
	public String getColumnName()
	{
		return name; 
	}
	
	/**
	 * Returns the caption of this column
	 * @return The caption of this column
	 */ 
	public String getColumnCaption()
	{
		return caption;
	}

	/**
	 * Sets the caption of this column
	 * @param caption The caption of this column
	 */ 	
	public void setColumnCaption(String caption)
	{
		this.caption=caption;
		fireColumnChanged();
	}

	public int getColumnWidth()
	{ 
		return width; 
	}
	
	public void setColumnWidth(final int width)
	{
		this.width=width;
		fireColumnChanged();
	}
	
	/**
	 * Should this column be resizable ?
	 * @return <code>true</code> if the column should be resizable by the user, <code>false</code> if not.
	 */
	public boolean isColumnResizable()
	{
		return true;
	}
	
	public int getColumnWeight()
	{ 
		return weight; 
	}
	
	public void setColumnWeight(final int weight)
	{
		this.weight=weight;
		fireColumnChanged();
	}
	
	public void setColumnName(String name)
	{
		// Does not notify the model, unlike the caption setter.
		this.name=name;
	}
	
	public void setPainter(CellPainter painter)
	{
		this.painter=painter;
	}
	
	public CellPainter getPainter()
	{
		return painter;
	}
	
	public void setEditor(ValueEditor editor)
	{
		this.editor=editor;
	}
	
	public ValueEditor getEditor()
	{
		return editor;
	}
	
	public void setReadOnly(boolean on)
	{
		readOnly=on;
	}
	
	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean isViewable() {
		return viewable;
	}
	
	public void setViewable(boolean viewable)
	{
		this.viewable=viewable;
	}
	
	public void setMandatory(boolean on)
	{
		mandatory=on;
		fireColumnChanged();
	}
	
	public boolean isMandatory()
	{
		return mandatory;
	}
	
	public void addColumnProperty(String key,Object value)
	{
		if(propertyMap==null)
			propertyMap=new HashMap();

		propertyMap.put(key,value);
	}

	public void removeColumnProperty(String key)
	{
		if(propertyMap==null)
			return;

		propertyMap.remove(key);
	}

	public Object getColumnProperty(String key)
	{
		// "MANDATORY" is answered from the mandatory field, so a map entry under that key is never
		// returned. A null key throws, because equals is called on it.
		if(key.equals("MANDATORY"))
			return mandatory?Boolean.TRUE:Boolean.FALSE;

		if(propertyMap==null)
			return null;

		return propertyMap.get(key);
	}

	public String toString()
	{
		return name;
	}
	public int compareTo(Object o)
	{
		// Sorts by name alone. For example, "amount" comes before "date". Any object that is not a
		// BasicColumn throws ClassCastException.
		BasicColumn c=(BasicColumn)o;
		return name.compareTo(c.name);
	}
	
	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}
}
