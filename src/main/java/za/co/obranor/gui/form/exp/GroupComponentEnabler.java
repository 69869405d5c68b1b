/*
 * Drives the enabled state of a list of Swing components from one boolean method run through an
 * ExpMethodAction. The first component in the list is the reference: runSlackTask compares the
 * result against it and updates all components only when it differs, and addComponent copies its
 * state to each newcomer so the list stays uniform. Each component's shown and moved events add
 * this task to the SlackTimeRegistery, and hidden events remove it, with no flag tracking
 * registration. Mouse entry and clicks check at once. Setting the base class or business logic
 * triggers no check.
 */
package za.co.obranor.gui.form.exp;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.exp.ExpMethodAction;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.slacktime.SlackTimeRegistery;
import za.co.obranor.gui.slacktime.SlackTimeTask;

public class GroupComponentEnabler implements SlackTimeTask, ExceptionListener, ComponentListener, MouseListener {
    protected ExpMethodAction isMethodEnabled = new ExpMethodAction();
    /**
     * Holds JComponents in the order they were added; index 0 is the reference whose state is
     * compared on each check.
     */
    protected List components = new ArrayList();
    public String getIsMethodEnabled() { return isMethodEnabled.getRunMethodString(); }
    /**
     * These setters do not start polling. Polling starts only when a component fires a shown or
     * moved event; a new method is checked once at once, as a new component is.
     */
    public void setIsMethodEnabled(String runMethod) { isMethodEnabled.setRunMethodString(runMethod); runSlackTask(); }
    public Class getBaseClass() { return isMethodEnabled.getBaseClass(); }
    public void setBaseClass(Class baseClass) { isMethodEnabled.setBaseClass(baseClass); }
    public void runSlackTask() {
        // An empty group returns before the method runs, so setIsMethodEnabled before any
        // addComponent has no effect yet.
        if(components.isEmpty())
            return;
        try {
            // A null result counts as enabled; a non-Boolean result throws ClassCastException,
            // which is passed to handleException.
            Boolean b = (Boolean)isMethodEnabled.runMethodAction(null);
            boolean enabled;
            if(b != null)
                enabled = b.booleanValue();
            else
                enabled = true;
            // Only the first component is compared, which relies on addComponent keeping the group
            // uniform. For example, with three enabled components and a false result, all three
            // are disabled; on the next false result none is touched.
            if(enabled != ((JComponent)components.get(0)).isEnabled()) {
                Iterator i = components.iterator();
                while(i.hasNext()) {
                    ((JComponent)i.next()).setEnabled(enabled);
                }
            }
        } catch(Exception e) {
            handleException(this, e);
        } // end of catch
    }
    public boolean handleException(Object source, Throwable x) { return isMethodEnabled.handleException(this, x); }
    public void setExceptionListener(ExceptionListener l) { isMethodEnabled.setExceptionListener(l); }
    public ExceptionListener getExceptionListener() { return isMethodEnabled.getExceptionListener(); }
    public TableModel getTableModel() { return isMethodEnabled.getTableModel(); }
    public void setTableModel(TableModel tableModel) { isMethodEnabled.setTableModel(tableModel); }
    /**
     * A new component copies the first component's state, then the group is checked, so a button
     * made disabled from its action does not wait for the first idle run.
     */
    public void addComponent(JComponent component) {
        component.addComponentListener(this);
        component.addMouseListener(this);
        components.add(component);
        // The list is already non-empty here, so get(0) exists; for the first component added this
        // just reads its own state back.
        component.setEnabled(((JComponent)components.get(0)).isEnabled());
        runSlackTask();
    }
    /**
     * A removed component keeps whatever enabled state it had; removing the first one makes the
     * next component the reference.
     */
    public void removeComponent(JComponent component) {
        component.removeComponentListener(this);
        component.removeMouseListener(this);
        components.remove(component);
    }
    /**
     * Unlike ComponentEnabler, every shown or moved event calls the registry, so repeated events
     * rely on the registry's own handling of a task added twice.
     */
    public void componentShown(ComponentEvent e) { SlackTimeRegistery.getInstance().addSlackTimeTask(this); }
    public void componentHidden(ComponentEvent e) { SlackTimeRegistery.getInstance().removeSlackTimeTask(this); }
    public BusinessLogic getBusinessLogic() { return (BusinessLogic)isMethodEnabled.getBaseObject(); }
    public void setBusinessLogic(BusinessLogic businessLogic) { isMethodEnabled.setBaseObject(businessLogic); }
    public void componentResized(ComponentEvent e) {
    }
    public void componentMoved(ComponentEvent e) { componentShown(e); }
    public void mouseClicked(MouseEvent e) { runSlackTask(); }
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) { runSlackTask(); }
}
