/*
 * Wraps one BusinessLogic in a form: the form is named after the logic and takes its table model,
 * config and title. load lets the logic decorate its table model after the form's own loading.
 */
package za.co.obranor.gui.framework.workarea;

import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.util.GuiUtils;
import za.co.obranor.gui.util.WrappedException;

/**
 * This is a Form specifically setup to manage a particular business table model.
 *
 */
public class BusinessLogicPanel extends FormPanel
{
	public BusinessLogicPanel(BusinessLogic businessLogic)
	{
		super(businessLogic.getName());

		setBusinessLogic(businessLogic);
	}

	public void setBusinessLogic(BusinessLogic businessLogic)
	{
		super.setBusinessLogic(businessLogic);

		setModel(businessLogic.getTableModel());

		try
		{
			// A failing config lookup is reported through GuiUtils rather than thrown, so the
			// title is still set.
			setConfig(businessLogic.getConfig());
		}
		catch (Exception e)
		{
			GuiUtils.dispatchException(this, e);
		}

		setTitle(businessLogic.getTitle());
	}

	public void load() throws WrappedException
	{
		super.load();

		try
		{
			businessLogic.decorateModel(businessLogic.getTableModel());
		}
		catch (Exception e)
		{
			throw new WrappedException(e);
		}
	}
}
