/*
 * Describes one kind of form item: the class createFormItem instantiates, plus an icon, a
 * description and whether it needs a column. toString returns the description, so lists display
 * it.
 */
package za.co.obranor.gui.form;

import javax.swing.Icon;

/**
 * Class containing information on an item associated
 * with this screen
 */
public class FormItemInfo
{
	protected Class cls;
	protected Icon icon;
	protected String description;
	protected boolean requiresColumn;

	public FormItemInfo(Class cls, Icon icon, String description, boolean requiresColumn)
	{
		this.cls = cls;
		this.icon = icon;
		this.description = description;
		this.requiresColumn = requiresColumn;
	}

	public FormItem createFormItem() throws Exception
	{
		// Uses the public no-argument constructor; a class that does not implement FormItem makes
		// the cast throw ClassCastException.
		return (FormItem) (cls.newInstance());
	}

	public Icon getIcon()
	{
		return icon;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isRequiresColumn()
	{
		return requiresColumn;
	}

	public String toString()
	{
		return description;
	}
}
