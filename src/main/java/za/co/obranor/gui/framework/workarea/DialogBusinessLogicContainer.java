/*
 * Opens each business logic in a FormDialog of its own and keeps the dialogs in a stack whose last
 * entry is the top. A dialog leaves the stack and is disposed once its logics have all closed.
 * Lifecycle calls, title, icon and name go to the top dialog, and status messages go to the parent
 * container. The config sits in a static field shared by every instance.
 */
package za.co.obranor.gui.framework.workarea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import za.co.obranor.config.Config;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.form.FormDialog;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.framework.BusinessLogicContainer;

public class DialogBusinessLogicContainer
	implements BusinessLogicContainer
{
	private boolean modal;
	
	protected static Config cfg;
	
	protected FrameworkComponentFactory factory;
	
	protected ExpTableModel tableModel;
	
	protected BusinessLogicContainer parent;
	
	protected ArrayList stack = new ArrayList(1);
	
	/**
	 * Picks the owner: the component itself if it is a Window, else its window ancestor. A Frame
	 * or Dialog owner is used, while a null component or any other window gives an unowned dialog.
	 */
	public FormDialog createDialog(Component parent)
	{
		FormDialog dlg;
		
		if (parent == null)
		{
			dlg = new FormDialog(modal);
		}
		else
		{
			Window win = null;
			
			if (parent instanceof Window)
			{
				win = (Window) parent;
			}
			else
			{
				win = SwingUtilities.getWindowAncestor(parent);
			}
			
			if (win instanceof Frame)
			{
				dlg = new FormDialog((Frame) win, modal);
			}
			else if (win instanceof Dialog)
			{
				dlg = new FormDialog((Dialog) win, modal);
			}
			else
			{
				dlg = new FormDialog(modal);
			}
		}
		
		dlg.setParentLogicContainer(this);
		
		return dlg;
	}
	
	public DialogBusinessLogicContainer(boolean modal)
	{
		super();
		this.modal = modal;
	}
	
	private FormDialog getTop()
	{
		if (stack.isEmpty())
		{
			return null;
		}
		return (FormDialog) stack.get(stack.size() - 1);
	}
	
	/**
	 * Created on the first call and reused afterwards; subclasses choose the factory by overriding
	 * createComponentFactory.
	 */
	public FrameworkComponentFactory getComponentFactory()
	{
		if (factory == null)
		{
			factory = createComponentFactory();
		}
		return factory;
	}
	
	protected FrameworkComponentFactory createComponentFactory()
	{
		return new DefaultComponentFactory();
	}
	
	public Container openBusinessLogic(BusinessLogic businessLogic)
	throws Exception
	{
		Component c = getTop();
		
		if (c == null)
		{
			// With no dialog open, the new dialog is owned by the parent container's window, but
			// only when that container is a Component.
			BusinessLogic we = parent;
			
			if (we instanceof Component)
			{
				c = (Component) we;
			}
		}
		
		FormDialog dialog = createDialog(c);
		// Pushed before the logic is opened into it, so getTop already returns this dialog while
		// openBusinessLogic runs.
		stack.add(dialog);
		
		dialog.openBusinessLogic(businessLogic);
		
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getParent());
		// For a modal dialog setVisible blocks until the dialog is hidden, so this method returns
		// only then.
		dialog.setVisible(true);
		
		return dialog;
	}
	
	/**
	 * Closes only the top dialog, and only if all its logics agree; a refusal leaves it on the
	 * stack and gives false, and an empty stack counts as closed.
	 */
	public boolean closeBusinessLogic()
	throws Exception
	{
		FormDialog dialog = getTop();
		
		if (dialog != null)
		{
			if (dialog.closeAllBusinessLogics())
			{
				stack.remove(dialog);
				
				dialog.dispose();
				
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Searches dialogs from oldest to newest. A dialog left empty by the close is removed and
	 * disposed and the result is true, while a dialog still holding the logic after a refusal
	 * gives false. If no dialog holds it, the result is true.
	 */
	public boolean closeBusinessLogic(BusinessLogic businessLogic)
	throws Exception
	{
		int size = stack.size();
		
		for (int i = 0; i < size; i++)
		{
			FormDialog dialog = (FormDialog) stack.get(i);
			
			if (dialog.closeBusinessLogic(businessLogic))
			{
				// A dialog that still shows another logic stays open and the search goes on.
				if (dialog.getCurrent() == null)
				{
					stack.remove(dialog);
					dialog.dispose();
					return true;
				}
			}
			else if (dialog.containsBusinessLogic(businessLogic))
			{
				return false;
			}
		}
		
		return true;
	}
	
	public boolean closeAllBusinessLogics()
	throws Exception
	{
		boolean ret = true;
		
		// Dialogs that refuse to close are kept and the loop goes on; the result is false if any
		// were kept.
		// Walks a copy, since a dialog whose last logic closes already asks to be removed.
		for (Iterator iterator = new ArrayList(stack).iterator(); iterator.hasNext();)
		{
			FormDialog dialog = (FormDialog) iterator.next();
			
			if (dialog.closeAllBusinessLogics())
			{
				stack.remove(dialog);
				dialog.dispose();
			}
			else
			{
				ret = false;
			}
		}
		
		return ret;
	}
	
	public boolean containsBusinessLogic(BusinessLogic businessLogic)
	{
		for (Iterator iterator = stack.iterator(); iterator.hasNext();)
		{
			BusinessLogicContainer container = (BusinessLogicContainer) iterator.next();
			
			if (container.containsBusinessLogic(businessLogic))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Only dialogs that hold the logic are told, and several may hold it.
	 */
	public void businessLogicChanged(BusinessLogic businessLogic)
	{
		int size = stack.size();
		
		for (int i = 0; i < size; i++)
		{
			FormDialog dialog = (FormDialog) stack.get(i);
			
			if (dialog.containsBusinessLogic(businessLogic))
			{
				dialog.businessLogicChanged(businessLogic);
			}
		}
	}
	
	/**
	 * Status is passed to the parent container and dropped when there is none.
	 */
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
	 * Returns the top dialog itself, not the logic shown inside it.
	 */
	public BusinessLogic getCurrent()
	{
		return getTop();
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
	
	/**
	 * This and the lifecycle calls below go to the top dialog only and do nothing when no dialog
	 * is open; closing then gives true.
	 */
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
	 * cfg is static, so this changes the config seen by every instance of this class.
	 */
	public void setConfig(Config config)
	{
		cfg = config;
	}
	
	public Config getConfig()
	{
		return cfg;
	}
	
	public ExpTableModel getTableModel()
	{
		return tableModel;
	}
	
	/**
	 * Title, icon and name come from the top dialog and are null when none is open.
	 */
	public String getTitle()
	{
		BusinessLogic logic = getTop();
		
		if (logic != null)
		{
			return logic.getTitle();
		}
		
		return null;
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
	
	public String getName()
	{
		BusinessLogic logic = getTop();
		
		if (logic != null)
		{
			return logic.getName();
		}
		
		return null;
	}
	
	/**
	 * Determine if the business logic can be closed/minimized 
	 * when the business logic container it is "hosted" by is closed.
	 */
	public boolean isClosableBusiness()
	{
		// With no dialog open the container counts as closable.
		BusinessLogic logic = getTop();
		
		if (logic != null)
		{
			return logic.isClosableBusiness();
		}
		
		return true;
	}

	public boolean isModal()
	{
		return modal;
	}
}
