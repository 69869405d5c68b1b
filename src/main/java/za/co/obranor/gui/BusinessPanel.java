/*
 * A form panel that acts as its own business logic, with no-op lifecycle hooks for subclasses to
 * override and a link to a parent container. Status messages reach that container only when one is
 * set. Changes to the title, icon or closable flag call businessLogicChanged on the container so
 * it can refresh how it shows this panel.
 */
package za.co.obranor.gui;

import javax.swing.Icon;

import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.framework.BusinessLogicContainer;

public class BusinessPanel
extends FormPanel
implements BusinessLogic
{

    /**
     * Set by the parent through setParentLogicContainer and null until then; while it is null,
     * setStatus calls are dropped.
     */
    BusinessLogicContainer container;
    Icon icon;
    boolean isClosableBusiness = true;

    public BusinessPanel()
    {
        super();
        setBusinessLogic(this);

    }

    public BusinessPanel(String name)
    {
        super(name);
        setBusinessLogic(this);
    }



    // ---------------- Interface ----------------

    public void decorateModel(ExpTableModel model)
    throws Exception
    {}

    public void init()
    throws Exception
    {}

    public void activated()
    throws Exception
    {}

    public void deactivated()
    throws Exception
    {}

    public boolean closing()
    throws Exception
    {
        // By default this never objects to closing.
        return true;
    }

    public void closed()
    throws Exception
    {}


    public void setParentLogicContainer(BusinessLogicContainer container)
    {
        this.container = container;
    }

    public BusinessLogicContainer getParentLogicContainer()
    {
        return container;
    }

    public ExpTableModel getTableModel()
    {
        // Casts whatever model the form holds, so a model set through setModel that is not an
        // ExpTableModel makes this throw ClassCastException.
        return (ExpTableModel)getModel();
    }

    public void setTableModel(ExpTableModel model)
    {
        super.setModel(model);
    }


    public void setStatus(Object status, int ms)
    {
        if (container != null)
        {
            container.setStatus(status, ms);
        }
    }

    public void setStatus(Object status)
    {
        if (container != null)
        {
            container.setStatus(status);
        }
    }

    public boolean isClosableBusiness()
    {
        return isClosableBusiness;
    }

    public void setClosableBusiness(boolean closableBusiness)
    {
        this.isClosableBusiness = closableBusiness;
        BusinessLogicContainer blc = getParentLogicContainer();
        if (blc != null)
        {
            blc.businessLogicChanged(this);
        }
    }

    public Icon getIcon()
    {
        return icon;
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
        BusinessLogicContainer blc = getParentLogicContainer();
        if (blc != null)
        {
            blc.businessLogicChanged(this);
        }
    }

    public void setTitle(String title)
    {
        super.setTitle(title);
        BusinessLogicContainer blc = getParentLogicContainer();
        if (blc != null)
        {
            blc.businessLogicChanged(this);
        }
    }

}
