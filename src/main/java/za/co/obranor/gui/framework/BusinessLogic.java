/*
 * Contract for a unit of application logic hosted by a BusinessLogicContainer. It has lifecycle
 * hooks (init, activated and deactivated, closing then closed), configuration, a table model, a
 * title, an icon and a name, plus status messages through StatusHandler. FormFrame calls activated
 * and deactivated from window events, and calls closed only after closing returns true.
 */
package za.co.obranor.gui.framework;

import javax.swing.Icon;

import za.co.obranor.config.Config;
import za.co.obranor.gui.exp.ExpTableModel;

public interface BusinessLogic extends StatusHandler{
    public abstract void init() throws Exception;
    public abstract void decorateModel(ExpTableModel model) throws Exception;

    public abstract void activated() throws Exception;
    public abstract void deactivated() throws Exception;

    /**
     * Returns whether closing may proceed; FormFrame treats false as a veto and leaves its window
     * open.
     */
    public abstract boolean closing() throws Exception;
    public abstract void closed() throws Exception;

    public abstract void setParentLogicContainer(BusinessLogicContainer container);
    
    public abstract void setConfig(Config config) throws Exception;
    public abstract Config getConfig();

    public abstract ExpTableModel getTableModel();
    public abstract String getTitle();
    public abstract Icon getIcon();
    
    public abstract String getName();
    
    public abstract boolean isClosableBusiness();
}
