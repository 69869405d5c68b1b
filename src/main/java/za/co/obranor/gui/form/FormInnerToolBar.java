/*
 * The panel inside a FormToolBar, named "toolbar". Its component factory is a
 * ToolBarComponentFactory wrapping the owning toolbar's factory, built once on first request and
 * reused.
 */
package za.co.obranor.gui.form;

import za.co.obranor.gui.FormPanel;

public class FormInnerToolBar extends FormPanel
{
	private ToolBarComponentFactory toolBarComponentFactory;
	private FormToolBar parent;

	public FormInnerToolBar(FormToolBar parent)
	{
		this.parent = parent;
		setNameNoLoad("toolbar");
	}

	public FormToolBar getParentFormToolBar()
	{
		return parent;
	}

	protected FormComponentFactory createComponentFactory()
	{ if (toolBarComponentFactory == null)
			toolBarComponentFactory = new ToolBarComponentFactory(parent.getComponentFactory());
		return toolBarComponentFactory;
	}
}
