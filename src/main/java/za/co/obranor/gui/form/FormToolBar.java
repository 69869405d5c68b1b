/*
 * Shows an inner toolbar panel beside a small toggle button and hides or shows that panel each
 * time the button fires. Settings, models, names, config, business logic, save and load are passed
 * to the inner panel, which does the form work. This panel paints its background through the UI
 * delegate of a JToolBar that is never added to the hierarchy, so componentResized and
 * componentMoved keep that toolbar's bounds equal to this panel's.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;

import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.table.TableModel;

import za.co.obranor.config.Config;
import za.co.obranor.gui.FlatButton;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.util.WrappedException;

/**
 * A FormToolBar is a container which places its components in an inner
 * toolbar panel and which, upon request, can hide that panel leaving only a
 * single small button visible.
 * 
 * <P>
 * All the save/load/setModel/setColumnModel mechanism is done by nesting all
 * these calls into the inner panel contained within this FormToolBar.
 * 
 * @see FormPanel#save()
 */
public class FormToolBar extends FormPanel implements ActionListener, ComponentListener {

	/**
	 * Used only as a painting source for paintComponent; its bounds follow this panel through the
	 * ComponentListener methods.
	 */
	private JToolBar jToolBar = new JToolBar();
	private FormInnerToolBar fp;
	private FormToolBarToggleButton button = new FormToolBarToggleButton();
	private boolean showText = true;

	public FormToolBar() {
		super();
		// The inner panel comes from an overridable factory and must exist before it is laid out
		// in column 1.
		fp = createFormInnerToolBar();
		addComponentListener(this);
		java.awt.GridBagConstraints c;
		c = getFormLayout().createDefaultConstraints();
		button.setName("toolbarButton");
		button.addActionListener(this);
		c.anchor = java.awt.GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = java.awt.GridBagConstraints.VERTICAL;
		// The button sits in column 0 with no horizontal weight, so at first all extra width goes
		// to the inner panel.
		add(button, c);
		c = getFormLayout().createDefaultConstraints();
		c.anchor = java.awt.GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = java.awt.GridBagConstraints.BOTH;
		add(fp, c);
	}

	protected FormInnerToolBar createFormInnerToolBar() {
		return new FormInnerToolBar(this);
	}

	public FormToolBar(String name) {
		this();
		// Example: name "tools" leaves this panel named "toolsbase" and the inner panel named
		// "tools".
		setNameNoLoad(name);
	}

	/**
	 * @return Returns the showText.
	 */
	public boolean isShowText() {
		return showText;
	}

	/**
	 * @param showText
	 *          The showText to set.
	 */
	public void setShowText(boolean showText) {
		this.showText = showText;
		// Only FlatButton instances now in the inner panel are updated; components added later
		// keep their own setting.
		java.awt.Component[] components = fp.getComponents();
		for (int i = 0, length = components.length; i < length; i++) {
			java.awt.Component component = components[i];
			if (component instanceof FlatButton) {
				FlatButton button;
				button = (FlatButton) component;
				button.setShowText(showText);
			}
		}
	}

	/**
	 * @return Returns whether the minimize button is visible.
	 */
	public boolean isAllowMinimize() {
		return button.isVisible();
	}

	/**
	 * @param allowMinimize
	 *          Whether the minimize button is visible.
	 */
	public void setAllowMinimize(boolean allowMinimize) {
		button.setVisible(allowMinimize);
	}

	/**
	 * @see javax.swing.JComponent#setBackground(java.awt.Color)
	 */
	public void setBackground(java.awt.Color background) {
		super.setBackground(background);
		// The null checks cover calls made while the superclass constructor runs, before fp and
		// button are assigned.
		if (fp != null) {
			fp.setBackground(background);
		}
		if (button != null) {
			button.setBackground(background);
		}
	}

	/**
	 * button has been pressed.
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		// The button has already flipped up, so up means expanded and the inner panel is shown.
		fp.setVisible(button.up);
		java.awt.Container c = super.getParent();
		if (c != null) {
			java.awt.GridBagConstraints gbc = getFormLayout().getConstraints(button);
			// When expanded the button takes no extra width, leaving it to the inner panel; when
			// collapsed it absorbs the width the hidden panel gave up.
			if (button.up) {
				gbc.weightx = 0.0;
			} else {
				gbc.weightx = 1.0;
			}
			c.doLayout();
			c.validate();
			componentResized(null);
			c.repaint();
		}
	}

	public boolean isExpanded() {
		return button.up;
	}

	public void setExpanded(boolean expanded) {
		if (expanded != button.up) {
			// doClick goes through fireActionPerformed, which toggles up and calls
			// actionPerformed, so it is issued only when the state differs.
			button.doClick();
		}
	}

	/**
	 * @param config
	 *          The config to set.
	 */
	public void setConfigNoLoad(Config config) {
		fp.setConfigNoLoad(config);
	}

	public void setConfig(Config config) throws Exception {
		fp.setConfig(config);
	}

	public void setModel(TableModel model) {
		super.setModel(model);
		fp.setModel(model);
	}

	public void setColumnModel(ColumnModel newColumnModel) {
		super.setColumnModel(newColumnModel);
		fp.setColumnModel(newColumnModel);
	}

	public void setNameNoLoad(String name) {
		super.setNameNoLoad(name + "base");
		fp.setNameNoLoad(name);
	}

	public void setName(String name) {
		// Unlike setNameNoLoad, this panel keeps the plain name with no suffix, and the inner
		// panel receives setName.
		super.setNameNoLoad(name);
		fp.setName(name);
	}

	public void setBorder(Border border) {
	}

	public void displayFormEditor(InputEvent ev) {
		if (formEditor == null) {
			formEditor = createFormEditor();
			if (formEditor == null) {
				return;
			}
		}
		// The editor is created once and reused; a null factory result shows nothing. The inner
		// panel, not this wrapper, is handed to the editor.
		formEditor.displayFormEditor(fp, ev, fp);
	}

	public void save() {
		// Only the inner panel is saved; the FormPanel save of this outer panel is not invoked.
		fp.save();
	}

	public void load() throws WrappedException {
		fp.load();
	}

	/**
	 * @see za.co.obranor.gui.FormPanel#setBusinessLogic(za.co.obranor.gui.framework.BusinessLogic)
	 */
	public void setBusinessLogic(BusinessLogic businessLogic) {
		fp.setBusinessLogic(businessLogic);
	}

	/**
	 * @see za.co.obranor.gui.FormPanel#getBusinessLogic()
	 */
	public BusinessLogic getBusinessLogic() {
		return fp.getBusinessLogic();
	}

	/**
	 * Paints the background with the UI delegate of a JToolBar.
	 */
	protected void paintComponent(java.awt.Graphics g) {
		if (isOpaque()) {
			// super.paintComponent is not called, so when not opaque nothing is painted behind the
			// children.
			jToolBar.getUI().paint(g, jToolBar);
		}
	}

	/**
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public void componentResized(java.awt.event.ComponentEvent e) {
		jToolBar.setSize(getSize());
	}

	/**
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	public void componentMoved(java.awt.event.ComponentEvent e) {
		jToolBar.setLocation(getLocation());
	}

	/**
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public void componentShown(java.awt.event.ComponentEvent e) {
	}

	/**
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	public void componentHidden(java.awt.event.ComponentEvent e) {
	}

	public Component addToToolbar(Component comp) {
		// Adds to the inner panel, whereas add on this class places the component in the outer
		// grid.
		return fp.add(comp);
	}

	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		if (jToolBar != null) {
			jToolBar.setOpaque(isOpaque);
		}
		if (fp != null) {
			fp.setOpaque(isOpaque);
		}
		if (button != null) {
			button.setOpaque(isOpaque);
		}
	}
}
