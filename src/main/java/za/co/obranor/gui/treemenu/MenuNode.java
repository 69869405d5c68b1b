package za.co.obranor.gui.treemenu;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a tree menu's model. It shows a key text in its badge and a text beside it, and is
 * chosen by its hot key, a KeyEvent key code. Build the tree with add and wrap the root in a
 * DefaultTreeModel.
 */
public class MenuNode extends DefaultMutableTreeNode
{
	private String keyText;
	private String text;
	private int hotKey;
	private boolean enabled = true;

	/**
	 * The hot key is the key of the first character of the key text: "A" or "a" give
	 * KeyEvent.VK_A, "3" gives KeyEvent.VK_3. An empty key text gives no hot key (-1).
	 * @param keyText the badge text
	 * @param text the text
	 */
	public MenuNode(String keyText, String text)
	{
		this(keyText, text, (keyText == null || keyText.length() == 0) ?
			-1 : Character.toUpperCase(keyText.charAt(0)));
	}

	/**
	 * @param keyText the badge text
	 * @param text the text
	 * @param hotKey the KeyEvent key code that chooses this node, -1 for none
	 */
	public MenuNode(String keyText, String text, int hotKey)
	{
		super(text);
		this.keyText = keyText;
		this.text = text;
		this.hotKey = hotKey;
	}

	/**
	 * Returns the text shown in the badge.
	 */
	public String getKeyText()
	{
		return keyText;
	}

	/**
	 * Returns the text shown beside the badge.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Returns the KeyEvent key code that chooses this node, -1 for none.
	 */
	public int getHotKey()
	{
		return hotKey;
	}

	/**
	 * A disabled node is drawn grey and cannot be chosen.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String toString()
	{
		return text;
	}
}
