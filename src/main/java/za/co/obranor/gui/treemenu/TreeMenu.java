package za.co.obranor.gui.treemenu;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A menu that shows a tree model as a row of levels, one level per step
 * along the selection path, with the levels joined by tubes.
 * <br>
 * Navigation is by mouse, arrow keys, page up/down, home/end, escape,
 * enter and the hot keys of the menu nodes. An action event is fired
 * when a leaf is chosen.
 */

public class TreeMenu extends JComponent implements FlatTreeListener
{
	/**
	 * Holds the model and the selection. The levels are rebuilt from its levels whenever it
	 * reports a structure change.
	 */
	private FlatTree flatTree = new FlatTree();

	/** the items used to draw nodes in their different states **/
	private Item selectedItem = new Item();
	private Item normalItem = new Item();
	private Item disabledItem = new Item();
	private Item inactiveItem = new Item();
	private Tube selectedTube = new Tube();
	private Tube normalTube = new Tube();

	private int levelWidth = 150;
	private Level[] levels;
	private int origonX;
	private int origonY;

	//the same event is passed to the listeners on every action
	protected ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);

	/**
	* Constructor for the TreeMenu object
	*/
	public TreeMenu()
	{
		// Enabling these masks makes processMouseEvent and processKeyEvent run even when no
		// listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);

		setModel(null);
		setSelectionModel(null);
		flatTree.addFlatTreeListener(this);

		setTubeHeight(8);
		setTubeWidth(8);
		setFont(new Font("Dialog", Font.BOLD, 12));
		setKeyFont(new Font("Dialog", Font.BOLD, 18));
		setBackground(UIManager.getColor("control"));

		normalItem.setTextColor(Color.black);
		normalItem.setKeyTextColor(Color.white);
		inactiveItem.setTextColor(Color.black);
		inactiveItem.setKeyTextColor(new Color(0x7c, 0x7c, 0x7c));
		selectedItem.setTextColor(Color.white);
		selectedItem.setKeyTextColor(new Color(0x00, 0x00, 0x80));
		disabledItem.setTextColor(new Color(0x7c, 0x7c, 0x7c));
		disabledItem.setKeyTextColor(new Color(0x7c, 0x7c, 0x7c));

		setSkins();
		// Levels must exist before the first setBounds, because updateOrigon reads levels.length
		// without a null check.
		update();
	}

	private void setSkins()
	{
		selectedItem.setImages(SkinLoader.getImage("activepod"),
			SkinLoader.getImage("activekey"),
			SkinLoader.getImage("activetube"));

		normalItem.setImages(SkinLoader.getImage("inactivepod"),
		SkinLoader.getImage("inactivekey"),
		SkinLoader.getImage("inactivetube"));

		disabledItem.setImages(SkinLoader.getImage("inactivepod"),
		SkinLoader.getImage("inactivekey"),
		SkinLoader.getImage("inactivetube"));

		inactiveItem.setImages(SkinLoader.getImage("inactivepod"),
		SkinLoader.getImage("inactivekey"),
		SkinLoader.getImage("inactivetube"));

		selectedTube.setImages(SkinLoader.getImage("activetube"),
			SkinLoader.getImage("northeastcurve"),
			SkinLoader.getImage("northwestcurve"),
			SkinLoader.getImage("southeastcurve"),
			SkinLoader.getImage("southwestcurve"));

		normalTube.setImages(SkinLoader.getImage("inactivetube"),
		SkinLoader.getImage("inactivenortheastcurve"),
		SkinLoader.getImage("inactivenorthwestcurve"),
		SkinLoader.getImage("inactivesoutheastcurve"),
		SkinLoader.getImage("inactivesouthwestcurve"));
	}

	/**
	 * Gets the model for this menu. This is the same as the model from the flat tree;
	 */
	public final TreeModel getModel()
	{
		return flatTree.getModel();
	}

	/**
	 * Gets the selectionModel for this menu. This is the same as the selection model
	 * from the flat tree;
	 */
	public final TreeSelectionModel getSelectionModel()
	{
		return flatTree.getSelectionModel();
	}

	/**
	 * Returns the selectedItem.
	 * @return Item
	 */
	public final Item getSelectedItem()
	{
		return selectedItem;
	}

	/**
	 * Returns the normalItem.
	 * @return Item
	 */
	public final Item getNormalItem()
	{
		return normalItem;
	}

	/**
	 * Returns the disabledItem.
	 * @return Item
	 */
	public final Item getDisabledItem()
	{
		return disabledItem;
	}

	/**
	 * Returns the inactiveItem.
	 * @return Item
	 */
	public final Item getInactiveItem()
	{
		return inactiveItem;
	}

	/**
	 * Returns the normalTube.
	 * @return Tube
	 */
	public final Tube getNormalTube()
	{
		return normalTube;
	}

	/**
	 * Returns the selectedTube.
	 * @return Tube
	 */
	public final Tube getSelectedTube()
	{
		return selectedTube;
	}

	/**
	 * Return the width of any tube.
	 */
	public final int getTubeWidth()
	{
		// All tube setters give every tube and item the same value, so the selected tube can
		// answer for all of them.
		return selectedTube.getTubeWidth();
	}

	/**
	 * Returns the height of any tube.
	 */
	public final int getTubeHeight()
	{
		return selectedTube.getTubeHeight();
	}

	/**
	 * Returns the font used when drawing keytext.
	 * @return the font.
	 */
	public final Font getKeyFont()
	{
		// setKeyFont gives all four items the same font, so any one of them can answer.
		return normalItem.getKeyFont();
	}

	/**
	 * Returns the width of any level.
	 * @return int the width
	 */
	public final int getLevelWidth()
	{
		return levelWidth;
	}

	/**
	 * Sets the Background color property
	 * @param c the new background color
	 */
	public void setBackground(Color c)
	{
		selectedItem.setBackground(c);
		normalItem.setBackground(c);
		disabledItem.setBackground(c);
		inactiveItem.setBackground(c);
		selectedTube.setBackground(c);
		normalTube.setBackground(c);
		super.setBackground(c);
	}

	/**
	 * Sets the font used for all components.
	 * @param f the font
	 */
	public void setFont(Font f)
	{
		selectedItem.setFont(f);
		normalItem.setFont(f);
		disabledItem.setFont(f);
		inactiveItem.setFont(f);
		super.setFont(f);
	}

	/**
	 * Sets the font used when drawing keytext
	 * @param f the font
	 */
	public void setKeyFont(Font f)
	{
		selectedItem.setKeyFont(f);
		normalItem.setKeyFont(f);
		disabledItem.setKeyFont(f);
		inactiveItem.setKeyFont(f);
	}

	/**
	 * Sets the tree model shown by this menu.
	 * @param model set this model
	 */
	public void setModel(TreeModel model)
	{
		flatTree.setModel(model);
	}

	/**
	 * What selection model does this menu use to control the selection of
	 * the nodes.
	 * @param selection set this model
	 */
	public void setSelectionModel(TreeSelectionModel selection)
	{
		flatTree.setSelectionModel(selection);
	}

	/**
	 * Sets the tubeWidth property
	 * @param w the new tubeWidth
	 */
	public void setTubeWidth(int w)
	{
		// Existing levels keep the tube size they were built with until the next rebuild.
		selectedItem.setTubeWidth(w);
		normalItem.setTubeWidth(w);
		disabledItem.setTubeWidth(w);
		inactiveItem.setTubeWidth(w);
		normalTube.setTubeWidth(w);
		selectedTube.setTubeWidth(w);
	}

	/**
	 * Sets the tubeHeight property
	 * @param h the new tubeHeight
	 */
	public void setTubeHeight(int h)
	{
		selectedItem.setTubeHeight(h);
		normalItem.setTubeHeight(h);
		disabledItem.setTubeHeight(h);
		inactiveItem.setTubeHeight(h);
		normalTube.setTubeHeight(h);
		selectedTube.setTubeHeight(h);
	}

	/**
	 * Sets the levelWidth property
	 * @param levelWidth width for any level
	 */
	public void setLevelWidth(int levelWidth)
	{
		// The levels are not rebuilt here. The new width shows only after the next structure
		// change.
		this.levelWidth = levelWidth;
	}

	/**
	* This sets up a simple model of three nested nodes below a root.
	*/
	protected TreeModel createDefaultModel()
	{
		DefaultMutableTreeNode parent, child, root;
		parent = root = new DefaultMutableTreeNode("root");
		parent.add(child = new DefaultMutableTreeNode("swing"));
		parent = child;
		parent.add(child = new DefaultMutableTreeNode("is"));
		parent = child;
		parent.add(child = new DefaultMutableTreeNode("cool"));
		return new DefaultTreeModel(root);
	}

	/**
	 * Creates the default selection model.
	 */
	protected TreeSelectionModel createDefaultSelectionModel()
	{
		return new DefaultTreeSelectionModel();
	}

	public void paint(Graphics g)
	{
		// Layout coordinates start at the top left of level 1. The origin shifts them so the right
		// end and the selection stay visible.
		g.translate(origonX, origonY);
		if (levels == null)
		{
			return;
		}

		for (int i=1; i<levels.length; i++) //0 is invisible
		{
			levels[i].paint(this, g);
		}

		g.translate(-origonX, -origonY);
	}

	/**
	 * Updates the origonX and origonY from the width, height. Called
	 * on a resize etc.
	 */
	protected void updateOrigon()
	{
		int w = getWidth();
		int h = getHeight();

		// This is the width of every visible level plus the tube strips between them. For example,
		// three levels, width 150 and tube width 8 give 2 * 150 + 24 = 324. When the component is
		// narrower, origonX goes negative so the right-hand levels stay in view.
		int pw = (levels.length-1) * levelWidth +
				Math.max(0, levels.length-2) * (getTubeWidth() * 3);
		if (w > pw)
		{
			origonX = 0;
		}
		else
		{
			origonX = w - pw;
		}

		int ph;
		// The second last level holds the deepest selected node and its siblings. The last level
		// holds that node's children.
		int pos = levels.length - 2;
		if (pos >= 0)
		{
			Node[] a = levels[pos].nodes;
			int i=0;
			// When no node here is selected, i ends at a.length and the clamp below falls back to
			// the last node.
			while (i<a.length && a[i].item != selectedItem)
			{
				i++;
			}
			i += 2; //keep a couple of nodes below the selection in view
			if (i >= a.length)
			{
				i = a.length-1;
			}
			// This is the bottom of the node that must stay visible. For example, a selection at
			// index 3 of 10 keeps the bottom of node 5 in view.
			ph = a[i].y + a[i].h;
		}
		else
		{
			ph = 0;
		}

		if (h > ph)
		{
			origonY = 0;
		}
		else
		{
			// The negative shift moves the content up just far enough for that bottom to meet the
			// lower edge.
			origonY = h - ph;
		}
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		updateOrigon();
	}

	/**
	 * Rebuilds the levels when the structure of the flat tree changes.
	 */
	public void flatTreeStructureChanged(FlatTreeEvent e)
	{
		update();
		updateOrigon();
		repaint();
	}

	/**
	 * Update the structures that influence the rest of the fuction of
	 * this menu.
	 */
	protected void update()
	{
		levels = createLevels();
	}

	/**
	 * Used to translate the flat tree and its rough levels to the final
	 * levels that will be drawn.
	 */
	protected Level[] createLevels()
	{
		Vector v = flatTree.getLevels();
		int count = v.size();

		Level[] ans = new Level[count];
		int tubeHeight = getTubeHeight();
		int tubeWidth = getTubeWidth();

		// Level 0 holds the hidden root and sits one level width left of 0, so level 1 starts at x
		// 0.
		int x = -levelWidth;
		int y;
		int leftY = 0;
		for (int i=0; i<count; i++)
		{
			y = 0;
			FlatTreeNode[] fn = (FlatTreeNode[])v.elementAt(i);
			int n = fn.length;
			// From level 2 on, x is still the left edge of the tube strip here. The nodes start
			// three tube widths further right.
			ans[i] = new Level(n, x, y, tubeWidth, tubeHeight);
			// This is the joint of the previous level's on-path node, where this level's tube
			// starts.
			ans[i].leftY = leftY;

			if (i > 1) //none for invisible
			{
				if (i == count-1) //last level
				{
					// The last level joins every node to the tube. Every other level joins only
					// its on-path node.
					ans[i].rightY = new int[n];
					ans[i].tube = normalTube;
				}
				else
				{
					ans[i].rightY = new int[1];
					ans[i].tube = selectedTube;
				}
				x += (tubeWidth*3);
			}

			for (int j=0; j<n; j++)
			{
				Node q = new Node();
				q.level = i;
				Object o = q.object = fn[j].getObject();
				boolean enabled;
				if (o instanceof MenuNode)
				{
					MenuNode m = (MenuNode)o;
					q.keyText = m.getKeyText();
					q.text = m.getText();
					enabled = m.isEnabled();
				}
				else
				{
					q.keyText = "-"; //placeholder key text, never null
					q.text = o.toString();
					enabled = true;
				}
				if (fn[j].isOnPath())
				{
					q.item = selectedItem;
				}
				else if (enabled)
				{
					// Enabled nodes in the level of the deepest selection are drawn normal.
					// Enabled nodes elsewhere are drawn inactive.
					if (i == count-2)
					{
						q.item = normalItem;
					}
					else
					{
						q.item = inactiveItem;
					}
				}
				else
				{
					q.item = disabledItem;
				}
				q.enabled = enabled;
				// A left opening appears only where a tube reaches the node, which never happens
				// for levels 0 and 1.
				q.openLeft = (fn[j].isOnPath() || i == count-1) && i>1;
				q.openRight = fn[j].getChildCount() > 0;
				Dimension dim = q.item.getPreferredSize(this, q.keyText, q.text, levelWidth);
				// Every node takes the full level width. Only the height comes from the item's
				// preferred size.
				q.w = levelWidth;
				q.h = dim.height;
				q.x = x;
				q.y = y;

				if (fn[j].isOnPath())
				{
					// This is the joint y of this node. It becomes leftY for the next level and
					// this level's single right joint.
					leftY = y + selectedItem.getTubeY(q.h) + tubeHeight;
				}

				if (i==count-1 && i>1)
				{
					ans[i].rightY[j] = q.y + q.item.getTubeY(q.h) + tubeHeight;
				}

				ans[i].nodes[j] = q;
				// Nodes are stacked with a gap of one tube height.
				y += q.h + tubeHeight;
			}
			if (i<count-1 && i>1)
			{
				// If no node of this level is on the path, the joint keeps the previous level's y
				// and the tube runs straight.
				ans[i].rightY[0] = leftY;
			}
			x += levelWidth;
		}
		return ans;
	}

	/**
	 * Do the keyPress stuff, nav plus keys plus fire event.
	 */
	protected void processKeyEvent(KeyEvent e)
	{
		super.processKeyEvent(e);
		if (e.getID() != KeyEvent.KEY_PRESSED)
		{
			return;
		}
		if (e.getModifiers() != 0) //no modifiers, not even shift
		{
			return;
		}
		// Index len-1 is the deepest selected node, and its siblings are the nodes of level len-1.
		Object[] path = getSelectionModel().getSelectionPath().getPath();
		int len = path.length;
		Object child = path[len-1];
		TreeModel model = getModel();
		// Arrow, page and home/end keys move among siblings, so they need a parent.
		if (len>1)
		{
			Object parent = path[len-2];
			int i = model.getIndexOfChild(parent, child);
			int oi = i;
			int nc = model.getChildCount(parent);
			switch (e.getKeyCode())
			{
				case KeyEvent.VK_UP:
					i--;
					break;
				case KeyEvent.VK_DOWN:
					i++;
					break;
				case KeyEvent.VK_PAGE_UP:
					i -= 5;
					break;
				case KeyEvent.VK_PAGE_DOWN:
					i += 5;
					break;
				case KeyEvent.VK_HOME:
					i = 0;
					break;
				case KeyEvent.VK_END:
					i = nc-1;
					break;
				case KeyEvent.VK_ESCAPE:
				case KeyEvent.VK_LEFT:
					// back returns false at the first visible level, and the key then goes on to
					// the hot key lookup below.
					if (back()) return;
					break;
			}
			// Any move consumes the key, even when clamping leaves the selection where it was, as
			// with up on the first sibling.
			if (i != oi)
			{
				e.consume();
				// The direction is taken before clamping, so the disabled-node search keeps going
				// the way the key pointed.
				int delta = (i<oi)?-1:1;
				if (i<0)
				{
					i = 0;
				}
				else if (i >= nc)
				{
					i = nc-1;
				}
				if (i != oi)
				{
					// The search stops when it returns to the start, so it ends even when every
					// other sibling is disabled.
					Node[] nodes = levels[len-1].nodes;
					// skip disabled nodes, wrapping around
					while (nodes[i].item == disabledItem && i != oi)
					{
						i = (i+delta+nc)%nc;
					}
					if (i != oi) //otherwise every other node is disabled
					{
						path[len-1] = model.getChild(parent, i);
						getSelectionModel().setSelectionPath(new TreePath(path));
					}
				}
				return;
			}
		}

		switch (e.getKeyCode())
		{
			// A matched hot key falls through to the Enter case, so it selects and then opens or
			// fires like Enter.
			default:
				if (!selectWithKey(e.getKeyCode()))
				{
					break;
				}
				path = getSelectionModel().getSelectionPath().getPath(); // the selection has changed
				child = path[len-1];
			// With children, the first enabled child is selected, and objects that are not menu
			// nodes count as enabled. If no child is enabled, nothing changes.
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_RIGHT:
				e.consume();
				int cc = model.getChildCount(child);
				if (cc>0)
				{
					Object leaf = null;
					int q;
					for (q=0; q<cc; q++)
					{
						leaf = model.getChild(child, q);
						if (!(leaf instanceof MenuNode) ||
							((MenuNode)leaf).isEnabled())
						{
							break;
						}
					}
					if (q<cc) //found
					{
						Object[] np = new Object[len+1];
						System.arraycopy(path, 0, np, 0, len);
						np[len] = leaf;
						getSelectionModel().setSelectionPath(new TreePath(np));
					}
				}
				else if (e.getKeyCode() != KeyEvent.VK_RIGHT)
				{
					// On a leaf, Enter or a hot key fires the action. Right does nothing.
					fireActionPerformed();
				}
				break;
		}
	}

	/**
	 * Searches the level of the deepest selection and selects its first enabled node whose hot key
	 * matches. Returns false with fewer than two levels.
	 */
	protected boolean selectWithKey(int keyCode)
	{
		int pos = levels.length - 2;
		if (pos < 0)
		{
			return false;
		}

		// numpad digits count as the plain digit keys
		if (keyCode >= KeyEvent.VK_NUMPAD0 && keyCode <= KeyEvent.VK_NUMPAD9)
		{
			// For example, VK_NUMPAD7 becomes '7', which equals VK_7.
			keyCode = (keyCode - KeyEvent.VK_NUMPAD0) + '0';
		}

		Node[] n = levels[pos].nodes;
		for (int i=0; i<n.length; i++)
		{
			if (!n[i].isEnabled())
			{
				continue;
			}
			if (n[i].getKeyCode() == keyCode)
			{
				Object[] p = getSelectionModel().getSelectionPath().getPath();
				// Only the entry at that depth is replaced, so the path keeps its length.
				p[pos] = n[i].object;
				getSelectionModel().setSelectionPath(new TreePath(p));
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects the enabled node under a mouse press and fires an action
	 * if that node is a leaf.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
		if (e.getID() != e.MOUSE_PRESSED)
		{
			return;
		}

		// Focus is taken on any press so later keys reach this menu, even if the press misses a
		// node.
		requestFocus();

		/* look for the node hit taking our origon into to account */
		Node n = findNodeAt(e.getX() - origonX, e.getY() - origonY);
		if (n == null)
		{
			return;
		}

		if (!n.isEnabled())
		{
			return;
		}

		int level = n.level;

		/* set full selection path and fire second... */
		Object[] a = new Object[level+1];
		a[level] = n.object;

		/* fill the path from the selected node of each lower level */
		for (int i=0; i<level; i++)
		{
			Node[] q = levels[i].nodes;
			for (int j=0; j<q.length; j++)
			{
				if (q[j].item == selectedItem)
				{
					a[i] = q[j].object;
					break;
				}
			}
		}

		getSelectionModel().setSelectionPath(new TreePath(a));

		// Only leaves fire. Pressing a node with children just opens it.
		if (getModel().getChildCount(n.object) == 0)
		{
			fireActionPerformed();
		}
	}

	/**
	 * Find the node at the point specified by coordinates. The coordinates
	 * are relative to the origon.
	 */
	protected Node findNodeAt(int x, int y)
	{
		// The local copy keeps one array for the whole search even if the levels are rebuilt
		// meanwhile.
		Level[] levels = this.levels;
		for (int i=levels.length-1; i>=0; i--)
		{
			Node[] nodes = levels[i].nodes;
			for (int j=nodes.length-1; j>=0; j--)
			{
				if (nodes[j].inside(x, y))
				{
					return nodes[j];
				}
			}
		}
		return null;
	}

	/**
	 * Find the object at the point specified by the coordinates.
	 */
	public Object findObjectAt(int x, int y)
	{
		// The coordinates are passed through unchanged, so they must already be relative to the
		// origin, as in processMouseEvent.
		Node n = findNodeAt(x, y);
		return (n == null)?null:n.object;
	}

	/**
	 * Back one levl if possible.
	 * @return true if done, false if not
	 */
	public boolean back()
	{
		Object[] path = getSelectionModel().getSelectionPath().getPath();
		int len = path.length;
		// The root plus one node is the minimum, so the first visible level always keeps a
		// selection.
		if (len>2)
		{
			Object[] np = new Object[len-1];
			System.arraycopy(path, 0, np, 0, len-1);
			getSelectionModel().setSelectionPath(new TreePath(np));
			return true;
		}
		return false;
	}

	/**
	 * To the listener list for action performed. Fires when the user
	 * presses enter etc.
	 */
	public void addActionListener(ActionListener l)
	{
		listenerList.add(ActionListener.class, l);
	}

	/**
	 * Remove from.
	 */
	public void removeActionListener(ActionListener l)
	{
		listenerList.remove(ActionListener.class, l);
	}

	/**
	 * Fire the event.
	 */
	protected void fireActionPerformed()
	{
		Object[] listeners = listenerList.getListenerList();
		// Entries come in pairs of class and listener, and the last added listener is notified
		// first.
		for (int i=listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i]==ActionListener.class)
			{
				((ActionListener)listeners[i+1]).actionPerformed(actionEvent);
			}
		}
	}

	/**
	 * Must get focus of course.
	 */
	public boolean isFocusTraversable()
	{
		// Focus is what brings key events to processKeyEvent.
		return true;
	}

	public Dimension getPreferredSize()
	{
		// The size is fixed. Larger content is handled by shifting the origin, not by growing.
		return new Dimension(100, 100);
	}

	static class Level
	{
		Node[] nodes;
		int tubeX;
		int tubeY;
		int tubeW;
		int tubeH;
		int leftY;
		int[] rightY;
		Tube tube;

		Level(int n, int x, int y, int tubeWidth, int tubeHeight)
		{
			nodes = new Node[n];
			tubeX = x;
			tubeY = y;
			tubeW = tubeWidth;
			tubeH = tubeHeight;
			//tube set later
		}

		void paint(Component c, Graphics g)
		{
			// Only levels from 2 on get rightY and a tube in createLevels, so levels 0 and 1 draw
			// no tube.
			if (rightY != null && rightY.length>0)
			{
				tube.paint(c, g, tubeX, 0, tubeW, tubeH, leftY, rightY);
			}
			for (int i=0; i<nodes.length; i++)
			{
				nodes[i].paint(c, g);
			}
		}
	}

	static class Node
	{
		int level; //to which level this belongs

		Object object;
		int x, y, w, h;
		String keyText;
		String text;
		boolean openLeft;
		boolean openRight;
		Item item;
		boolean enabled;

		void paint(Component c, Graphics g)
		{
			item.paint(c, g, x, y, w, h, keyText, text, openLeft, openRight);
		}

		boolean inside(int mx, int my)
		{
			// The right and bottom edges are exclusive, so nodes separated by a gap never both
			// match.
			return (mx>=x && my>=y &&
					mx<x+w && my<y+h);
		}

		int getKeyCode()
		{
			if (object instanceof MenuNode)
			{
				return ((MenuNode)object).getHotKey();
			}
			// Returns -1 when the object carries no hot key.
			return -1;
		}

		boolean isEnabled()
		{
			return enabled;
		}
	}
}
