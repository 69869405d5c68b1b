/*
 * Default BusinessLogic whose lifecycle hooks do nothing and whose closing never vetoes. It keeps
 * config, table model, title, icon, name, parent container and the closable flag in plain fields
 * set through its setters. Status messages are forwarded to the parent container, so a subclass
 * overrides only the hooks it needs.
 */
package za.co.obranor.gui.framework;

import javax.swing.Icon;

import za.co.obranor.config.Config;
import za.co.obranor.gui.exp.ExpTableModel;

public class BusinessLogicAdapter implements BusinessLogic {
	Config cfg;
    ExpTableModel tableModel;
    String title;
    String name;
    BusinessLogicContainer container;
    boolean isClosableBusiness;
    Icon icon;
	
    public void init() throws Exception { }
	
    public void decorateModel(ExpTableModel model) { }

    public void activated() throws Exception { }
    public void deactivated() { }

    /**
     * Always allows the close, so a subclass must override this to ask about unsaved work.
     */
    public boolean closing() { return true; }
    public void closed() { }

    public void setConfig(Config config) {
		cfg = config;
	}
    public Config getConfig() {
		return cfg;
	}
    
    public void setTableModel(ExpTableModel tableModel){
    	this.tableModel = tableModel;
    }
    public ExpTableModel getTableModel() {
		return tableModel;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public Icon getIcon() {
		return icon;
	}
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setParentLogicContainer(BusinessLogicContainer container){
        this.container = container;
    }
    public BusinessLogicContainer getParentLogicContainer(){
        return container;
    }

	/**
	 * Without a table model the logic counts as not dirty; otherwise the model's own dirty flag
	 * decides.
	 */
	public boolean isDirty() {
		return (tableModel==null)?false:tableModel.isDirty();
	}

	/**
	 * Status messages are silently dropped until setParentLogicContainer has supplied a container.
	 */
	public void setStatus(Object status, int ms) {
		if(this.container!=null)
			this.container.setStatus(status, ms);
	}

	public void setStatus(Object status) {
		if(this.container!=null)
			this.container.setStatus(status);
	}

	public boolean isClosableBusiness() {
		return isClosableBusiness;
	}

	public void setClosableBusiness(boolean closableBusiness) {
		this.isClosableBusiness = closableBusiness;
	}
}
