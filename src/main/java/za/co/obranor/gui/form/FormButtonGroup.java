/*
 * A panel whose add overloads and remove(Component) all pass through addButton and removeButton,
 * so those two methods are the one place where members join or leave. The index and constraint
 * arguments of the add overloads are dropped, so components are always appended. Name lookup falls
 * back to scanning the children, and the mouse listener methods do nothing.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.form.exp.GroupComponentEnabler;

public class FormButtonGroup extends FormPanel implements MouseListener
{

	protected GroupComponentEnabler groupComponentEnabler = new GroupComponentEnabler();

	public FormButtonGroup()
	{
		super();
	}

	public FormButtonGroup(String str)
	{
		super(str);
	}

	/**
	 * Calls super.add directly, because this.add is overridden to call addButton and would
	 * recurse.
	 */
	public Component addButton(Component c)
	{
		return super.add(c);
	}

	/**
	 * Uses super.remove for the same reason, and returns the argument because
	 * Container.remove(Component) returns nothing.
	 */
	public Component removeButton(Component c)
	{
		super.remove(c);
		return c;
	}

	protected FormEditor createFormEditor()
	{
		return new ButtonGroupEditor();
	}

	public Component add(Component c)
	{
		return addButton(c);
	}

	public Component add(String str, Component c)
	{
		// The string becomes the component's name rather than a layout constraint, which is what
		// getComponent(String) searches for.
		c.setName(str);
		return addButton(c);
	}

	/**
	 * The index i is ignored, so the component goes to the end, not to position i.
	 */
	public Component add(Component c, int i)
	{
		return addButton(c);
	}

	public void add(Component c, Object obj)
	{
		addButton(c);
	}

	public void add(Component c, Object obj, int i)
	{
		addButton(c);
	}

	public void remove(Component c)
	{
		removeButton(c);
	}

	/**
	 * Asks the superclass first; if that gives null, it scans children from last to first and
	 * returns the first name match, so with duplicate names the highest index wins. Returns null
	 * when nothing matches.
	 */
	public Component getComponent(String str)
	{
		Component c = super.getComponent(str);
		if (c == null)
		{
			for (int i = getComponentCount(); --i >= 0;)
			{
				c = getComponent(i);
				if (c.getName() != null && c.getName().equals(str))
					return c;
			}
			return null;
		} else
		{
			return c;
		}
	}

	public void mouseClicked(MouseEvent mouseevent)
	{
	}

	public void mousePressed(MouseEvent mouseevent)
	{
	}

	public void mouseReleased(MouseEvent mouseevent)
	{
	}

	public void mouseEntered(MouseEvent mouseevent)
	{
	}

	public void mouseExited(MouseEvent mouseevent)
	{
	}

	public void setComponentEnbler(GroupComponentEnabler groupComponentEnabler)
	{
		this.groupComponentEnabler = groupComponentEnabler;
	}

	public GroupComponentEnabler getComponentEnabler()
	{
		return groupComponentEnabler;
	}
}
