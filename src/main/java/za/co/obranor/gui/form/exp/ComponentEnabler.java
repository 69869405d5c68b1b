/*
 * Keeps one Swing component's enabled state in step with a boolean method run through an
 * ExpMethodAction. Each setter calls registerComponent, which acts only once a component, a
 * non-empty method string and a base object are all present. When it acts, it attaches this object
 * as component, mouse and ancestor listener. If the component is visible, it also checks at once
 * and joins the SlackTimeRegistery for idle-time polling. Showing or moving the component, or
 * adding it to an ancestor, joins the registry; hiding it or removing it from its ancestor leaves
 * the registry, and a mouse entry or click forces an immediate check.
 */
package za.co.obranor.gui.form.exp;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.exp.ExpMethodAction;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.slacktime.SlackTimeRegistery;
import za.co.obranor.gui.slacktime.SlackTimeTask;

public class ComponentEnabler implements SlackTimeTask, ExceptionListener, ComponentListener, MouseListener, AncestorListener {
    protected ExpMethodAction isMethodEnabled = new ExpMethodAction();
    protected JComponent component;
    /**
     * Records whether this task is in the SlackTimeRegistery, so addSlackTime and removeSlackTime
     * each call the registry only when the state actually changes.
     */
    boolean isRegistered;
    public String getIsMethodEnabled() { return isMethodEnabled.getRunMethodString(); }
    public void setIsMethodEnabled(String runMethod) {
        isMethodEnabled.setRunMethodString(runMethod);
        registerComponent();
    }
    public Class getBaseClass() { return isMethodEnabled.getBaseClass(); }
    public void setBaseClass(Class baseClass) {
        isMethodEnabled.setBaseClass(baseClass);
        registerComponent();
    }
    /**
     * With no component there is nothing to update, so the method is not run at all.
     */
    public void runSlackTask() {
        if(component == null)
            return;
        try {
            // The method is run with a null argument and its result cast to Boolean; a non-Boolean
            // result throws ClassCastException, which the catch below routes to handleException.
            Boolean b = (Boolean)isMethodEnabled.runMethodAction(null);
            boolean enabled;
            // A null result counts as enabled, so a method that returns nothing leaves the
            // component usable.
            if(b != null)
                enabled = b.booleanValue();
            else
                enabled = true;
            // setEnabled is called only when the state differs, so a poll that finds no change
            // does not touch the component.
            if(enabled != component.isEnabled()) {
                component.setEnabled(enabled);
            }
        } catch(Exception e) {
            handleException(this, e);
        } // end of catch
    }
    /**
     * The given source is replaced by this enabler before the exception goes to the
     * ExpMethodAction.
     */
    public boolean handleException(Object source, Throwable x) { return isMethodEnabled.handleException(this, x); }
    public void setExceptionListener(ExceptionListener l) { isMethodEnabled.setExceptionListener(l); }
    public ExceptionListener getExceptionListener() { return isMethodEnabled.getExceptionListener(); }
    public TableModel getTableModel() { return isMethodEnabled.getTableModel(); }
    public void setTableModel(TableModel tableModel) { isMethodEnabled.setTableModel(tableModel); }
    public JComponent getComponent() { return component; }
    public void setComponent(JComponent component) {
        // Listeners are taken off the previous component, so it stops polling and no longer forces
        // checks.
        if(this.component != null){
            this.component.removeComponentListener(this);
            this.component.removeMouseListener(this);
            this.component.removeAncestorListener(this);
        }
        this.component = component;
        // The new component starts enabled; registerComponent then applies the method's result if
        // it is ready and the component is visible.
        component.setEnabled(true);
        registerComponent();
    }
    public BusinessLogic getBusinessLogic() { return (BusinessLogic)isMethodEnabled.getBaseObject(); }
    public void setBusinessLogic(BusinessLogic businessLogic) {
        isMethodEnabled.setBaseObject(businessLogic);
        registerComponent();
    }
    public void registerComponent() { //if the action and business logic are found
        // Listeners are removed before being added, because every setter runs this method and
        // Swing keeps duplicate registrations of the same listener, which would fire each event
        // more than once.
        if(component != null && isMethodEnabled.getRunMethodString() != null && isMethodEnabled.getRunMethodString().length() > 0 && isMethodEnabled.getBaseObject() != null){
            component.removeComponentListener(this);
            component.removeMouseListener(this);
            component.removeAncestorListener(this);
            component.addComponentListener(this);
            component.addMouseListener(this);
            component.addAncestorListener(this);
            // A hidden component is neither checked nor polled here; it waits for componentShown,
            // componentMoved or ancestorAdded to join the registry.
            if(component.isVisible()){
                runSlackTask();
                addSlackTime();
            }
        }
    }
    public void addSlackTime(){
        if(!isRegistered){
            SlackTimeRegistery.getInstance().addSlackTimeTask(this);
            isRegistered = true;
        }
    }
    public void removeSlackTime(){
        if(isRegistered){
            SlackTimeRegistery.getInstance().removeSlackTimeTask(this);
            isRegistered = false;
        }
    }
    public void componentShown(ComponentEvent e) { addSlackTime(); }
    public void componentHidden(ComponentEvent e) { removeSlackTime(); }
    public void componentResized(ComponentEvent e) {
    }
    /**
     * A move is treated like a show, so the task joins the registry; isRegistered keeps repeated
     * moves from adding it again.
     */
    public void componentMoved(ComponentEvent e) { componentShown(e); }
    public void mouseClicked(MouseEvent e) { runSlackTask(); }
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) { runSlackTask(); }
    public String toString() { return component.getName(); }
    public void ancestorAdded(AncestorEvent event) { addSlackTime(); }
    public void ancestorRemoved(AncestorEvent event) { removeSlackTime(); }
    public void ancestorMoved(AncestorEvent event) {}
    /**
     * Two enablers are equal when they drive the same component, or when both have none, whatever
     * their methods or business logic.
     */
    public boolean equals(Object o) {
        if (this==o) return true;
        if (!(o instanceof ComponentEnabler)) return false;
        ComponentEnabler globalAction = (ComponentEnabler)o;
        Object t = component;
        Object u = globalAction.component;
        if(t == u) return true;
        if(t == null || u == null) return false;
        return t.equals(u);
    }
}
