package za.co.obranor.gui.framework.workarea;

import javax.swing.JComponent;

import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.framework.BusinessLogicContainer;

public interface FrameworkComponentFactory
{
	/**
	 * Creates a JComponent based on the businessLogic passed in.
	 */
	public JComponent createJComponent(BusinessLogic businessLogic);
	
	public BusinessLogicContainer createBusinessLogicContainer();
}
