/*
 * Searches a form for a CaptionLabel whose text contains the trimmed, lower-cased query, below
 * searchFrom or, when that is unset, below the field's own parent. It makes the match showing by
 * selecting enclosing tabs and cards, then outlines it. F3 continues from just after the previous
 * match, wrapping to the top. Committing the edit moves focus to the field beside the matched
 * label and resets the query. searchString, result and resultParent carry this state between
 * steps.
 */
package za.co.obranor.gui.form;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import lombok.SneakyThrows;
import za.co.obranor.gui.CaptionLabel;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.editor.StringValueEditor;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.ColumnModel;

public class FormSearchField extends FieldControl {

    String searchString;
    Container resultParent;
    private Container searchFrom;
    Component result;
    private Color textHighlight = UIManager.getColor("textHighlight");

    static Class formSearchFieldClass;

    /**
     * Builds the field's own model holding this object, with a single searchString column.
     * super.setModel and super.setColumnName are needed because this class makes both setters
     * no-ops.
     */
    @SneakyThrows
    public FormSearchField() {
        setName("searchField"); // NOI18N
        StringValueEditor editor = new StringValueEditor() {

            // The match is copied to c because result is cleared below before the queued focus
            // change runs.
            public void stopEditing(boolean saveChanges) throws Exception {
                if (saveChanges && FormSearchField.this.result != null) {
                    final Component c = FormSearchField.this.result;
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            FormSearchField.this.focusResult(c);
                        }
                    });
                }
                super.stopEditing(saveChanges);
                FormSearchField.this.clearParent(FormSearchField.this.resultParent);
                FormSearchField.this.searchString = ""; // NOI18N
                FormSearchField.this.result = null;
            }

            protected void updateEditValue() {
                super.updateEditValue();
                updateTextValid(FormSearchField.this.result != null);
            }

            public boolean isAutoSaveChanges() {
                return false;
            }
        };
        // F3 repeats the current query as a next-match search while the field or a child has
        // focus.
        registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                searchForString(searchString, true);
            }
        }, "search", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        editor.setContinuousUpdate(true);
        ExpTableModel model = new ExpTableModel();
        model.add(this);
        model.getColumnModel().setBaseClass(
                formSearchFieldClass == null ?
                (formSearchFieldClass = classForName("za.co.obranor.gui.form.FormSearchField")) :
                formSearchFieldClass
        );
        ExpColumn column = new ExpColumn("searchString", "searchString", "Search", 30, 0); // NOI18N
        column.setEditor(editor);
        column.setToolTip("Search for fields, F3 for next match");
        model.addColumn(column, 0);
        super.setModel(model);
        super.setColumnName("searchString"); // NOI18N
    }

    /**
     * For a caption label, focus goes to a sibling FieldControl with the same column model object
     * and column name. Otherwise it goes to the component itself, or past it when it cannot take
     * focus.
     */
    final void focusResult(Component result) {
        if (result == null) return;

        if (result instanceof CaptionLabel) {
            CaptionLabel label = (CaptionLabel) result;
            ColumnModel columnModel = label.getColumnModel();
            String columnName = label.getColumnName();
            Container parent = label.getParent();
            Component[] components = parent.getComponents();
            for (int i = 0; i < components.length; i++) {
                Component component = components[i];
                if (component instanceof FieldControl) {
                    FieldControl f = (FieldControl) component;
                    if (f.getColumnModel() == columnModel &&
                            columnName != null &&
                            columnName.equals(f.getColumnName())) {
                        f.requestFocus();
                        return;
                    }
                }
            }
        }
        if (result.isFocusable())
            result.requestFocus();
        else
            FocusManager.getCurrentManager().focusNextComponent(result);
    }

    public Container getSearchFrom() {
        return searchFrom;
    }

    public void setSearchFrom(Container searchFrom) {
        this.searchFrom = searchFrom;
    }

    public void setColumnName(String newColumnName) {
        // the column is fixed to searchString
    }

    public void setModel(TableModel model) {
        // the model is fixed to the field's own model
    }

    public String getSearchString() {
        return searchString;
    }

    /**
     * Only a changed, non-null query starts a fresh search from the top; the raw text is stored.
     */
    public void setSearchString(String searchString) {
        if (searchString != null && !searchString.equals(this.searchString))
            searchForString(searchString, false);
        this.searchString = searchString;
    }

    /**
     * For a next search, result still holds the previous match, and the walk skips up to and past
     * it. If nothing follows, result is null by then and a second walk returns the first match.
     * Example: labels A, B and C all match with B previous: A is skipped, B clears result, C is
     * returned. With C previous, the first walk ends empty and the second returns A.
     */
    public Component searchForString(String searchString, boolean isNext) {
        if (searchString == null) searchString = ""; // NOI18N
        searchString = searchString.trim().toLowerCase();
        if (searchString.length() == 0) {
            clearParent(resultParent);
            resultParent = null;
            return result = null;
        }
        if (!isNext) result = null;
        boolean b = result != null;
        result = searchForString(searchFrom == null ? getParent() : searchFrom, searchString);
        if (b && result == null)
            result = searchForString(searchFrom == null ? getParent() : searchFrom, searchString);
        clearParent(resultParent);
        resultParent = result == null ? null : result.getParent();
        showResult(result);
        return result;
    }

    /**
     * The outline is drawn straight onto the component's Graphics in a later event, queued after
     * makeShowing's selection changes. Because it is outside normal painting, the next repaint,
     * which clearParent forces, removes it.
     */
    private void showResult(final Component result) {
        clearParent(resultParent);
        if (result == null) return;
        makeShowing(result);
        clearParent(resultParent);
        Runnable runnable = new Runnable() {

            public void run() {
                if (!result.isShowing()) return;
                Graphics g = result.getGraphics();
                if (g == null) return;
                g.setColor(textHighlight);
                g.drawRect(0, 0, result.getWidth() - 1, result.getHeight() - 1);
            }
        };
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * A JComponent is repainted synchronously so an old outline is gone before a new one is drawn.
     */
    final void clearParent(Container resultParent) {
        if (resultParent != null) {
            if (resultParent instanceof JComponent)
                ((JComponent) resultParent).paintImmediately(0, 0, resultParent.getWidth(), resultParent.getHeight());
            else
                resultParent.repaint();
        }
    }

    private void makeShowing(Component result) {
        if (result.isShowing()) return;
        makeShowing(result.getParent(), result);
    }

    /**
     * Recurses to the top ancestor first so each outer level is showing before an inner one is
     * selected.
     */
    private void makeShowing(Container parent, Component child) {
        if (parent == null) return;
        makeShowing(parent.getParent(), parent);
        if (child.isShowing()) return;
        if (parent instanceof JTabbedPane)
            ((JTabbedPane) parent).setSelectedComponent(child);
        else if (parent instanceof FormTreeTab.ConentPanel) {
            FormTreeTab.ConentPanel conentPanel = (FormTreeTab.ConentPanel) parent;
            conentPanel.getFormTreeTab().setSelectedComponent(child);
           
        } else
        if (parent.getLayout() instanceof CardLayout)
            child.setVisible(true);
    }

    /**
     * Depth-first walk over each child and then its descendants. While result holds a previous
     * match, hits are not returned; reaching that match clears result so the next hit is returned.
     */
    private Component searchForString(Container parent, String searchString) {
        if (parent == null) return null;
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            Component result = searchForString(child, searchString);
            if (result == this.result) {
                result = null;
                this.result = null;
            }
            if (result != null && this.result == null) return result;
            if (child instanceof Container) {
                result = searchForString((Container) child, searchString);
                if (result != null && this.result == null) return result;
            }
        }
        return null;
    }

    private Component searchForString(Component component, String searchString) {
        if (component instanceof CaptionLabel)
            return searchForString((CaptionLabel) component, searchString);
        return null;
    }

    private Component searchForString(CaptionLabel component, String searchString) {
        if (component != null && testString(component.getText(), searchString))
            return component;
        return null;
    }

    /**
     * Skips this field. Matches by column caption, or, if that fails or its lookup throws, by the
     * string form of the value.
     */
    private Component searchForString(FieldControl component, String searchString) {
        if (component == this) return null;
        ColumnModel columnModel = component.getColumnModel();
        try {
            Column column = columnModel.getColumn(columnModel.getColumnIndex(component.getColumnName()));
            String value = column.getColumnCaption();
            if (testString(value, searchString))
                return component;
        } catch (Exception e) {
        }
        Object o = component.getValue();
        if (o != null && testString(o.toString(), searchString))
            return component;
        return null;
    }

    /**
     * s2 is already lower-case here; a null s1 never matches.
     */
    private boolean testString(String s1, String s2) {
        return s1 != null && (s1.toLowerCase().indexOf(s2) >= 0);
    }

    public void updateUI() {
        super.updateUI();
        this.textHighlight = UIManager.getColor("textHighlight");
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
