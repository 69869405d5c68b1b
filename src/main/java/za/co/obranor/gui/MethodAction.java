package za.co.obranor.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import za.co.obranor.gui.util.GuiUtils;

/**
 * Allows the specification of the action via a method name and instance.
 * The method is looked up as methodName(ActionEvent, Object) and is passed
 * the event and the optional param.
 *
 * If the action triggers a FAIL (Maybe your DB java code)<br>
 * Then use setExceptionListener to get your object to handle the process of handling (gui) this
 *
 */
public class MethodAction extends AbstractAction implements ExceptionListener {

  protected String methodName;  // the name of the method in the object
  protected Method method;
  protected Object object;      // the object that defines the method
  protected Object param;       // optional param to pass to method in the event
  protected ExceptionListener exceptionListener = this; // by default the  exception listener for anything that traps it is ourself

  /**
   * The target must be a public method (inherited counts) taking (ActionEvent, Object).
   */
  protected static final Class[] PARAMS = {MethodAction.actionEventClass == null ? (MethodAction.actionEventClass = classForName("java.awt.event.ActionEvent")) : MethodAction.actionEventClass, MethodAction.objectClass  == null ? (MethodAction.objectClass = classForName("java.lang.Object")) : MethodAction.objectClass};

  public MethodAction() {
    super();
  }

  public MethodAction(String methodName, Object object) {
    super();
    setMethodName(methodName);
    setObject(object);
  }

  /**
   * The copy shares method, object and param. If other handled its own exceptions, the copy
   * handles its own instead of reporting to other.
   */
  public MethodAction(MethodAction other) {
    methodName=other.methodName;
    method=other.method;
    object=other.object;
    param=other.param;
    exceptionListener = other.exceptionListener;
    if (exceptionListener == other) exceptionListener = this;
  }

  public void setMethodName(String methodName) {
    this.methodName=methodName;
    // Cleared so the next actionPerformed looks up the new name.
    this.method = null; // invalidating the Method Object
  }

  public String getMethodName() { return methodName; }

  public void setObject(Object object) { this.object=object; }

  public Object getObject() { return object; }

  public void setParam(Object param) { this.param=param; }

  public Object getParam() { return param; }

  public void setText(String text) { this.putValue(Action.NAME, text); }

  public String getText() { return (String)this.getValue(Action.NAME); }

  public void setToolTipText(String tip) { putValue(Action.SHORT_DESCRIPTION, tip); }

  public String getToolTipText() { return (String)getValue(Action.SHORT_DESCRIPTION); }

  public void setIcon(Icon icon) { putValue(Action.SMALL_ICON, icon); }

  public void setIcon(String iconName) { putValue(Action.SMALL_ICON, Icons.getIcon(iconName)); }

  public Icon getIcon() { return (Icon)getValue(Action.SMALL_ICON); }

  public void setAccelerator(KeyStroke keyStroke) { putValue(Action.ACCELERATOR_KEY,keyStroke); }

  public KeyStroke getAccelerator() { return (KeyStroke)getValue(Action.ACCELERATOR_KEY); }

  public void setExceptionListener(ExceptionListener l) {
    exceptionListener=l;
  }

  public ExceptionListener getExceptionListener() { return exceptionListener; }

  /**
   * Invokes the named method on the object, passing exceptions on to the
   * source component or else to the exception listener.
   *
   * @param e event
   */
  public void actionPerformed(ActionEvent e) {
    // Does nothing until both are set, the same case in which isEnabled reports false.
    if (object == null || methodName == null) return;

    if (method == null) { // lazy construction
      try {
        method = object.getClass().getMethod(methodName,PARAMS);
      }
      catch (NoSuchMethodException x) {
      // With no matching method the failure is reported as below and the event is ignored. method
      // stays null, so the lookup is retried on the next event.
      Object src = e.getSource();
      if (!(src instanceof Component && GuiUtils.dispatchExceptionBool((Component)src,x))) exceptionListener.handleException(this,x);
      return;
      }
    }

    try {
      // Exceptions thrown by the target arrive wrapped in InvocationTargetException.
      method.invoke(object,new Object[] {e, param});
    }
    catch (Exception x) {
      Object src = e.getSource();
      // The source component gets the first chance. The listener is asked only when it declines.
      if (src instanceof Component && GuiUtils.dispatchExceptionBool((Component)src,x)) return;

      // The default listener is this action, which returns true and does nothing, so the exception
      // is dropped.
      exceptionListener.handleException(this,x);
    }
  }

  public boolean isEnabled() {
    return super.isEnabled() && object != null && methodName != null;
  }

  public boolean handleException(Object source, Throwable x) {
    return true; // we handled this
  }

  static Class actionEventClass; // so we don't reload it a zillion times in the static loaders
  static Class objectClass;

  /**
   * This turns the checked exception into an Error so PARAMS can be built in a static initialiser.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
