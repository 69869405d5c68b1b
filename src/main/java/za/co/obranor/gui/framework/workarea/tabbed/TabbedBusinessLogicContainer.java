/*
 * Tabbed pane acting as a BusinessLogicContainer whose tabs hold either nested containers made by
 * the component factory or components that are themselves business logics. Opening always adds a
 * new nested container tab, selects it and passes the logic to that container. Lifecycle and query
 * calls go to the selected tab through getCurrent, while status messages go up to the parent
 * container. Closing finds the tab that is or holds the logic and removes it only once its logics
 * agree. A click on the close box of the selected tab's MultiIcon closes the current logic in the
 * same way.
 */
package za.co.obranor.gui.framework.workarea.tabbed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import za.co.obranor.config.Config;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.framework.BusinessLogicContainer;
import za.co.obranor.gui.framework.workarea.DefaultComponentFactory;
import za.co.obranor.gui.framework.workarea.FrameworkComponentFactory;
import za.co.obranor.gui.util.GuiUtils;

public class TabbedBusinessLogicContainer extends JTabbedPane implements BusinessLogicContainer
{

    /**
     * Static, so all instances share one configuration, and setConfig on any of them replaces it
     * for all.
     */
    static Config cfg;
    FrameworkComponentFactory factory;
    BusinessLogic defaultLogic;
    /**
     * Receives forwarded status messages; containers created here get this pane as their parent.
     */
    BusinessLogicContainer parent;

    public TabbedBusinessLogicContainer()
    {
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                MultiIcon icon = null;
                // Only the selected tab is checked. With no selection, or with an icon that is not
                // a MultiIcon, the lookup or cast throws, the exception is swallowed and the click
                // is ignored.
                try{ icon = (MultiIcon)getIconAt(getSelectedIndex()); } catch (Exception e1) {}
                if(icon != null)
                {
                    // click on the close button of the selected tab
                    Rectangle r = new Rectangle(icon.getLastKnownBounds2());
                    if(r.contains(e.getPoint()))
                    {
                        try { closeBusinessLogic(); }
                        catch (Exception e1) { GuiUtils.dispatchException(getParent(), e1); }
                    }
                }
            }
        });
    }

    public Container openBusinessLogic(BusinessLogic businessLogic) throws Exception
    {
        // Every call makes a new tab, so opening the same logic twice gives two tabs.
        return createBusinessLogicContainer().openBusinessLogic(businessLogic);
    }

    public boolean closeBusinessLogic() throws Exception
    {
        return closeBusinessLogic(getCurrent());
    }

    /**
     * Scans tabs in order and acts on the first one that is the logic or holds it. For a container
     * tab, every logic in it is closed, not only the requested one, and the tab is removed only if
     * all of them agree. For a plain tab, closing() is asked only when the logic is closable, and
     * closed() runs after the tab is removed.
     */
    public boolean closeBusinessLogic(BusinessLogic businessLogic) throws Exception
    {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Component component = components[i];
            if (component instanceof BusinessLogicContainer)
            {
                BusinessLogicContainer container = (BusinessLogicContainer) component;
                if (component == businessLogic ||
                        container.containsBusinessLogic(businessLogic))
                {

                    if (container.closeAllBusinessLogics())
                    {
                        remove(component);
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            }
            else
            {
                if (component == businessLogic)
                {
                    if (businessLogic.isClosableBusiness() && businessLogic.closing())
                    {
                        remove(component);
                        businessLogic.closed();
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        }
        // No matching tab means there is nothing to close, which counts as success.
        return true;
    }

    /**
     * Closes the selected tab again and again, and stops when a close leaves the same logic
     * selected (a refusal) or when none remains. With three closable tabs, it runs until
     * getCurrent returns null and returns true; if the second one refuses, it stops there and
     * returns false.
     */
    public boolean closeAllBusinessLogics() throws Exception
    {
        BusinessLogic old = null;
        BusinessLogic top = getCurrent();
        while (old != top)
        {
            old = top;
            closeBusinessLogic();
            top = getCurrent();
        }
        return getCurrent() == null;
    }

    /**
     * Depth-first search through nested containers that ends at the first match.
     */
    public boolean containsBusinessLogic(BusinessLogic businessLogic)
    {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Component component = components[i];
            if (component instanceof BusinessLogicContainer)
            {
                BusinessLogicContainer container = (BusinessLogicContainer) component;
                // A container tab may itself be the logic being searched for.
                if (component == businessLogic ||
                        container.containsBusinessLogic(businessLogic))
                {
                    return true;
                }
            }
            else
            {
                if (component == businessLogic)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A logic that is a component is located by its own tab; otherwise the selected tab is
     * updated. The new MultiIcon never shows a restore box and shows a close box only for closable
     * logics, which is the box the click handler tests.
     */
    public void businessLogicChanged(BusinessLogic businessLogic)
    {
        int index;
        if (businessLogic instanceof JComponent)
        {
            index = indexOfComponent((JComponent) businessLogic);
        }
        else
        {
            index = getSelectedIndex();
        }
        setTitleAt(index, businessLogic.getTitle());
        MultiIcon multiIcon = new MultiIcon(businessLogic.getIcon(), false, businessLogic.isClosableBusiness());
        setIconAt(index, multiIcon);
    }

    /**
     * Status is dropped when no parent is set.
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
     * Null when there are no tabs; the selected component must implement BusinessLogic or the cast
     * fails.
     */
    public BusinessLogic getCurrent()
    {
        return (BusinessLogic) getSelectedComponent();
    }

    public void setParentLogicContainer(BusinessLogicContainer parent)
    {
        this.parent = parent;
    }

    public BusinessLogicContainer getParentLogicContainer()
    {
        return parent;
    }

    /**
     * The default logic is opened in a new tab when the selected tab is missing, is not a
     * container, or is a container with no current logic. On an empty pane it opens at once.
     */
    public void setDefaultLogic(BusinessLogic defaultLogic) throws Exception
    {
        this.defaultLogic = defaultLogic;
        BusinessLogic curr = getCurrent();
        BusinessLogicContainer blc = null;
        if (curr instanceof BusinessLogicContainer)
        {
            blc = (BusinessLogicContainer) curr;
        }
        if (blc == null || blc.getCurrent() == null)
        {
            openBusinessLogic(defaultLogic);
        }
    }

    protected BusinessLogicContainer createBusinessLogicContainer() throws Exception
    {
        // The factory result must be a JComponent to become a tab. It gets the shared config and
        // this pane as its parent before it is added and selected.
        BusinessLogicContainer blc = getComponentFactory().createBusinessLogicContainer();
        if (blc instanceof JComponent)
        {
            blc.setConfig(getConfig());
            blc.setParentLogicContainer(this);
            addTab(blc.getTitle(), (JComponent) blc);
            setSelectedComponent((JComponent) blc);
            return blc;
        }
        else
        {
            throw new Exception("BusinessLogicContainers " +
                    "added to TabbedBusinessLogicContainer " +
                    "must extend JComponent!");
        }
    }

    /**
     * The first factory made is kept; subclasses supply a different one by overriding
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

    /**
     * Each selection change calls activated on the newly selected tab after the listeners are
     * notified, and its errors are reported rather than thrown.
     */
    protected void fireStateChanged()
    {
        super.fireStateChanged();
        try
        {
            activated();
        }
        catch (Exception e)
        {
            GuiUtils.dispatchException(this, e);
        }
    }

    public void init() throws Exception
    {

    }

    public void decorateModel(ExpTableModel model) throws Exception
    {
        BusinessLogic blc = getCurrent();
        if (blc != null)
        {
            blc.decorateModel(model);
        }
    }

    public void activated() throws Exception
    {
        BusinessLogic blc = getCurrent();
        if (blc != null)
        {
            blc.activated();
        }
    }

    public void deactivated() throws Exception
    {
        BusinessLogic blc = getCurrent();
        if (blc != null)
        {
            blc.deactivated();
        }
    }

    /**
     * An empty pane counts as closable; otherwise the selected tab decides.
     */
    public boolean isClosableBusiness()
    {
        BusinessLogic bl = getCurrent();
        if (bl != null)
        {
            return bl.isClosableBusiness();
        }
        return true;
    }

    public boolean closing() throws Exception
    {
        BusinessLogic blc = getCurrent();
        if (blc != null)
        {
            return blc.closing();
        }
        return true;
    }

    public void closed() throws Exception
    {
        BusinessLogic blc = getCurrent();
        if (blc != null)
        {
            blc.closed();
        }
    }

    /**
     * Replaces the shared config, then passes it to each tab, casting every tab to
     * BusinessLogicContainer.
     */
    public void setConfig(Config config) throws Exception
    {
        cfg = config;
        int count = getTabCount();
        for (int x = 0; x < count; x++)
        {
            ((BusinessLogicContainer) getComponent(x)).setConfig(config);
        }
    }

    public Config getConfig()
    {
        return cfg;
    }

    public ExpTableModel getTableModel()
    {
        BusinessLogic blc = getCurrent();
        if (blc != null)
        {
            return blc.getTableModel();
        }
        return null;
    }

    /**
     * Title and icon both come from the selected tab, so they change with the selection.
     */
    public String getTitle()
    {
        BusinessLogic bl = getCurrent();
        return bl == null ? null : bl.getTitle();
    }

    public Icon getIcon()
    {
        BusinessLogic bl = getCurrent();
        return bl == null ? null : bl.getIcon();
    }
}
