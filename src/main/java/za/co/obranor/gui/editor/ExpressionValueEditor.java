/*
 * Edits a cell's expression in a popup panel. startEditing records the edit site, works out the
 * column name and base class from the site's model, loads them and the current text into the
 * editor panel, and shows the panel over the cell. The panel's actions and the popup's hide or
 * cancel events end the edit through the site. stopEditing hides the popup and, when saving,
 * writes either the raw text or a parsed Expression back to the site. The ignorePopupEvents flag
 * keeps the popup's own hiding from starting a second stop.
 */
package za.co.obranor.gui.editor;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import za.co.obranor.eval.Expression;
import za.co.obranor.eval.ExpressionParser;
import za.co.obranor.eval.SimpleExpressionParser;
import za.co.obranor.gui.coledit.ColumnTableModel;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.editor.exp.ExpressionEditorPanel;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.model.RotateModel;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.util.PopupPanel;
import za.co.obranor.gui.util.PopupUtils;

public class ExpressionValueEditor implements AlternateValueEditor, PopupMenuListener, ActionListener {


    /** The editor panel. */
    protected ExpressionEditorPanel editorPanel = new ExpressionEditorPanel();

    /** The popup. */
    protected PopupPanel popup = createPopup();

    /** The site. */
    protected ValueEditSite site;
    /**
     * Set only while stopEditing hides the popup, so the popupMenuWillBecomeInvisible event that
     * hiding raises does not call site.stopEditing(false) again. It is reset in a finally block so
     * an exception while hiding cannot leave popup events ignored.
     */
    protected boolean ignorePopupEvents;

    /**
     * Instantiates a new expression editor.
     */
    public ExpressionValueEditor() {
        // Panel actions arrive in actionPerformed, where the action command decides whether the
        // edit is saved.
        editorPanel.addActionListener(this);

        popup.add(editorPanel, BorderLayout.CENTER);

        popup.addPopupMenuListener(this);

    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.obranor.gui.editor.AlternateValueEditor#getName()
     */
    public String getName() {
        return "Expression";
    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.obranor.gui.editor.ValueEditor#startEditing(za.co.obranor.gui.editor.ValueEditSite, int, int, int, int, java.awt.event.InputEvent)
     */
    public void startEditing(ValueEditSite site, int x, int y, int width, int height, InputEvent e) throws Exception {

        // Stored first, because stopEditing, displayDropDown and the popup and action listeners
        // all read this field.
        this.site = site;
        String param;
        Class type = null;
        // Three model shapes are tried in turn, each falling through to the next on
        // ClassCastException: a ColumnTableModel whose column model is an ExpColumnModel, an
        // ExpTableModel, and a RotateModel whose column model is an ExpTableModel holding a
        // BaseClassProvider as its first element. In each case the column name is taken from the
        // column at the site's edit row index.
        try {
            param = ((ColumnTableModel) site.getEditModel()).getColumnModel().getColumn(site.getEditRow()).getColumnName();
            type = ((ExpColumnModel) ((ColumnTableModel) site.getEditModel()).getColumnModel()).getBaseClass();
        } catch (ClassCastException x1) {

            try {
                param = ((ExpTableModel) site.getEditModel()).getColumnModel().getColumn(site.getEditRow()).getColumnName();

                type = ((ExpTableModel) site.getEditModel()).getColumnModel().getBaseClass();

            } catch (ClassCastException x2) {
                try {
                    param = ((RotateModel) site.getEditModel()).getColumnModel().getColumn(site.getEditRow()).getColumnName();

                    type = ((BaseClassProvider) ((ExpTableModel) ((RotateModel) site.getEditModel()).getColumnModel()).get(0)).getBaseClass();

                } catch (ClassCastException x3) {
                    // Only when all three casts fail are the three stack traces printed, and the
                    // edit is then refused with an exception.
                    x1.printStackTrace();
                    x2.printStackTrace();
                    x3.printStackTrace();
                    throw new Exception("Can not find base Class");
                }
            }
        }

        Object value = site.getEditValue();
        String exp;
        // A String is edited as it is, an Expression by its name, and null as empty text. Any
        // other value ends the edit at once without saving, and the panel is never shown.
        if (value instanceof String) {
            exp = (String) value;
        } else if ((value == null) || (value instanceof Expression)) {
            exp = (value == null) ? "" : ((Expression) value).getName();
        } else {
            stopEditing(false);
            return;
        }

        editorPanel.setExpressionDetails(param);
        editorPanel.setBaseClass(type);
        editorPanel.setExpression(exp);

        displayDropDown(new Rectangle(x, y, width, height));
        popup.requestFocus();

    }

    public String getReturnType() {
        return ("String, Expression");
    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.obranor.gui.editor.ValueEditor#isOkToStopEditing()
     */
    public boolean isOkToStopEditing() throws Exception {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.obranor.gui.editor.ValueEditor#stopEditing(boolean)
     */
    public void stopEditing(boolean saveChanges) throws Exception {
        try {
            ignorePopupEvents = true;
            popup.setVisible(false);
        } finally {
            ignorePopupEvents = false;
        }

        if (saveChanges) {
            // An edit type that can hold a String, such as String or Object, receives the panel
            // text unchanged. The String class is looked up once and cached in the static field.
            if (site.getEditType().isAssignableFrom((_java_lang_String == null) ? (_java_lang_String = classForName("java.lang.String")) : _java_lang_String)) {
                site.setEditValue(editorPanel.getExpression());
            } else {
                // Other edit types get an Expression parsed against the panel's base class. Empty
                // or null text is not parsed and clears the value to null. A parse exception
                // propagates out of stopEditing.
                String exp = editorPanel.getExpression();
                if ((exp != null) && (exp.length() > 0)) {
                    ExpressionParser parser = new SimpleExpressionParser();
                    parser.setExpressionBase(editorPanel.getBaseClass());
                    site.setEditValue(parser.parseExpression(exp));
                } else {
                    site.setEditValue(null);
                }
            }
        }
    }



    /*
     * (non-Javadoc)
     * 
     * @see za.co.obranor.gui.editor.ValueEditor#isAutoSaveChanges()
     */
    public boolean isAutoSaveChanges() {
        // Values reach the site only through stopEditing(true).
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.obranor.gui.editor.ValueEditor#getCellPainter(java.lang.Object)
     */
    public CellPainter getCellPainter(Object value) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.obranor.gui.editor.ValueEditor#addKeyListener(java.awt.event.KeyListener)
     */
    public void addKeyListener(KeyListener l) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.obranor.gui.editor.ValueEditor#removeKeyListener(java.awt.event.KeyListener)
     */
    public void removeKeyListener(KeyListener l) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see za.co.obranor.gui.editor.ValueEditor#isQuickEditor()
     */
    public boolean isQuickEditor() {
        return true;
    }

    /**
     * Creates the popup.
     * 
     * @return the popup panel
     */
    protected PopupPanel createPopup() {
        return new PopupPanel();
    }



    /**
     * Display drop down.
     * 
     * @param r the bounds of the edited cell
     */
    protected void displayDropDown(Rectangle r) {
        PopupUtils.showPopupContainingComponent(r, popup, site.getEditContainer(), editorPanel);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

    /**
     * A popup closed by any path other than stopEditing, such as a click outside it, ends the edit
     * without saving.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (!ignorePopupEvents) {
            site.stopEditing(false);
        }
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        if (!ignorePopupEvents) {
            site.stopEditing(false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Only the commit and clear commands save; every other command cancels the edit.
            // Exceptions from the site are printed instead of being passed on to the event
            // dispatcher.
            if ("commit".equals(e.getActionCommand()) || "clear".equals(e.getActionCommand())) {
                site.stopEditing(true);
            } else {
                site.stopEditing(false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }



    // # static convenience constructs

    private static Class _java_lang_String;


    /**
     * Turns a failed lookup into NoClassDefFoundError, an unchecked error, so callers need no
     * catch.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
