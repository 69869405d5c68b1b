package za.co.obranor.gui.editor.exp.filter;

/**
 * This is an interface callback that Filters use get inform their listeners (objects implementing this interface) that they
 * have (or had) some kind of state change that will lead to a resultant change in filtering.
 */
public interface ExpEditorFilterCaller {
	/**
	 * The <code>doExpEditorFilters()</code> method is used by the <code>ExpEditorFilter</code> chain to inform
	 * objects that a change in filter state occurred
	 */
	void doExpEditorFilters();
}
