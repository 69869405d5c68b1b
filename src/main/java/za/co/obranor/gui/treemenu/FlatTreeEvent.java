package za.co.obranor.gui.treemenu;

import java.util.EventObject;

/**
 * Event sent by a flat tree to its listeners. The source is the flat tree.
 */
public class FlatTreeEvent extends EventObject
{
	/**
	 * Constructor for the FlatTreeEvent object
	 * @param source the flat tree whose levels changed
	 */
	public FlatTreeEvent(FlatTree source)
	{
		super(source);
	}

	/**
	 * Returns the flat tree that sent this event.
	 */
	public FlatTree getFlatTree()
	{
		return (FlatTree)getSource();
	}
}
