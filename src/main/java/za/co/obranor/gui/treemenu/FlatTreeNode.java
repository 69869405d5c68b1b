package za.co.obranor.gui.treemenu;

/**
 * One entry of a level of a flat tree: a node of the model, whether it lies on the selection
 * path, and how many children it has in the model.
 */
public class FlatTreeNode
{
	private Object object;
	private boolean onPath;
	private int childCount;

	/**
	 * Constructor for the FlatTreeNode object
	 * @param object the model's node
	 * @param onPath true when the node is on the selection path
	 * @param childCount the number of children of the node in the model
	 */
	FlatTreeNode(Object object, boolean onPath, int childCount)
	{
		this.object = object;
		this.onPath = onPath;
		this.childCount = childCount;
	}

	/**
	 * Returns the model's node.
	 */
	public final Object getObject()
	{
		return object;
	}

	/**
	 * Returns true when the node is on the selection path.
	 */
	public final boolean isOnPath()
	{
		return onPath;
	}

	/**
	 * Returns the number of children the node had in the model when the level was built.
	 */
	public final int getChildCount()
	{
		return childCount;
	}

	public String toString()
	{
		return String.valueOf(object);
	}
}
