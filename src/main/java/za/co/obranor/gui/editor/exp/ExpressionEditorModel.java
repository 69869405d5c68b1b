package za.co.obranor.gui.editor.exp;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.eval.Expression;

/**
 * TreeModel that support the building of expressions. This pane can assist users in building an expression with selecting only valid values and objects for the users final result. 
 */

public class ExpressionEditorModel implements TreeModel,BaseClassProvider {

    private ExpressionEditorNode root; 
    private Expression expression;
    private List listeners = new ArrayList();
    Config cfg = Config.getInstance(classForName("za.co.obranor.gui.editor.exp.ExpressionEditorModel"));
	private String configString;

	/**
	 * create a new model.
	 */
	public ExpressionEditorModel() {
		root = new ExpressionEditorNode(this);
	}

	/**
	 * create a new model and set the type of object we are going to edit and the expression that it is going to hold
	 */
	public ExpressionEditorModel(Class baseClass, Expression e) {
		root = new ExpressionEditorNode(this);
		setBaseClass(baseClass);
		setExpression(e);
	}
	
	public void setExpressionDetails(String config) {
		if (!config.equals(configString)) {
			configString = config;
			// the return type configured for this configString is set on the root node filter
			String s = cfg.getString(config + "_returnType");
			if (s != null) {
				// allowVoid, returnType
				DelimListParser dl = new DelimListParser(s);
				root.filter.setAllowVoid(dl.nextBoolean());
				s = dl.nextString();
				Class cls;
				if (s.equals("boolean")) cls = Boolean.TYPE;
				else if (s.equals("int")) cls = Integer.TYPE;
				else if (s.equals("null")) cls = null;
				else
					try {
						cls = Class.forName(s);
					} catch (ClassNotFoundException ex) {
						cls = null;
					}
				root.filter.setReturnType(cls);
			} else {
				root.filter.setAllowVoid(false);
				root.filter.setReturnType(null);
			}
			s = cfg.getString(config + "_paramClass");
			if (s != null) {
				root.filter.removeAllParamClass();
				DelimListParser dl = new DelimListParser(s);
				while(dl.hasNext()) {
					s = dl.nextString();
					Class cls;
					if (s.equals("boolean")) cls = Boolean.TYPE;
					else if (s.equals("int")) cls = Integer.TYPE;
					else if (s.equals("null")) cls = null;
					else
						try {
							cls = Class.forName(s);
						} catch (ClassNotFoundException ex) {
							cls = null;
						}
					if (cls != null) root.filter.addParamClass(cls);
				}
			} else {
				root.filter.removeAllParamClass();
			}			
		}
	}

	public Class getBaseClass() {
		return root.getThisClass();
	}

	public void setBaseClass(Class type) {
		root = new ExpressionEditorNode(this);
		root.setThisClass(type);
		root.setName("this(" + type.getName() + ")");
		root.doExpEditorFilters();
	}

	public Expression getExpression() {
		return expression;
	}
	public void setExpression(Expression e) {
		expression = e;
	}

	public Object getRoot() {
		return root;
	}

	public Object getChild(Object parent, int index) {
		return ((TreeNode) parent).getChildAt(index);
	}

	public int getChildCount(Object parent) {
		return ((TreeNode) parent).getChildCount();
	}

	public boolean isLeaf(Object node) {
		return ((TreeNode) node).isLeaf();
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
		// we do not edit this object
	}


	/**
	 * tell listeners the model has changed :)
	 * @param value the node that has changed.
	 */
	public void fireTreeStructureChanged(ExpressionEditorNode value) {
		TreeModelListener l;
		TreeModelEvent me;
		for(int i=listeners.size()-1;i >= 0; i--) {
			l = (TreeModelListener)listeners.get(i);
			me = new TreeModelEvent(this, new TreePath(value));
			l.treeStructureChanged(me);
		}
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeNode) parent).getIndex((TreeNode) child);
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
