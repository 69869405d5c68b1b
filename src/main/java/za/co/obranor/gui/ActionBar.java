/*
 * A left-aligned Swing panel for a row of action components, laid out with zero gaps so that added
 * components sit flush, with helpers that append vertical separators, optionally at a fixed
 * preferred size.
 */
package za.co.obranor.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ActionBar
	extends JPanel
{

    public ActionBar()
    {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }

	public ActionBar(String name)
	{
		this();
		setName(name);
	}
	
	public void addSeparator()
	{
		JSeparator s = new JSeparator(JSeparator.VERTICAL);
		add(s);
	}
	
	public void addSeparator(Dimension size)
	{
		JSeparator s = new JSeparator(JSeparator.VERTICAL);
		s.setPreferredSize(size);
		add(s);
		
	}
	
}
