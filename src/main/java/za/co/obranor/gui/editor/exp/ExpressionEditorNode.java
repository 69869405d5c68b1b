package za.co.obranor.gui.editor.exp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

import za.co.obranor.gui.editor.exp.filter.DefaultExpEditorFilter;
import za.co.obranor.gui.editor.exp.filter.ExpEditorFilterCaller;
import za.co.obranor.gui.model.ObservableList;

/**
 * A tree node listing the public methods and fields of a class for building expressions.
 */
  
public class ExpressionEditorNode implements TreeNode,ExpEditorFilterCaller,Comparable {
	
	//parent,children
	private TreeNode parent;
	private Class thisClass;
	Map allChildren;
	List children;
	private String name;
	DefaultExpEditorFilter filter = new DefaultExpEditorFilter();
	ExpressionEditorModel model;
	
	/**
	 * True only while checkData builds children lazily, so a tree query does not fire structure
	 * events.
	 */
	private boolean isInternal = false;
	
	private boolean canSelect = false;
	
	/**
	 * make a simple node
	 */
	public ExpressionEditorNode(ExpressionEditorModel model) {
		filter.addExpEditorFilterCaller(this);
		this.model = model;	
	}

	/**
	 * make a simple node
	 */
	public ExpressionEditorNode(ExpressionEditorModel model, TreeNode parent, String name, Class type, boolean canSelect) {
		this(model);
		setParent(parent);
		setName(name);
		setThisClass(type);
		setCanSelect(canSelect);
	}
	

	/**
	 * Getter for property canSelect.
	 * @return Value of property canSelect.
	 */
	public boolean isCanSelect() {
		return canSelect;
	}
	
	/**
	 * Setter for property canSelect.
	 * @param canSelect New value of property canSelect.
	 */
	public void setCanSelect(boolean canSelect) {
		this.canSelect = canSelect;
	}
	
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}
	
	public Class getThisClass() {
		return thisClass;
	}

	public void setThisClass(Class thisClass) {
		// Dropping children forces the next query to rebuild them with the filter for the new
		// class.
		this.children = null;
		this.allChildren = null;
		this.thisClass = thisClass;
	}

	/**
	 * Getter for property name.
	 * @return Value of property name.
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Setter for property name.
	 * @param name New value of property name.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Getter for property showInherited.
	 * @return Value of property showInherited.
	 */
	public boolean isShowInherited() {
		return filter.isShowInherited();
	}
	
	public boolean isPrimitive() {
		return thisClass.isPrimitive();
	}
		
	/**
	 * Setter for property showInherited.
	 * @param showInherited New value of property showInherited.
	 */
	public void setShowInherited(boolean showInherited) {
		// Primitives have no members to inherit, so the flag is left unchanged for them.
		if (!thisClass.isPrimitive()) filter.setShowInherited(showInherited);
	}
	
	private void loadAllChildren() {
		allChildren = new HashMap();
		// A null or void class gets an empty map and shows as a leaf.
		if (thisClass == null || thisClass.equals(Void.TYPE)) return;
		Method[] method = thisClass.getMethods();
		Field[] field = thisClass.getFields();
		int x;
		Method m;
		Field f;
		int length;
		for(x = 0, length = method.length; x < length; x++) {
			m = method[x];
			// Nodes are keyed by their Method or Field, so refreshes reuse the same node objects
			// instead of creating new ones.
			allChildren.put(m, new ExpressionEditorNode(model, this, getMethodName(m), m.getReturnType(), filter.selectMethod(thisClass, m)));
		}
		for(x = 0, length = field.length; x < length; x++) {
			f = field[x];
			allChildren.put(f, new ExpressionEditorNode(model, this, f.getName(), f.getType(), filter.selectField(thisClass, f)));
		}
	}
	
	/**
	 * Convert a Method into a string representation of the Method for use in the model.
	 */
	public String getMethodName(Method method) {
		Class clazz[] = method.getParameterTypes();
		int x;
		Class aClass;
		int length = clazz.length;
		StringBuffer buf = new StringBuffer(method.getName());
		
		buf.append('(');
		for(x = 0; x < length; x++) {
			aClass = clazz[x];
			String dims = "";
			while (aClass.isArray()) {
				aClass = aClass.getComponentType();
				dims += "[]";
			}
			String name = aClass.getName();
			// Only the simple name is kept. For example, put(java.lang.Object,java.lang.Object) is
			// shown as "put(Object,Object)".
			buf.append(name.substring(1 + name.lastIndexOf('.')));
			buf.append(dims);
			buf.append(',');
		}
		// Removes the trailing comma. A method with no parameters is shown as "name()".
		if (length > 0) buf.setLength(buf.length() - 1);
		buf.append(')');
		return buf.toString();
	}
	
	private void checkData() {
		if (children == null) {
			isInternal = true;
			try {
				doExpEditorFilters();
			} finally {
				isInternal = false;
			}
		}
	}
	
	public String toString() { return name; }
	
	public TreeNode getChildAt(int childIndex) {
		checkData();
		return (TreeNode)children.get(childIndex);
	}
	
	public int getChildCount() {
		checkData();
		return children.size();
	}
	
	public TreeNode getParent() {
		return parent;
	}
	
	public int getIndex(TreeNode node) {
		checkData();
		return children.indexOf(node);
	}
	
	public boolean getAllowsChildren() {
		checkData();
		return !children.isEmpty();
	}
	
	public boolean isLeaf() {
		checkData();
		return children.isEmpty();
	}
	
	public Enumeration children() {
		checkData();
		return Collections.enumeration(children);
	}
	
	/**
	 * update the children of this node based on the filter settings.
	 */
	public void doExpEditorFilters() {
		if (allChildren == null) loadAllChildren();
		// A fresh list is filled and sorted before it is assigned, so readers never see a partly
		// built list.
		List children = new ObservableList();
		if (thisClass != null && !thisClass.equals(Void.TYPE)) {
			Method[] method = thisClass.getMethods();
			Field[] field = thisClass.getFields();
			int x;
			Method m;
			Field f;
			int length;
			ExpressionEditorNode node; 
			for(x = 0, length = method.length; x < length; x++) {
				m = method[x];
				if (filter.showMethod(thisClass, m)) {
					node = (ExpressionEditorNode)allChildren.get(m);
					// Selectability is recomputed on every refresh because the filter settings may
					// have changed.
					node.setCanSelect(filter.selectMethod(thisClass, m));
					children.add(node);
				}
			}
			for(x = 0, length = field.length; x < length; x++) {
				f = field[x];
				if (filter.showField(thisClass, f)) {
					node = (ExpressionEditorNode)allChildren.get(f);
					node.setCanSelect(filter.selectField(thisClass, f));
					children.add(node);
				}
			}
		}
        // Children are ordered by display name. Overloads stay distinct because their parameter
        // types are part of the name.
        Collections.sort(children);
        this.children = children;
		//Fire
		if (isInternal) return;
		// Only explicit refreshes notify listeners, with this node as the changed path.
		model.fireTreeStructureChanged(this);
	}
	
	/**
	 * Comparing against any other type throws ClassCastException.
	 */
	public int compareTo(Object o) {
		//The objects should always be of type ExpressionEditorNode.
		return name.compareTo(((ExpressionEditorNode)o).name);
	}
}
