package za.co.obranor.gui.framework.workarea;

import javax.swing.JComponent;

import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.framework.BusinessLogicContainer;

public class DefaultComponentFactory implements FrameworkComponentFactory
{
	/**
	 * Creates a JComponent based on the businessLogic passed in.
	 * If the BusinessLogic passed in is already a JComponent it
	 * us cast to a JComponent and returned.
	 * Otherwise a BusinessLogicPanel based on the BusinessLogic 
	 * is returned
	 */
	public JComponent createJComponent(BusinessLogic businessLogic)
	{
		// A logic that is already a component, such as a StackableBusinessLogicContainer, is shown
		// as itself rather than wrapped.
		if (businessLogic instanceof JComponent)
		{
			return (JComponent) businessLogic;
		}
		
		return new BusinessLogicPanel(businessLogic);
	}
	
	public BusinessLogicContainer createBusinessLogicContainer()
	{
		// Each call returns a fresh, empty container.
		return new StackableBusinessLogicContainer();
	}
}
