/*
 * A dialog that hosts a business-logic container made by its component factory, with a status bar
 * at the bottom and the container's component in the centre. Most BusinessLogicContainer calls are
 * forwarded to that container. Window activation and deactivation become activated and deactivated
 * calls, and the close button goes through the parent container. Opening or changing a logic
 * updates the dialog title. Exceptions from event handlers and setup are passed to
 * GuiUtils.dispatchException rather than thrown.
 */
package za.co.obranor.gui.form;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

import za.co.obranor.config.Config;
import za.co.obranor.gui.StatusBar;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.framework.BusinessLogicContainer;
import za.co.obranor.gui.framework.workarea.DefaultComponentFactory;
import za.co.obranor.gui.framework.workarea.FrameworkComponentFactory;
import za.co.obranor.gui.util.GuiUtils;

public class FormDialog extends JDialog implements java.awt.event.WindowListener, BusinessLogicContainer
{

	Config cfg;

	BusinessLogicContainer container;
	protected FrameworkComponentFactory factory;

	/**
	 * Set during field initialization, which runs after the JDialog constructor and before the
	 * constructor body calls myInit, so myInit can rely on it.
	 */
	BusinessLogicContainer stack = getComponentFactory().createBusinessLogicContainer();
	protected StatusBar statusBar = new StatusBar("status");

	public FormDialog()
	{
		this((java.awt.Frame) null, null, false);
	}

	public FormDialog(boolean modal)
	{
		this((java.awt.Frame) null, null, modal);
	}

	public FormDialog(java.awt.Frame parent)
	{
		this(parent, null, false);
	}

	public FormDialog(java.awt.Frame parent, boolean modal)
	{
		this(parent, null, modal);
	}

	public FormDialog(java.awt.Frame parent, String title)
	{
		this(parent, title, false);
	}

	public FormDialog(java.awt.Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		myInit();
	}

	public FormDialog(Dialog parent)
	{
		this(parent, null, false);
	}

	public FormDialog(Dialog parent, boolean modal)
	{
		this(parent, null, modal);
	}

	public FormDialog(Dialog parent, String title)
	{
		this(parent, title, false);
	}

	public FormDialog(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
		myInit();
	}

	protected void myInit()
	{
		// The window is not hidden by Swing; windowClosing decides through the business logic
		// whether it closes.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		cfg = Config.getInstance(getClass());
		// Makes this dialog the stack's parent, so calls the stack makes on its parent arrive at
		// this dialog.
		stack.setParentLogicContainer(this);
		// Any exception while building the content is dispatched instead of escaping the
		// constructor, so the dialog still exists but may lack its centre component.
		try
		{
			addWindowListener(this);
			getContentPane().add(statusBar,BorderLayout.SOUTH);
			getContentPane().add(getComponentFactory().createJComponent(stack),BorderLayout.CENTER);
		} catch (Exception ex)
		{
			GuiUtils.dispatchException(this,ex);
		}
	}

	public void decorateModel(ExpTableModel model) throws Exception
	{
		stack.decorateModel(model);
	}

	public void activated() throws Exception
	{
		stack.activated();
	}

	public void deactivated() throws Exception
	{
		stack.deactivated();
	}

	public boolean closing() throws Exception
	{
		return stack.closing();
	}

	public Icon getIcon()
	{
		return stack.getIcon();
	}

	public ExpTableModel getTableModel()
	{
		return stack.getTableModel();
	}

	/**
	 * Only when the stack reports itself closable does it call the parent's no-argument
	 * closeBusinessLogic. If no parent was set, the resulting NullPointerException is dispatched
	 * like any other exception.
	 */
	public void windowClosing(WindowEvent event)
	{
		try
		{
			if (isClosableBusiness())
				getParentLogicContainer().closeBusinessLogic();
		} catch (Exception ex)
		{
			GuiUtils.dispatchException(this,ex);
		}
	}

	public Config getConfig()
	{
		return cfg;
	}

	public void setConfig(Config cfg)
	{
		this.cfg = cfg;
	}

	public void windowOpened(WindowEvent event)
	{
	}

	public void windowClosed(WindowEvent event)
	{
	}

	public void windowIconified(WindowEvent event)
	{
	}

	public void windowDeiconified(WindowEvent event)
	{
	}

	public void windowActivated(WindowEvent event)
	{
		try
		{
			activated();
		} catch (Exception ex)
		{
			GuiUtils.dispatchException(this,ex);
		}
	}

	public void windowDeactivated(WindowEvent event)
	{
		try
		{
			deactivated();
		} catch (Exception ex)
		{
			GuiUtils.dispatchException(this,ex);
		}
	}

	public Container openBusinessLogic(BusinessLogic businessLogic) throws Exception
	{
		// The title changes before the stack opens the logic, so it stays changed even if opening
		// throws.
		setTitle(businessLogic.getTitle());
		return stack.openBusinessLogic(businessLogic);
	}

	public boolean closeBusinessLogic() throws Exception
	{
		return stack.closeBusinessLogic();
	}

	public boolean closeBusinessLogic(BusinessLogic businessLogic) throws Exception
	{
		// The stack asks to be closed once its last logic has gone; that closes this dialog.
		if (businessLogic == stack)
			return getParentLogicContainer().closeBusinessLogic(this);
		return stack.closeBusinessLogic(businessLogic);
	}

	public boolean closeAllBusinessLogics() throws Exception
	{
		return stack.closeAllBusinessLogics();
	}

	/**
	 * Only this dialog's own stack, or logic held by it, may change the title.
	 */
	public void businessLogicChanged(BusinessLogic businessLogic)
	{
		if (businessLogic == stack || stack.containsBusinessLogic(businessLogic))
			setTitle(businessLogic.getTitle());

	}

	public boolean containsBusinessLogic(BusinessLogic businessLogic)
	{
		return stack.containsBusinessLogic(businessLogic);
	}

	public BusinessLogic getCurrent()
	{
		return stack.getCurrent();
	}

	public BusinessLogicContainer getParentLogicContainer()
	{
		return container;
	}

	public void setDefaultLogic(BusinessLogic defaultLogic) throws Exception
	{
		stack.setDefaultLogic(defaultLogic);
	}

	public void setParentLogicContainer(BusinessLogicContainer parent)
	{
		container = parent;
	}

	public boolean isClosableBusiness()
	{
		return stack.isClosableBusiness();
	}

	public void init() throws Exception
	{
		stack.init();
	}

	public void setStatus(Object message, int duration)
	{
		statusBar.setStatus(message,duration);
	}

	public void setStatus(Object message)
	{
		statusBar.setStatus(message);
	}

	public void closed() throws Exception
	{
	}

	/**
	 * Creates the factory on the first call through createComponentFactory and returns that same
	 * instance afterwards.
	 */
	public FrameworkComponentFactory getComponentFactory()
	{
		if (factory == null)
			factory = createComponentFactory();
		return factory;
	}

	/**
	 * Subclasses override this to supply another factory. It runs while the stack field is
	 * initialized, before a subclass's own fields are set, so an override must not read them.
	 */
	protected FrameworkComponentFactory createComponentFactory()
	{
		return new DefaultComponentFactory();
	}


}
