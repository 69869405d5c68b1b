package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;

import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.table.TableModel;

import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.model.ColumnModel;

/**
 * A FormTabbedPane is a container which can hold multiple other components that
 * need to be displayed in a space saving manner. Each component is presented on
 * a seperate tab with a label which the user can select to determine the
 * current component displayed.
 * 
 * <P>
 * If <b>any</b> settings on a FormTabbedPane has changed you must call the
 * save() method on that container. This will then call the save() method on all
 * containers contained within and any changes to these containers will then
 * propogate to the Config object which calls this method. This is the mechanism
 * used by Forms to save its settings to the connected Config object.
 * 
 * @see FormPanel#save()
 * @see Form#save()
 */

public class FormTabbedPane extends FormPanel implements PropertyChangeListener, MouseListener {

	/**
	 * Created once and reused; addTabbedPane places it in this panel with the first tab and
	 * removeTabbedPane takes it out after the last tab.
	 */
	JTabbedPane tabPane = new JTabbedPane();

	public FormTabbedPane() {
	}

	public FormTabbedPane(String name) {
		super(name);
	}

    /**
     * Runs on every addTab, but adds the pane only once because it looks for the child named
     * "tabbedPane".
     */
    private void addTabbedPane() {
        if (getComponent("tabbedPane") == null) {
            tabPane.addMouseListener(this);
            tabPane.setName("tabbedPane");
            java.awt.GridBagConstraints c = getFormLayout().createDefaultConstraints();
            c.anchor = java.awt.GridBagConstraints.CENTER;
            c.gridwidth = 2;
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.fill = java.awt.GridBagConstraints.BOTH;
            // super.add is needed because this class's add overloads all route to addTab.
            super.add(tabPane, c);
        }
    }

	/**
	 * Only removes the pane when no tabs remain, so the pane and its mouse listener go and return
	 * together with addTabbedPane.
	 */
	private void removeTabbedPane() {
		if (tabPane.getTabCount() == 0) {
			super.remove(tabPane);
			tabPane.removeMouseListener(this);
		}
	}

	/**
	 * Saves this panel's own settings, then each tab's. Every tab must be a Form here, or the cast
	 * throws ClassCastException.
	 */
	public void save() {
		super.save();
		Component[] components = tabPane.getComponents();
		for (int i = components.length - 1; i >= 0; i--) {

			Form panel = (Form) components[i];
			panel.save();
		}
	}

	/**
	 * Add a tab to the tabbed pane.
	 * <p>
	 * A Form is labelled with its title, or its name when it has no title, and
	 * its border is removed; any other component is labelled with its name.
	 * 
	 * @param comp
	 *          The panel or any other component to add to this tabbedpane.
	 * @return comp
	 * @see #removeTab(Component)
	 */
	public Component addTab(Component comp) {
		addTabbedPane();
		if (comp instanceof Form) {
			// A Form added here must also be a FormPanel, or this cast throws.
			FormPanel panel = (FormPanel) comp;
			String s = panel.getTitle();
			if (s == null) {
				s = panel.getName();
			}
			if (s == null) {
				s = "";
			}

			tabPane.addTab(s, panel);
			// The listener is registered before the border is cleared. The resulting event carries
			// a null new value, which propertyChange ignores, so no loop follows.
			panel.addPropertyChangeListener("border", this);
			panel.setBorder(null);

		} else {
			// Non-Form tabs are labelled by their name, which may be null.
			tabPane.addTab(comp.getName(), comp);
		}
		return comp;
	}

	/**
	 * Remove a tab from the tabbed pane.
	 * <p>
	 * If the tab has not been added before then the remove will have no effect
	 * and the original container will be returned.
	 * 
	 * @param comp
	 *          The panel or any other component to remove to this tabbedpane.
	 * @return comp
	 * @see #addTab(Component)
	 */
	public Component removeTab(Component comp) {
		tabPane.remove(comp);
		comp.removePropertyChangeListener("border", this);
		removeTabbedPane();
		return comp;
	}

	protected FormEditor createFormEditor() {
		return new TabFormEditor();
	}

	/**
	 * Every add overload becomes addTab. Index and constraints are ignored, so tabs are always
	 * appended.
	 */
	public Component add(Component comp) {
		return addTab(comp);
	}

	public Component add(String name, Component comp) {
		comp.setName(name);
		return addTab(comp);
	}

	public Component add(Component comp, int index) {
		return addTab(comp);
	}

	public void add(Component comp, Object constraints) {
		addTab(comp);
	}

	public void add(Component comp, Object constraints, int index) {
		addTab(comp);
	}

	public void remove(Component comp) {
		removeTab(comp);
	}

	/**
	 * Direct children are searched first, which is how "tabbedPane" is found. Tabs are then
	 * searched from last to first.
	 */
	public Component getComponent(String name) {
		Component c = super.getComponent(name);
		if (c == null) {
			for (int i = tabPane.getComponentCount() - 1; i >= 0; i--) {
				c = tabPane.getComponent(i);
				if (c.getName() != null && c.getName().equals(name)) {
					return c;
				}
			}
			return null;
		}
		return c;
	}

	/**
	 * Set the TableModel for the underlying table.
	 * <p>
	 * The model cannot be set on the tabbedpane directly, but is iterated through
	 * all the FormPanel's added to the tabbedPane They all show data from the
	 * same model.
	 */
	public void setModel(TableModel model) {
		// Every tab must be a FormPanel, since each one is cast to receive the same model.
		super.setModel(model);
		Component[] components = tabPane.getComponents();
		for (int i = components.length - 1; i >= 0; i--) {
			FormPanel panel = (FormPanel) components[i];
			panel.setModel(model);
		}
	}

	/**
	 * Set the ColumnModel to use to get field settings from.
	 * <p>
	 * The model cannot be set on the tabbedpane directly, but is iterated through
	 * all the FormPanel's added to the tabbedPane They all use the same
	 * ColumnModel for settings.
	 * 
	 * @param newColumnModel
	 *          contains all fields and their settings for this tabwindow.
	 * @see #setModel(TableModel)
	 */
	public void setColumnModel(ColumnModel newColumnModel) {
		super.setColumnModel(newColumnModel);
		Component[] components = tabPane.getComponents();
		for (int i = components.length - 1; i >= 0; i--) {
			FormPanel panel = (FormPanel) components[i];
			panel.setColumnModel(newColumnModel);
		}
	}

	/**
	 * Ignoring every border keeps this container borderless whatever the caller sets.
	 */
	public void setBorder(Border border) {
	}

	/**
	 * Only "border" events from tab panels arrive here. A non-null border retitles the tab and is
	 * cleared again. The null from that clearing falls through untouched.
	 */
	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		FormPanel panel = (FormPanel) evt.getSource();
		if (evt.getNewValue() != null) {
			int x = tabPane.indexOfComponent(panel);
			// The source is no longer a tab in this pane.
			if (x == -1) {
				return;
			}
			tabPane.setTitleAt(x, panel.getTitle());
			panel.setBorder(null);
		}
	}

	public void mouseClicked(java.awt.event.MouseEvent e) {
		// Opens the form editor only on real click events whose modifiers match editFormMouse.
		if (editFormMouse != null) {
			if (((e.getModifiers() == editFormMouse.getModifiers()) || (1200
			    + e.getModifiers() == editFormMouse.getModifiers()))
			    && e.getID() == MouseEvent.MOUSE_CLICKED) {
				displayFormEditor(e);
			}
		}
	}

	public void mousePressed(java.awt.event.MouseEvent e) {
	}

	public void mouseReleased(java.awt.event.MouseEvent e) {
	}

	public void mouseEntered(java.awt.event.MouseEvent e) {
	}

	public void mouseExited(java.awt.event.MouseEvent e) {
	}

	public java.awt.Color getForeground() {
		return super.getForeground();
	}

	public void setForeground(java.awt.Color fg) {
		super.setForeground(fg);
		// If a superclass constructor calls these setters, tabPane is still null, because field
		// initializers run after super().
		if (tabPane != null) {
			int i = tabPane.getTabCount();
			while (--i >= 0) {
				// Each tab's title colour comes from its own component, not from fg.
				tabPane.setForegroundAt(i, tabPane.getComponentAt(i).getForeground());
			}
		}
	}

	public java.awt.Color getBackground() {
		return super.getBackground();
	}

	public void setBackground(java.awt.Color bg) {
		super.setBackground(bg);
		if (tabPane != null) {
			int i = tabPane.getTabCount();
			while (--i >= 0) {
				tabPane.setBackgroundAt(i, tabPane.getComponentAt(i).getBackground());
			}
		}
	}

	public java.awt.Font getFont() {
		return super.getFont();
	}

	public void setFont(java.awt.Font font) {
		super.setFont(font);
		if (tabPane != null)
			tabPane.setFont(font);
	}

	public boolean isOpaque() {
		return super.isOpaque();
	}

	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		if (tabPane != null) {
			tabPane.setOpaque(isOpaque);
		}
	}

    public JTabbedPane getTabPane() {
        return tabPane;
    }
}
