/*
 * Swing action that, when fired, evaluates a parsed expression against a base object to find a
 * call target and then reflectively calls a named method on that target. The method is described
 * by a string such as "getLogic().save(ActionEvent)". setRunMethodString splits off the target
 * expression and the parameter type names, parses the expression against the base class, and looks
 * the method up through the PARAMS table of type names. Parsing needs a base class, taken from
 * setBaseClass or from the first base object, so a string set earlier is parsed once setBaseObject
 * supplies one. On each firing, runMethodAction fills arguments by declared parameter type from
 * the event, the table model, the base object or the action itself. The action reports itself
 * disabled until both a base object and a parsed expression exist, and failures go to the source
 * component or the ExceptionListener.
 */
package za.co.obranor.gui.exp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.table.TableModel;

import za.co.obranor.config.DelimListParser;
import za.co.obranor.eval.Expression;
import za.co.obranor.eval.ExpressionParser;
import za.co.obranor.eval.ParseException;
import za.co.obranor.eval.SimpleExpressionParser;
import za.co.obranor.gui.BusinessPanel;
import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.util.Debug;
import za.co.obranor.gui.util.GuiUtils;

public class ExpMethodAction extends AbstractAction implements BaseClassProvider {

    /**
     * Maps each parameter type name allowed inside the parentheses of the run method string to its
     * Class; setRunMethodString uses it to build the signature passed to getMethod.
     */
    static Map PARAMS = new HashMap();

    protected Class baseClass;

    protected Expression runMethod;
    protected Object baseObject;
    protected ExceptionListener exceptionListener;
    protected Method runMethodMethod;
    protected TableModel tableModel;
    protected String runMethodString;

    /**
     * Lazily cached Class objects, filled through classForName the first time the static block or
     * runMethodAction needs them; runMethodAction compares declared parameter types against these.
     */
    static Class actionEventClass;
    static Class objectClass;
    static Class expTableModelClass;
    static Class tableModelClass;
    static Class businessPanelClass;
    static Class businessLogicClass;
    static Class expMethodActionClass;

    static {
        // Each entry reuses the cached Class if set, otherwise loads it and stores it in the
        // cache; a missing class makes classForName throw NoClassDefFoundError, which fails class
        // initialization.
        PARAMS.put("ActionEvent",
                actionEventClass == null ? (actionEventClass =
                        classForName("java.awt.event.ActionEvent"))
                : actionEventClass);
        PARAMS.put("Object",
                objectClass == null ? (objectClass = classForName("java.lang.Object"))
                : objectClass);
        PARAMS.put("ExpTableModel",
                expTableModelClass == null ? (expTableModelClass =
                        classForName("za.co.obranor.gui.exp.ExpTableModel"))
                : expTableModelClass);
        PARAMS.put("ActionEvent",
                actionEventClass == null ? (actionEventClass =
                        classForName("java.awt.event.ActionEvent"))
                : actionEventClass);
        PARAMS.put("TableModel",
                tableModelClass == null ? (tableModelClass =
                        classForName("javax.swing.table.TableModel")) : tableModelClass);
        PARAMS.put("BusinessPanel",
                businessPanelClass == null ? (businessPanelClass =
                        classForName("za.co.obranor.gui.BusinessPanel")) : businessPanelClass);
        PARAMS.put("BusinessLogic",
                businessLogicClass == null ? (businessLogicClass =
                        classForName("za.co.obranor.gui.framework.BusinessLogic"))
                : businessLogicClass);
        PARAMS.put("ExpMethodAction",
                expMethodActionClass == null ? (expMethodActionClass =
                        classForName("za.co.obranor.gui.exp.ExpMethodAction"))
                : expMethodActionClass);
    }

    public ExpMethodAction() {
        super();
    }

    public ExpMethodAction(String text) {
        super(text);
    }

    public ExpMethodAction(String text, Icon icon) {
        super(text, icon);
    }

    public Object getBaseObject() {
        return baseObject;
    }

    /**
     * Only the first non-null base object decides baseClass, and a later object of another class
     * keeps the earlier class. If a run method string arrived before any base class, it has not
     * been parsed yet, so it is parsed here, and that is what lets the action become enabled.
     */
    public void setBaseObject(Object baseObject) {
        this.baseObject = baseObject;
        if (baseObject != null && baseClass == null) {
            baseClass = baseObject.getClass();
        }
        if (baseClass != null) {
            ExpressionParser parser = new SimpleExpressionParser();
            parser.setExpressionBase(baseClass);
            if (runMethod == null && runMethodString != null) {
                setRunMethodString(runMethodString);
            }
        }
        checkEnabled();
    }

    public TableModel getTableModel() {
        // Without an explicitly set model, falls back to the model of a BusinessLogic base object;
        // otherwise returns the field, possibly null.
        if (tableModel == null && baseObject != null && baseObject instanceof BusinessLogic) {
            return ((BusinessLogic) baseObject).getTableModel();
        }
        return tableModel;
    }

    public void setTableModel(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    public String getRunMethodString() {
        return runMethodString;
    }

    public void setRunMethodString(String method) {
        runMethodString = method;
        if (runMethodString != null && runMethodString.length() > 0) {
            String exp;
            String methodName;
            String params;

            // Splits at the last dot: "getLogic().save(ActionEvent)" gives expression "getLogic()"
            // and method part "save(ActionEvent)". With no dot, or a dot at index 0, the whole
            // string is the method part and the target expression is "this".
            int dotIndex = runMethodString.lastIndexOf('.');
            if (dotIndex <= 0) {
                methodName = runMethodString;
                exp = "this";
            } else {
                exp = runMethodString.substring(0, dotIndex);
                methodName = runMethodString.substring(dotIndex + 1);
            }
            // Takes the text between the first parenthesis and the last character as parameter
            // names, so the string must end with ")". For example, "save(ActionEvent)" gives
            // "save" and "ActionEvent", while "save()" gives an empty list. Without a parenthesis
            // the method name is used as is.
            dotIndex = methodName.indexOf('(');
            if (dotIndex <= 0) {
                params = "";
            } else {
                params = methodName.substring(dotIndex + 1, methodName.length() - 1);
                methodName = methodName.substring(0, dotIndex);
            }
            // With no base class yet, parsing waits for setBaseObject. A ParseException clears
            // runMethod, which disables the action.
            if (baseClass != null) {
                ExpressionParser parser = new SimpleExpressionParser();
                parser.setExpressionBase(baseClass);
                try {
                    runMethod = parser.parseExpression(exp);
                } catch (ParseException e) {
                    runMethod = null;
                    e.printStackTrace();
                }
            }
            if (runMethod != null) {
                Class[] clazz;
                // Names missing from PARAMS are skipped, so they add no type to the signature. An
                // empty list leaves clazz null, which Class.getMethod treats as no parameters.
                if (params != null && params.length() > 0) {
                    DelimListParser dl = new DelimListParser(params);
                    List l = new ArrayList();
                    while (dl.hasNext()) {
                        String s = dl.nextString();
                        Object o = PARAMS.get(s);
                        if (o != null) {
                            l.add(o);
                        }
                    }
                    clazz = new Class[l.size()];
                    l.toArray(clazz);
                } else {
                    clazz = null;
                }
                try {
                    // Class.getMethod finds only public methods, inherited ones included, whose
                    // parameter types match exactly; a lookup failure goes to handleException.
                    runMethodMethod = runMethod.getType().getMethod(methodName, clazz);
                } catch (Exception e) {
                    handleException(this, e);
                }
            }
            checkEnabled();
        } else {
            // An empty or null string clears the expression, so isEnabled returns false.
            runMethod = null;
        }
    }

    public Class getBaseClass() {
        return baseClass;
    }

    /**
     * Sets the class only and parses nothing. setRunMethodString parses right away only if the
     * base class is already set.
     */
    public void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    public void actionPerformed(ActionEvent e) {
        runMethodAction(e);
    }

    /**
     * Evaluates the expression on the base object to get the call target, then builds one argument
     * per declared parameter, invokes the method and returns its result. Returns null without
     * calling anything when the base object, expression, target or Method is missing.
     */
    public Object runMethodAction(ActionEvent e) {
        try {
            if (baseObject != null && runMethod != null) {
                Object o = runMethod.get(baseObject);
                if (runMethodMethod != null && o != null) {
                    Class[] clazz = runMethodMethod.getParameterTypes();
                    int length = clazz.length;
                    Object[] obj = new Object[length];
                    TableModel tableModel = getTableModel();
                    // Arguments are chosen by exact Class equality, so a parameter declared as a
                    // subtype or any unlisted type stays null. Object gets the table model or,
                    // without one, this action; ExpTableModel and BusinessLogic are filled only
                    // when the model or base object has that type.
                    for (int i = length - 1; i >= 0; i--) {
                        Class aClass = clazz[i];
                        if (aClass.equals(actionEventClass == null ? (actionEventClass = classForName("java.awt.event.ActionEvent")) : actionEventClass)) {
                            obj[i] = e;
                        } else if (aClass.equals(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)) {
                            if (tableModel != null) {
                                obj[i] = tableModel;
                            } else {
                                obj[i] = this;
                            }
                        } else if (aClass.equals(businessPanelClass == null ? (businessPanelClass = classForName("za.co.obranor.gui.BusinessPanel")) : businessPanelClass)) {
                            obj[i] = baseObject;
                        } else if (aClass.equals(expMethodActionClass == null ? (expMethodActionClass = classForName("za.co.obranor.gui.exp.ExpMethodAction")) : expMethodActionClass)) {
                            obj[i] = this;
                        } else if (aClass.equals(expTableModelClass == null ? (expTableModelClass = classForName("za.co.obranor.gui.exp.ExpTableModel")) : expTableModelClass)) {
                            if (tableModel instanceof ExpTableModel) {
                                obj[i] = tableModel;
                            }
                        } else if (aClass.equals(tableModelClass == null ? (tableModelClass = classForName("javax.swing.table.TableModel")) : tableModelClass)) {
                            obj[i] = tableModel;
                        } else if (aClass.equals(businessLogicClass == null ? (businessLogicClass = classForName("za.co.obranor.gui.framework.BusinessLogic")) : businessLogicClass)) {
                            if (baseObject instanceof BusinessLogic) {
                                obj[i] = baseObject;
                            }
                        }
                    }
                    return runMethodMethod.invoke(o, obj);
                }
            }
        } catch (Exception ex) {
            // Errors are reported only when an event is present. The event's source component may
            // consume them through GuiUtils; otherwise handleException gets them. With a null
            // event the exception is dropped and null is returned.
            if (e != null) {
                Object src = e.getSource();
                if (src instanceof Component && GuiUtils.dispatchExceptionBool((Component) src, ex)) {
                    return null;
                }
                handleException(this, ex);
            }
        }
        return null;
    }

    /**
     * Walks up the parent chain from the given component and returns the first BusinessPanel, or
     * null once the top is passed without finding one.
     */
    protected BusinessPanel getBusinessPanel(Component component) {
        if (component == null) {
            return null;
        } else if (component instanceof BusinessPanel) {
            return (BusinessPanel) component;
        } else {
            return getBusinessPanel(component.getParent());
        }
    }

    public void setText(String text) {
        putValue(Action.NAME, text);
    }

    public String getText() {
        return (String) getValue(Action.NAME);
    }

    public void setToolTipText(String tip) {
        putValue(Action.SHORT_DESCRIPTION, tip);
    }

    public String getToolTipText() {
        return (String) getValue(Action.SHORT_DESCRIPTION);
    }

    public void setIcon(Icon icon) {
        putValue(Action.SMALL_ICON, icon);
    }

    public Icon getIcon() {
        return (Icon) getValue(Action.SMALL_ICON);
    }

    /**
     * Keeps the name under the "iconName" key so getIconName can return it, and resolves the
     * actual icon through Icons.
     */
    public void setIconName(String iconName) {
        putValue("iconName", iconName);
        putValue(Action.SMALL_ICON, Icons.getIcon(iconName));
    }

    public String getIconName() {
        return (String) getValue("iconName");
    }
    

    /**
     * Forwards to the exception listener and returns its answer; without a listener the error is
     * only logged and false means it was not handled.
     */
    public boolean handleException(Object source, Throwable x) {
        if (exceptionListener != null) {
            return exceptionListener.handleException(source, x);
        } else {
            Debug.println("Unhandled Exception (should not happen):", x);
            return false;
        }
    }
    public void setExceptionListener(ExceptionListener l) {
      exceptionListener = l;
    }
    public ExceptionListener getExceptionListener() {
      return exceptionListener;
    }
    
    /**
     * The action is only enabled when a base object and a run method
     * expression are available.
     */
    public boolean isEnabled() {
        if (baseObject == null || runMethod == null) {
            return false;
        } else {
            return super.isEnabled();
        }
    }

    private void checkEnabled() {
        // Acts only once both a base object and a run method are present. isEnabled was false
        // until then, so buttons made from this action before are told it changed.
        if (baseObject != null && runMethod != null) {
            firePropertyChange("enabled", Boolean.FALSE, Boolean.valueOf(isEnabled()));
        }
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the method can be used
     * in static initializers and field expressions without a throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    }
