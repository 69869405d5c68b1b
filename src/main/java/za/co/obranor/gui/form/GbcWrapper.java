package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;

import za.co.obranor.gui.FormPanel;

/**
 * One row of a form editor's component list: a component of the form together with the
 * GridBagConstraints it is laid out with. The constraints are the layout's own object, so the
 * setters below change the layout directly. Rows sort as the form lays them out, top to bottom,
 * then left to right; a wrapper equals its own component as well as another wrapper of it.
 */
public class GbcWrapper implements Comparable {

	Component comp;

	GridBagConstraints gbc;

	public GbcWrapper(Component comp, GridBagConstraints gbc) {
		this.comp = comp;
		this.gbc = gbc;
	}

	public Component getComp() {
		return comp;
	}

	public GridBagConstraints getConstraints() {
		return gbc;
	}

	public String getName() {
		return comp.getName();
	}

	/**
	 * The component's class name without its package.
	 */
	public String getType() {
		String s = comp.getClass().getName();
		return s.substring(s.lastIndexOf('.') + 1);
	}

	public int getGridx() {
		return gbc.gridx;
	}

	public void setGridx(int x) {
		gbc.gridx = x;
		relayout();
	}

	public int getGridy() {
		return gbc.gridy;
	}

	public void setGridy(int y) {
		gbc.gridy = y;
		relayout();
	}

	public int getGridwidth() {
		return gbc.gridwidth;
	}

	public void setGridwidth(int w) {
		gbc.gridwidth = w;
		relayout();
	}

	public int getGridheight() {
		return gbc.gridheight;
	}

	public void setGridheight(int h) {
		gbc.gridheight = h;
		relayout();
	}

	public double getWeightx() {
		return gbc.weightx;
	}

	public void setWeightx(double w) {
		gbc.weightx = w;
		relayout();
	}

	public double getWeighty() {
		return gbc.weighty;
	}

	public void setWeighty(double w) {
		gbc.weighty = w;
		relayout();
	}

	/**
	 * An Integer, as the keys of the editor's anchor list are.
	 */
	public Integer getAnchor() {
		return new Integer(gbc.anchor);
	}

	public void setAnchor(Integer anchor) {
		gbc.anchor = anchor.intValue();
		relayout();
	}

	public int getFill() {
		return gbc.fill;
	}

	public void setFill(int fill) {
		gbc.fill = fill;
		relayout();
	}

	/**
	 * The name of the component that takes the focus after this one, or "(default)" for none, the
	 * choice the editor lists first.
	 */
	public String getNextFocus() {
		Component c = null;
		if (comp instanceof JComponent) {
			c = ((JComponent) comp).getNextFocusableComponent();
		}
		return c == null || c.getName() == null ? "(default)" : c.getName();
	}

	/**
	 * Stored in the form's focus map, so it is saved with the form.
	 */
	public void setNextFocus(String next) {
		if (!(comp instanceof JComponent)) {
			return;
		}
		if (next == null || next.equals("(default)")) {
			next = null;
		}
		Container parent = comp.getParent();
		if (parent instanceof FormPanel) {
			((FormPanel) parent).setNextFocus((JComponent) comp, next);
		}
	}

	protected void relayout() {
		Container parent = comp.getParent();
		if (parent != null) {
			parent.invalidate();
			parent.validate();
			parent.repaint();
		}
	}

	public int compareTo(Object o) {
		GridBagConstraints c = ((GbcWrapper) o).gbc;
		if (gbc.gridy != c.gridy) {
			return gbc.gridy < c.gridy ? -1 : 1;
		}
		if (gbc.gridx != c.gridx) {
			return gbc.gridx < c.gridx ? -1 : 1;
		}
		return 0;
	}

	public boolean equals(Object o) {
		if (o instanceof GbcWrapper) {
			return ((GbcWrapper) o).comp == comp;
		}
		return o == comp;
	}

	public int hashCode() {
		return comp.hashCode();
	}

	public String toString() {
		return comp.getName();
	}
}
