package za.co.obranor.gui.form;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.util.WrappedException;

/**
 * A FormTreeTab holds pages like a FormTabbedPane, but lists their titles in a tree beside them
 * and shows the page chosen there. Pages nest: the tree's shape is saved with the form under
 * "tree" (page name and depth, in tree order) and comes back on load.
 * <p>
 * Every add goes to the content panel as a new page at the end of the tree; remove takes a page
 * out and lifts its child pages to its place.
 *
 * @see FormTabbedPane
 */
public class FormTreeTab extends FormPanel implements TreeSelectionListener,
		PropertyChangeListener {

	/**
	 * The panel the pages are shown in, one at a time. FormSearchField finds the tree tab of a page
	 * through it.
	 */
	public class ConentPanel extends JPanel {
		ConentPanel() {
			super(cards);
		}

		public FormTreeTab getFormTreeTab() {
			return FormTreeTab.this;
		}
	}

	CardLayout cards = new CardLayout();

	ConentPanel contentPanel = new ConentPanel();

	DefaultMutableTreeNode root = new DefaultMutableTreeNode();

	DefaultTreeModel treeModel = new DefaultTreeModel(root);

	JTree tree = new JTree(treeModel);

	JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	/**
	 * Page -> its tree node; each node's user object is its page.
	 */
	HashMap nodes = new HashMap(17);

	/**
	 * Page -> its card name in the content panel.
	 */
	HashMap cardNames = new HashMap(17);

	int cardCount;

	boolean expandAll;

	public FormTreeTab() {
		init();
	}

	public FormTreeTab(String name) {
		super(name);
		init();
	}

	private void init() {
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		tree.setName("tree");
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The same click that opens the editor on the form itself.
				if ((editFormMouse != null)
						&& ((e.getModifiers() == editFormMouse.getModifiers()) || (1200 + e
								.getModifiers() == editFormMouse.getModifiers()))) {
					displayFormEditor(e);
				}
			}
		});
		contentPanel.setName("contentPanel");
		JScrollPane scroll = new JScrollPane(tree);
		scroll.setName("treeScrollPane");
		splitPane.setName("splitPane");
		splitPane.setLeftComponent(scroll);
		splitPane.setRightComponent(contentPanel);
		splitPane.setBorder(null);
		GridBagConstraints c = getFormLayout().createDefaultConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		// super.add, since the add overloads of this class add pages.
		super.add(splitPane, c);
	}

	/**
	 * The layout's load drops the split pane's constraints; it keeps them unless the settings
	 * hold a row of its own.
	 */
	protected void loadLayout(Config cfg) {
		GridBagConstraints c = getFormLayout().getConstraints(splitPane);
		super.loadLayout(cfg);
		getFormLayout().addLayoutComponent(splitPane, c);
	}

	/**
	 * A node shows its page's title, or the page's name when it has none.
	 */
	static class PageNode extends DefaultMutableTreeNode {
		PageNode(Component page) {
			super(page);
		}

		public String toString() {
			Component page = (Component) getUserObject();
			String s = null;
			if (page instanceof FormPanel) {
				s = ((FormPanel) page).getTitle();
			}
			if (s == null || s.length() == 0) {
				s = page.getName();
			}
			return s == null ? "" : s;
		}
	}

	/**
	 * Adds a page at the end of the tree. A Form page loses its border; its title shows in the
	 * tree instead.
	 */
	public Component addPage(Component comp) {
		String card = "page" + (cardCount++);
		cardNames.put(comp, card);
		contentPanel.add(comp, card);
		PageNode node = new PageNode(comp);
		nodes.put(comp, node);
		treeModel.insertNodeInto(node, root, root.getChildCount());
		if (comp instanceof FormPanel) {
			comp.addPropertyChangeListener("border", this);
			((FormPanel) comp).setBorder(null);
		}
		if (expandAll) {
			expandAll();
		} else if (root.getChildCount() == 1) {
			tree.expandPath(new TreePath(root));
		}
		if (tree.getSelectionCount() == 0) {
			setSelectedComponent(comp);
		}
		return comp;
	}

	/**
	 * Takes a page out; its child pages take its place in the tree.
	 */
	public Component removePage(Component comp) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.remove(comp);
		if (node != null) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
			int index = parent.getIndex(node);
			boolean selected = tree.isPathSelected(new TreePath(node.getPath()));
			treeModel.removeNodeFromParent(node);
			while (node.getChildCount() > 0) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(0);
				node.remove(0);
				treeModel.insertNodeInto(child, parent, index++);
			}
			if (expandAll) {
				expandAll();
			}
			if (selected && root.getChildCount() > 0) {
				tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(0))
						.getPath()));
			}
		}
		cardNames.remove(comp);
		contentPanel.remove(comp);
		comp.removePropertyChangeListener("border", this);
		contentPanel.revalidate();
		contentPanel.repaint();
		return comp;
	}

	/**
	 * The page shown, or null.
	 */
	public Component getSelectedComponent() {
		TreePath path = tree.getSelectionPath();
		if (path == null) {
			return null;
		}
		return (Component) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	/**
	 * Shows the page and selects it in the tree. A component that is no page is ignored.
	 */
	public void setSelectedComponent(Component comp) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(comp);
		if (node == null) {
			return;
		}
		TreePath path = new TreePath(node.getPath());
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
		showPage(comp);
	}

	protected void showPage(Component comp) {
		String card = (String) cardNames.get(comp);
		if (card != null) {
			cards.show(contentPanel, card);
		}
	}

	/**
	 * Swaps the page with the one before it at the same level.
	 */
	public void moveUp(Component comp) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(comp);
		if (node == null) {
			return;
		}
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		int index = parent.getIndex(node);
		if (index > 0) {
			moveNode(node, parent, index - 1);
		}
	}

	/**
	 * Swaps the page with the one after it at the same level.
	 */
	public void moveDown(Component comp) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(comp);
		if (node == null) {
			return;
		}
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		int index = parent.getIndex(node);
		if (index < parent.getChildCount() - 1) {
			moveNode(node, parent, index + 1);
		}
	}

	/**
	 * Moves the page up to its parent's level, right after its parent.
	 */
	public void makeParent(Component comp) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(comp);
		if (node == null || node.getParent() == root) {
			return;
		}
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
		moveNode(node, grandParent, grandParent.getIndex(parent) + 1);
	}

	/**
	 * Moves the page under the page before it, as that page's last child.
	 */
	public void makeChild(Component comp) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(comp);
		if (node == null) {
			return;
		}
		DefaultMutableTreeNode before = node.getPreviousSibling();
		if (before == null) {
			return;
		}
		moveNode(node, before, before.getChildCount());
	}

	/**
	 * Moves a node with its children; a selected node stays selected.
	 */
	protected void moveNode(DefaultMutableTreeNode node, DefaultMutableTreeNode parent, int index) {
		boolean selected = tree.isPathSelected(new TreePath(node.getPath()));
		treeModel.removeNodeFromParent(node);
		treeModel.insertNodeInto(node, parent, index);
		TreePath path = new TreePath(node.getPath());
		if (expandAll) {
			expandAll();
		} else {
			tree.makeVisible(path);
		}
		if (selected) {
			tree.setSelectionPath(path);
		}
	}

	/**
	 * Pages in tree order, parents before their children.
	 */
	public Component[] getPages() {
		ArrayList a = new ArrayList();
		Enumeration e = root.preorderEnumeration();
		e.nextElement(); // the root holds no page
		while (e.hasMoreElements()) {
			a.add(((DefaultMutableTreeNode) e.nextElement()).getUserObject());
		}
		return (Component[]) a.toArray(new Component[a.size()]);
	}

	/**
	 * The page a page is nested under, or null for a top level page.
	 */
	public Component getParentPage(Component comp) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(comp);
		if (node == null || node.getParent() == root) {
			return null;
		}
		return (Component) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
	}

	public boolean isExpandAll() {
		return expandAll;
	}

	/**
	 * While set, every page of the tree stays expanded.
	 */
	public void setExpandAll(boolean expandAll) {
		this.expandAll = expandAll;
		if (expandAll) {
			expandAll();
		}
	}

	protected void expandAll() {
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	public boolean isShowsRootHandles() {
		return tree.getShowsRootHandles();
	}

	public void setShowsRootHandles(boolean b) {
		tree.setShowsRootHandles(b);
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Loads the pages, then puts them back in the saved tree shape. Pages the shape does not name
	 * stay at the end of the top level.
	 */
	public void load() throws WrappedException {
		super.load();
		Config cfg = config.getSubConfig(getName());
		expandAll = cfg.getBoolean("expandAll");
		tree.setShowsRootHandles(cfg.getBoolean("showsRootHandles"));
		String s = cfg.getString("tree");
		if (s != null) {
			HashMap byName = new HashMap(17);
			Component[] pages = getPages();
			for (int i = 0; i < pages.length; i++) {
				byName.put(pages[i].getName(), nodes.get(pages[i]));
			}
			// stack[d] is the last node placed at depth d.
			ArrayList stack = new ArrayList();
			stack.add(root);
			int index = 0;
			DelimListParser p = new DelimListParser(s);
			while (p.hasNext()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) byName.remove(p.nextString());
				int depth = p.nextInt();
				if (node == null) {
					continue;
				}
				if (depth >= stack.size()) {
					depth = stack.size() - 1;
				}
				while (stack.size() > depth + 1) {
					stack.remove(stack.size() - 1);
				}
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) stack.get(depth);
				node.removeFromParent();
				parent.insert(node, parent == root ? index++ : parent.getChildCount());
				stack.add(node);
			}
			treeModel.reload();
		}
		if (expandAll) {
			expandAll();
		} else {
			tree.expandPath(new TreePath(root));
		}
		if (root.getChildCount() > 0) {
			setSelectedComponent((Component) ((DefaultMutableTreeNode) root.getChildAt(0))
					.getUserObject());
		}
	}

	/**
	 * Saves this form with the tree's shape, then each Form page.
	 */
	public void save() {
		super.save();
		Config cfg = config.getSubConfig(getName());
		DelimList list = new DelimList();
		Enumeration e = root.preorderEnumeration();
		e.nextElement();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			list.append(((Component) node.getUserObject()).getName());
			list.append(node.getLevel() - 1);
		}
		cfg.setString("tree", list.toString());
		cfg.setString("expandAll", String.valueOf(expandAll));
		cfg.setString("showsRootHandles", String.valueOf(tree.getShowsRootHandles()));
		Component[] components = contentPanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof Form) {
				((Form) components[i]).save();
			}
		}
	}

	protected FormEditor createFormEditor() {
		return new TreeTabFormEditor();
	}

	/**
	 * Every add overload becomes addPage; index and constraints are ignored.
	 */
	public Component add(Component comp) {
		return addPage(comp);
	}

	public Component add(String name, Component comp) {
		comp.setName(name);
		return addPage(comp);
	}

	public Component add(Component comp, int index) {
		return addPage(comp);
	}

	public void add(Component comp, Object constraints) {
		addPage(comp);
	}

	public void add(Component comp, Object constraints, int index) {
		addPage(comp);
	}

	public void remove(Component comp) {
		if (comp.getParent() == contentPanel) {
			removePage(comp);
		} else {
			super.remove(comp);
		}
	}

	/**
	 * Direct children first, then the pages.
	 */
	public Component getComponent(String name) {
		Component c = super.getComponent(name);
		if (c == null) {
			for (int i = contentPanel.getComponentCount() - 1; i >= 0; i--) {
				c = contentPanel.getComponent(i);
				if (name.equals(c.getName())) {
					return c;
				}
			}
			return null;
		}
		return c;
	}

	/**
	 * Every FormPanel page shows the same model.
	 */
	public void setModel(TableModel model) {
		super.setModel(model);
		Component[] components = contentPanel.getComponents();
		for (int i = components.length - 1; i >= 0; i--) {
			if (components[i] instanceof FormPanel) {
				((FormPanel) components[i]).setModel(model);
			}
		}
	}

	public void setColumnModel(ColumnModel newColumnModel) {
		super.setColumnModel(newColumnModel);
		Component[] components = contentPanel.getComponents();
		for (int i = components.length - 1; i >= 0; i--) {
			if (components[i] instanceof FormPanel) {
				((FormPanel) components[i]).setColumnModel(newColumnModel);
			}
		}
	}

	// TreeSelectionListener interface
	public void valueChanged(TreeSelectionEvent e) {
		Component page = getSelectedComponent();
		if (page != null) {
			showPage(page);
		}
	}

	/**
	 * A page given a border is retitled in the tree and loses the border again.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		Component page = (Component) evt.getSource();
		if (evt.getNewValue() != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(page);
			if (node == null) {
				return;
			}
			treeModel.nodeChanged(node);
			((FormPanel) page).setBorder(null);
		}
	}
}
