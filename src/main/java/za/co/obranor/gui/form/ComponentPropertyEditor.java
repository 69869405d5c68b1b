/*
 * Edits the properties of the components owned by the first form item in the inherited model. A
 * choice field bound to currentComponent lists that item's components and shows each by its
 * component name. setProperties loads the list and selects its first entry. setCurrentComponent
 * then rebuilds two grids: one has a row header of the bean property names the introspector
 * reports for the component's class, and the other edits the item's extra properties for that
 * component. clearComponentModel empties both grids before each rebuild, and clear also empties
 * it.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.coledit.ColumnTableModel;
import za.co.obranor.gui.editor.ChoiceValueEditor;
import za.co.obranor.gui.editor.ComponentValueEditor;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.grid.RowHeader;
import za.co.obranor.gui.model.RotateModel;
import za.co.obranor.gui.painter.StringCellPainter;
import za.co.obranor.gui.util.ComponentPropertyIntrospector;

public class ComponentPropertyEditor extends PropertyEditor {
	/**
	 * The same layout instance is given to rootPanel, componentPanel and notRequiredPanel.
	 */
	private GridBagLayout gb = new GridBagLayout();
	private JPanel rootPanel = new JPanel(gb);
	private JPanel componentPanel = new JPanel(gb);
	private JPanel notRequiredPanel = new JPanel(gb);
	protected JLabel fcLabel = new JLabel("Component");
	protected FieldControl fcComps = new FieldControl("fcComps");
	protected ChoiceValueEditor editorComps = new ChoiceValueEditor();
	protected ExpTableModel modelComps = new ExpTableModel("modelComps");
	protected ComponentPainter painterComp = new ComponentPainter(this);
	/**
	 * Set by setCurrentComponent and reached by fcComps through its "currentComponent" target
	 * expression.
	 */
	protected Component currentComponent;
	
	/**
	 * Chain for the upper grid: modelGridComps holds the one current component, compRotateModel
	 * wraps it for compGrid, and colCompsTableModel feeds the property names to propertyCompNames.
	 */
	protected RotateModel compRotateModel = new RotateModel();
	protected ExpTableModel modelGridComps = new ExpTableModel();
	protected ColumnTableModel colCompsTableModel = new ColumnTableModel();
	protected DecoratedGrid compGrid = new DecoratedGrid("compGrid");
	protected RowHeader propertyCompNames = new RowHeader();	
	/**
	 * Same chain as above for the lower grid, but its single row is the form item rather than the
	 * component.
	 */
	protected RotateModel notRequiredCompRotateModel = new RotateModel();
	protected ExpTableModel notRequiredModelGridComps = new ExpTableModel();
	protected ColumnTableModel notRequiredColCompsTableModel = new ColumnTableModel();
	protected DecoratedGrid notRequiredCompGrid = new DecoratedGrid("notRequiredCompGrid");
	protected RowHeader notRequiredPropertyCompNames = new RowHeader();

	public ComponentPropertyEditor() throws Exception {
		editorComps.setModel(modelComps);
		// The "this" expression makes each list row display itself, which painterComp then
		// formats.
		modelComps.addColumn(new ExpColumn("component", "this", "", 0, 1),0);
		// Looks up java.awt.Component only once and caches it in the static componentClass for
		// later instances.
		modelComps.getColumnModel().setBaseClass(componentClass == null ? (componentClass = classForName("java.awt.Component")) : componentClass);
		modelComps.getColumn("component").setPainter(painterComp);
		// Binds the field to this editor's currentComponent, using editorComps as the choice list
		// over modelComps.
		fcComps.setTargetObject(this);
		fcComps.setTargetExp("currentComponent");
		fcComps.getTargetColumn().setPainter(painterComp);
		fcComps.getTargetColumn().setEditor(editorComps);

		compGrid.addHeader(propertyCompNames);
		notRequiredCompGrid.addHeader(notRequiredPropertyCompNames);
		
		notRequiredPanel.setBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(),
				"Non required Properties"));
		notRequiredPanel.add(notRequiredCompGrid, new GridBagConstraints(0,
				1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
		
		componentPanel.setBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(),
				"Component Properties"));
		componentPanel.add(compGrid, new GridBagConstraints(0,
				1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
		
		rootPanel.setBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(),
				"Components"));
		rootPanel.add(fcLabel, new GridBagConstraints(0,
				0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
		rootPanel.add(fcComps, new GridBagConstraints(1,
				0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
		// Zero weights keep the non-required panel at its preferred size, so the component panel
		// below takes all extra space.
		rootPanel.add(notRequiredPanel, new GridBagConstraints(0,
				1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		rootPanel.add(componentPanel, new GridBagConstraints(0,
				2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		
		// Places the whole editor in row 1 of this editor's own container.
		add(rootPanel, new GridBagConstraints(0,
				1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

	}

	/**
	 * Only row 0 of the inherited model is used, and it must be a FormItem or the cast fails.
	 * Exceptions from selecting the component are printed, not rethrown.
	 */
	public void setProperties(ExpColumnModel props) {
		super.setProperties(props);
		FormItem item = (FormItem) model.getList().get(0);
		modelComps.getList().setList(item.getComponents());
		try {
			// With no components, the current component is cleared and both grids are emptied.
			if (!modelComps.getList().isEmpty()) {
				setCurrentComponent((Component) modelComps.getList().get(0));
			} else {
				currentComponent = null;
				clearComponentModel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		repaint();
	}

	public Component getCurrentComponent() {
		return currentComponent;
	}

	/**
	 * currentComponent must not be null, since its class is read straight away. The upper grid is
	 * wired before the component is added as its only row.
	 */
	public void setCurrentComponent(Component currentComponent) throws Exception {
		this.currentComponent = currentComponent;
		clearComponentModel();
		ExpColumnModel colModel = new ExpColumnModel();
		colModel.setBaseClass(currentComponent.getClass());
		List properties = ComponentPropertyIntrospector.getInstance()
		.getProperties(currentComponent.getClass());
		// Every introspected property becomes a column whose name and expression are both the
		// property name, with a caption from formatCaption.
		Iterator iterator = properties.iterator();
		while (iterator.hasNext()) {
			String name = ((PropertyDescriptor)iterator.next()).getName();
			ExpColumn col = new ExpColumn(name, name, formatCaption(name), 10, 1);
			colModel.addColumn(col,-1);
		}
		
		modelGridComps.setColumnModel(colModel);
		compRotateModel.setModel(modelGridComps);

		colCompsTableModel.setColumnModel(colModel, propertyCols);
		propertyCompNames.setModel(colCompsTableModel);

		compGrid.setModel(compRotateModel);

		
		modelGridComps.add(currentComponent);
		
		// The second column model is built against the item's class, because these extra
		// properties belong to the item, not the component.
		FormItem item = (FormItem) model.getList().get(0);
		colModel = new ExpColumnModel();
		colModel.setBaseClass(item.getClass());
		String prop = null;
		// The item must map the component to an array of property names. The loop walks that array
		// from last to first, so the columns are added in reverse order.
		String[] s = (String[]) item.getNonStandardProperties().get(currentComponent);
		int index = s.length;
		while(--index >= 0) {
			prop = s[index];
			ExpColumn col = new ExpColumn(prop, prop, formatCaption(prop), 0, 1);
			colModel.addColumn(col,-1);				
		}
		notRequiredModelGridComps.setColumnModel(colModel);
		// prop still holds the last name read, which is s[0], so only that column gets a
		// ComponentValueEditor. FieldFormItem supplies one name per component.
		notRequiredModelGridComps.getColumn(prop).setEditor(new ComponentValueEditor());
		notRequiredCompRotateModel.setModel(notRequiredModelGridComps);


		notRequiredColCompsTableModel.setColumnModel(colModel, propertyCols);
		notRequiredPropertyCompNames.setModel(notRequiredColCompsTableModel);

		
		notRequiredCompGrid.setModel(notRequiredCompRotateModel);
		
		// The single row is the form item itself. For a FieldFormItem's field, this grid edits the
		// item's fieldScreenComponent.
		notRequiredModelGridComps.add(item);
		

	}

	/**
	 * Turns a camel-case property name into a caption, e.g. "fooBar" becomes "Foo bar".
	 */
	public String formatCaption(String caption) {
		// An empty caption fails on charArray[0]. Each capital letter becomes a space and lower
		// case, so "URL" gives "U r l" and "isMethodEnabled" gives "Is method enabled".
		char[] charArray = caption.toCharArray();
		StringBuffer sb = new StringBuffer();
		sb.append(Character.toUpperCase(charArray[0]));
		for (int i = 1; i < charArray.length; i++) {
			char c = charArray[i];
			if (Character.isUpperCase(c)) {
				sb.append(' ');
				c = Character.toLowerCase(c);
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Beyond the grids, also empties the component choice list.
	 */
	public void clear() {
		super.clear();
		clearComponentModel();
		modelComps.clear();
	}

	public void clearComponentModel() {
		modelGridComps.clear();
		notRequiredModelGridComps.clear();
	}

	static Class componentClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so it can be called
	 * from field initialisers.
	 */
	static Class classForName(String componentName) {
	    try {
	      return Class.forName(componentName);
	    } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }
	
	static class ComponentPainter extends StringCellPainter {
		private final ComponentPropertyEditor editor;

		ComponentPainter(ComponentPropertyEditor editor) {
			this.editor = editor;
		}

		/**
		 * null gives an empty string and a Component gives its getName(). Any other value uses
		 * toString().
		 */
		public String formatValue(Object value) {
			if(value == null) {
				return "";
			}
			if (value instanceof Component) {
				return ((Component) value).getName();
			} else {
				return value.toString();
			}
		}
	}

}
