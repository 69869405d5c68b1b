/*
 * Holds a stack of business logics in one panel and shows only the top one, as a component made by
 * the factory. A logic leaves the stack only after it agrees, and the one beneath is then shown;
 * once the stack is empty the panel asks its parent container to close it. Lifecycle calls, table
 * model, title and icon come from the top logic, and status and change notices go to the parent.
 */
package za.co.obranor.gui.framework.workarea;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import za.co.obranor.config.Config;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.framework.BusinessLogicContainer;
import za.co.obranor.gui.util.GuiUtils;

public class StackableBusinessLogicContainer
	extends JPanel
	implements BusinessLogicContainer
{
	protected static Config cfg;
	
	protected FrameworkComponentFactory factory;
	protected BusinessLogicContainer parent;
	
	protected ArrayList stack = new ArrayList(1);
	
	public StackableBusinessLogicContainer()
	{
		// BorderLayout lets the single child added at CENTER fill the panel.
		super(new BorderLayout());
		setOpaque(false);
	}
	
	public Container openBusinessLogic(BusinessLogic businessLogic)
	throws Exception
	{
		// Each logic gets the config looked up for its own class, and its parent is set before
		// init, so init already sees this container.
		businessLogic.setConfig(Config.getInstance(businessLogic.getClass()));
		businessLogic.setParentLogicContainer(this);
		businessLogic.init();
		
		stack.add(businessLogic);
		activateTop();
		return this;
	}
	
	/**
	 * Closes the top repeatedly until it stops changing. With [A, B], B closes and A becomes top;
	 * if A refuses, the top stays A and the result is false. An empty stack skips the loop and
	 * gives true.
	 */
	public boolean closeAllBusinessLogics()
	throws Exception
	{
		BusinessLogic old = null;
		BusinessLogic top = getTop();
		
		while (old != top)
		{
			old = top;
			closeBusinessLogic(top);
			top = getTop();
		}
		
		return getTop() == null;
	}
	
	public boolean closeBusinessLogic()
	throws Exception
	{
		return closeBusinessLogic(getTop());
	}
	
	public boolean closeBusinessLogic(BusinessLogic businessLogic)
	throws Exception
	{
		// A logic not on this stack counts as already closed.
		if (!stack.contains(businessLogic))
		{
			return true;
		}
		
		if (businessLogic != null && !stack.isEmpty())
		{
			// closing() is asked only when the logic is closable; a refusal leaves it on top and
			// active.
			if (businessLogic.isClosableBusiness() && businessLogic.closing())
			{
				businessLogic.deactivated();
				stack.remove(businessLogic);
				// The next logic is shown before closed() runs on the old one; if none is left,
				// the parent has already been asked to close this container.
				activateTop();
				businessLogic.closed();
				
				businessLogic.setParentLogicContainer(null);
				
				return true;
			}
			return false;
		}
		
		return true;
	}
	
	public boolean containsBusinessLogic(BusinessLogic businessLogic)
	{
		return stack.contains(businessLogic);
	}
	
	public BusinessLogic getCurrent()
	{
		return getTop();
	}
	
	/**
	 * Ignores the argument and reports this container itself to the parent.
	 */
	public void businessLogicChanged(BusinessLogic businessLogic)
	{
		if (parent != null)
		{
			parent.businessLogicChanged(this);
		}
	}
	
	public void setParentLogicContainer(BusinessLogicContainer parent)
	{
		this.parent = parent;
	}
	
	public BusinessLogicContainer getParentLogicContainer()
	{
		return parent;
	}
	
	public void setDefaultLogic(BusinessLogic defaultLogic)
	throws Exception
	{
	}
	
	public void init()
	{
	}
	
	public void decorateModel(ExpTableModel model)
	throws Exception
	{
		BusinessLogic logic = getTop();
		
		if (logic != null)
		{
			getTop().decorateModel(model);
		}
	}
	
	public void activated()
	throws Exception
	{
		BusinessLogic logic = getTop();
		
		if (logic != null)
		{
			getTop().activated();
		}
		
	}
	
	public void deactivated()
	throws Exception
	{
		BusinessLogic logic = getTop();
		
		if (logic != null)
		{
			getTop().deactivated();
		}
	}
	
	public boolean closing()
	throws Exception
	{
		BusinessLogic logic = getTop();
		
		if (logic != null)
		{
			return getTop().closing();
		}
		return true;
	}
	
	public void closed()
	throws Exception
	{
		BusinessLogic logic = getTop();
		
		if (logic != null)
		{
			getTop().closed();
		}
	}
	
	/**
	 * Replaces the static config and passes it to every stacked logic, top first, overriding the
	 * per-class config each got when opened.
	 */
	public void setConfig(Config config)
	throws Exception
	{
		cfg = config;
		
		for (int i = stack.size() - 1; i >= 0; i--)
		{
			BusinessLogic logic = (BusinessLogic) stack.get(i);
			logic.setConfig(config);
		}
	}
	
	public Config getConfig()
	{
		return cfg;
	}
	
	public ExpTableModel getTableModel()
	{
		BusinessLogic bl = getTop();
		
		if (bl == null)
		{
			return null;
		}
		return bl.getTableModel();
	}
	
	public boolean isClosableBusiness()
	{
		BusinessLogic bl = getTop();
		
		if (bl == null)
		{
			return true;
		}
		return bl.isClosableBusiness();
	}
	
	/**
	 * Never returns null: a missing logic or title gives an empty string.
	 */
	public String getTitle()
	{
		BusinessLogic logic = getTop();
		String title = null;
		
		if (logic != null)
		{
			title = logic.getTitle();
		}
		
		return title == null ? "" : title;
	}
	
	public Icon getIcon()
	{
		BusinessLogic logic = getTop();
		
		if (logic != null)
		{
			return logic.getIcon();
		}
		
		return null;
	}
	
	private BusinessLogic getTop()
	{
		if (stack.isEmpty())
		{
			return null;
		}
		return (BusinessLogic) stack.get(stack.size() - 1);
	}
	
	private void activateTop()
	{
		// The display is rebuilt from scratch, so at most one child is shown.
		removeAll();
		
		BusinessLogic p = getTop();
		if (p == null)
		{
			// The last logic has closed: the parent closes the frame, tab or dialog showing this.
			try
			{
				if (parent != null)
					parent.closeBusinessLogic(this);
			}
			catch (Exception x)
			{
				GuiUtils.dispatchException(this, x);
			}
			return;
		}
		
		// A new component is made each time a logic becomes top, unless the logic is itself a
		// JComponent.
		JComponent jc = getComponentFactory().createJComponent(p);
		if (jc instanceof Form)
		{
			jc.setBorder(null);
		}
		
		add(jc, BorderLayout.CENTER);
		
		try
		{
			// The parent hears of the change before the logic is activated; failures are reported,
			// not thrown, so validate still lays out the new child.
			businessLogicChanged(p);
			p.activated();
		}
		catch (Exception x)
		{
			GuiUtils.dispatchException(this, x);
		}
		
		this.validate();
	}
	
	public void setStatus(Object status, int ms)
	{
		if (parent != null)
		{
			parent.setStatus(status, ms);
		}
	}
	
	public void setStatus(Object status)
	{
		if (parent != null)
		{
			parent.setStatus(status);
		}
	}
	
	/**
	 * Created lazily; a factory set through setComponentFactory applies from the next activateTop.
	 */
	public FrameworkComponentFactory getComponentFactory()
	{
		if (factory == null)
		{
			factory = createComponentFactory();
		}
		return factory;
	}
	
	public void setComponentFactory(FrameworkComponentFactory factory)
	{
		this.factory = factory;
	}
	
	protected FrameworkComponentFactory createComponentFactory()
	{
		return new DefaultComponentFactory();
	}
}
