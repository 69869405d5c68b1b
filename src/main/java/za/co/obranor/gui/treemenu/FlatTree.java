package za.co.obranor.gui.treemenu;

import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree model and a selection laid flat: the selection path is turned into columns, the
 * levels.
 * <br>
 * Level 0 holds the root alone. Level k holds the children of the k-th node of the path (the
 * root being the first), and the last level the children of the deepest selected node, which
 * may be none. The selection always starts at the root and, when the root has children, holds
 * at least a first child; a selection that strays from the model is cut back to the part that
 * still fits it.
 */
public class FlatTree implements TreeModelListener, TreeSelectionListener
{
	private TreeModel model;
	private TreeSelectionModel selectionModel;
	private EventListenerList listenerList = new EventListenerList();
	private Vector levels = new Vector();

	/**
	 * Constructor for the FlatTree object, with a default model and selection model.
	 */
	public FlatTree()
	{
		setModel(null);
		setSelectionModel(null);
	}

	/**
	 * Returns the tree model.
	 */
	public TreeModel getModel()
	{
		return model;
	}

	/**
	 * Sets the tree model; null puts a model holding a lone root in its place. The selection
	 * starts again at the root's first child.
	 */
	public void setModel(TreeModel model)
	{
		if (this.model != null)
		{
			this.model.removeTreeModelListener(this);
		}
		this.model = (model == null) ? createDefaultModel() : model;
		this.model.addTreeModelListener(this);
		if (selectionModel != null)
		{
			selectionModel.clearSelection();
		}
		structureChanged();
	}

	/**
	 * Returns the selection model.
	 */
	public TreeSelectionModel getSelectionModel()
	{
		return selectionModel;
	}

	/**
	 * Sets the selection model; null puts a single selection model in its place.
	 */
	public void setSelectionModel(TreeSelectionModel selectionModel)
	{
		if (this.selectionModel != null)
		{
			this.selectionModel.removeTreeSelectionListener(this);
		}
		this.selectionModel = (selectionModel == null) ?
			createDefaultSelectionModel() : selectionModel;
		this.selectionModel.addTreeSelectionListener(this);
		structureChanged();
	}

	/**
	 * Returns the levels, each a FlatTreeNode[]. The vector is rebuilt on every change, so a
	 * caller may keep the one it got.
	 */
	public Vector getLevels()
	{
		return levels;
	}

	public void addFlatTreeListener(FlatTreeListener l)
	{
		listenerList.add(FlatTreeListener.class, l);
	}

	public void removeFlatTreeListener(FlatTreeListener l)
	{
		listenerList.remove(FlatTreeListener.class, l);
	}

	/**
	 * A model holding a lone root.
	 */
	protected TreeModel createDefaultModel()
	{
		return new DefaultTreeModel(new DefaultMutableTreeNode("root"));
	}

	/**
	 * A selection model for one path.
	 */
	protected TreeSelectionModel createDefaultSelectionModel()
	{
		DefaultTreeSelectionModel s = new DefaultTreeSelectionModel();
		s.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		return s;
	}

	/**
	 * Mends the selection to fit the model, then rebuilds the levels and tells the listeners.
	 * Mending changes the selection, which calls this again, so the levels are built once.
	 */
	protected void structureChanged()
	{
		if (model == null || selectionModel == null)
		{
			return; //still in the constructor
		}
		TreePath path = selectionModel.getSelectionPath();
		TreePath valid = validPath(path);
		if (!valid.equals(path))
		{
			selectionModel.setSelectionPath(valid);
			return;
		}
		levels = createLevels(valid.getPath());
		fireFlatTreeStructureChanged();
	}

	/**
	 * Returns the longest start of the path that fits the model, from its root on, with the
	 * first child of the root added when only the root is left.
	 */
	protected TreePath validPath(TreePath path)
	{
		Object root = model.getRoot();
		Vector v = new Vector();
		v.addElement(root);
		if (path != null && root != null && root.equals(path.getPathComponent(0)))
		{
			for (int i=1; i<path.getPathCount(); i++)
			{
				Object child = path.getPathComponent(i);
				if (model.getIndexOfChild(v.lastElement(), child) < 0)
				{
					break;
				}
				v.addElement(child);
			}
		}
		if (v.size() == 1 && root != null && model.getChildCount(root) > 0)
		{
			v.addElement(model.getChild(root, 0));
		}
		return new TreePath(v.toArray());
	}

	/**
	 * Builds the levels from a selection path that fits the model.
	 */
	protected Vector createLevels(Object[] path)
	{
		Vector v = new Vector(path.length + 1);
		Object root = path[0];
		v.addElement(new FlatTreeNode[] {
			new FlatTreeNode(root, true, model.getChildCount(root))});
		for (int k=1; k<=path.length; k++)
		{
			Object parent = path[k-1];
			Object onPath = (k < path.length) ? path[k] : null;
			int n = model.getChildCount(parent);
			FlatTreeNode[] fn = new FlatTreeNode[n];
			for (int j=0; j<n; j++)
			{
				Object child = model.getChild(parent, j);
				fn[j] = new FlatTreeNode(child, child != null && child.equals(onPath),
					model.getChildCount(child));
			}
			v.addElement(fn);
		}
		return v;
	}

	protected void fireFlatTreeStructureChanged()
	{
		FlatTreeEvent e = null;
		Object[] listeners = listenerList.getListenerList();
		for (int i=listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i] == FlatTreeListener.class)
			{
				if (e == null)
				{
					e = new FlatTreeEvent(this);
				}
				((FlatTreeListener)listeners[i+1]).flatTreeStructureChanged(e);
			}
		}
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		structureChanged();
	}

	public void treeNodesChanged(TreeModelEvent e)
	{
		structureChanged();
	}

	public void treeNodesInserted(TreeModelEvent e)
	{
		structureChanged();
	}

	public void treeNodesRemoved(TreeModelEvent e)
	{
		structureChanged();
	}

	public void treeStructureChanged(TreeModelEvent e)
	{
		structureChanged();
	}
}
