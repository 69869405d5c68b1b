/*
 * A top-level JFrame that acts as the root BusinessLogicContainer. The constructor builds a
 * FormPanel, installs it as the content pane with this frame as its business logic and a per-class
 * Config, and listens to its own window events. Container operations are forwarded to an inner
 * container given through setBusinessLogicContainer. Window activation calls activated and
 * deactivation calls deactivated. A close request runs closing, then closeAllBusinessLogics, then
 * closed, which ends the JVM with System.exit(0). Exceptions from these steps go to
 * GuiUtils.dispatchException.
 */
package za.co.obranor.gui.framework;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import za.co.obranor.config.Config;
import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.util.GuiUtils;

public abstract class FormFrame extends JFrame implements WindowListener, BusinessLogicContainer, ExceptionListener {
    Config cfg;
    FormPanel formPanel;
    BusinessLogicContainer container;

    public FormFrame(){
        // createFormPanel is called from this constructor before a subclass's field initialisers
        // run, so an override must not rely on subclass fields.
        this.formPanel = createFormPanel();
		// The window never closes on its own; windowClosing decides, so a veto from closing or
		// from the inner container leaves it open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE  );
        // The Config is looked up by the runtime subclass, so each frame class gets its own
        // configuration.
        this.cfg = Config.getInstance(getClass());
        try {
            addWindowListener(this);
            
			formPanel.setBusinessLogic(this);
			formPanel.setConfig(cfg);
            setContentPane(formPanel.getContainer());
			formPanel.setName("contentPane");
        }catch(Exception e){
            GuiUtils.dispatchException(this, e);
        }
    }

	protected FormPanel createFormPanel() {
		return new FormPanel();
	}

	public void decorateModel(ExpTableModel model) throws Exception {}
    public void activated() throws Exception {}
    public void deactivated() throws Exception {}
    public boolean closing() throws Exception { return true; }
    public Icon getIcon(){ return null; }
    
//////////////////    
// Decorator Pattern
//////////////////
    public void closed() throws Exception { System.exit(0); }
    public BusinessLogicContainer getBusinessLogicContainer(){ return container; }
    public void setBusinessLogicContainer(BusinessLogicContainer container){
    	// The inner container learns this frame as its parent before it is stored, so its status
    	// and change notices can reach the frame.
    	container.setParentLogicContainer(this);
    	this.container = container;
    }
    public ExpTableModel getTableModel(){return null;}

//////////////////
// event listeners
//////////////////
    public void windowClosing(WindowEvent event) {
        try {
            // Short-circuit order matters: a false from closing stops before any child is closed,
            // and with no inner container there are no children, so closed runs directly.
            if (closing() && (container == null || container.closeAllBusinessLogics()))
                closed();
        } catch(Exception e) {
            GuiUtils.dispatchException(this, e);
        } // end of try-catch
    } // end of windowClosing()

    public Config getConfig() { return cfg; }
    public void setConfig(Config cfg) { this.cfg = cfg; }

    public void windowOpened(WindowEvent event) {}
    public void windowClosed(WindowEvent event) {}
    public void windowIconified(WindowEvent event) {}
    public void windowDeiconified(WindowEvent event) {}
    public void windowActivated(WindowEvent event) {
        try {
            activated();
        } catch(Exception e) {
            GuiUtils.dispatchException(this, e);
        } // end of try-catch
    } // end of windowActivated

    public void windowDeactivated(WindowEvent event) {
        try {
            deactivated();
        } catch(Exception e) {
            GuiUtils.dispatchException(this, e);
        } // end of try-catch
    }

    /**
     * Each container operation is passed unchanged to the inner container set by
     * setBusinessLogicContainer.
     */
    public Container openBusinessLogic(BusinessLogic businessLogic) throws Exception{
        return container.openBusinessLogic(businessLogic);
    }
    public boolean closeBusinessLogic()throws Exception{
        return container.closeBusinessLogic();
    }
    public boolean closeBusinessLogic(BusinessLogic businessLogic) throws Exception{
        return container.closeBusinessLogic(businessLogic);
    }
    public boolean closeAllBusinessLogics() throws Exception{
        return container.closeAllBusinessLogics();
    }

    public boolean containsBusinessLogic(BusinessLogic businessLogic){
        return container.containsBusinessLogic(businessLogic);
    }
    public void businessLogicChanged(BusinessLogic businessLogic){
        // A change reported by the inner container itself is not sent back to it.
        if (businessLogic != container)
            container.businessLogicChanged(businessLogic);
    }
    public BusinessLogic getCurrent(){ return container.getCurrent(); }

    /**
     * The frame is the root of the hierarchy: it has no parent, and the setter below ignores any
     * parent it is given.
     */
    public BusinessLogicContainer getParentLogicContainer(){
        return null;
    }
    public void setDefaultLogic(BusinessLogic defaultLogic) throws Exception {
        container.setDefaultLogic(defaultLogic);
    }
	public void setParentLogicContainer(BusinessLogicContainer parent){
	}
	public boolean isClosableBusiness() {
		return true;
	}
}
