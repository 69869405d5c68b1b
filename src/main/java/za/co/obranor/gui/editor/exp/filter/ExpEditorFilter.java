package za.co.obranor.gui.editor.exp.filter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * This interface allows filtering of the primary calssName object to allow show/select on an JTree
 */
public interface ExpEditorFilter {
	/**
	 * Determines if the primary calssName should be allowed to be shown
	 * @param objectClass Primary calssName
	 * @param theMethod Method to be shown
	 * @return true if shown
	 */
	boolean showMethod(Class objectClass, Method theMethod);

	/**
	 * Determines if the primary calssName should be allowed to be shown
	 * @param objectClass Primary calssName
	 * @param theField Field to be shown
	 * @return true if shown
	 */
	boolean showField(Class objectClass, Field theField);

	/**
	 * Determines if the primary calssName should be allowed to be selected
	 * @param objectClass Primary calssName
	 * @param theMethod Method to be selected
	 * @return true if selectable
	 */
	boolean selectMethod(Class objectClass, Method theMethod);

	/**
	 * Determines if the primary calssName should be allowed to be selected
	 * @param objectClass Primary calssName
	 * @param theField Field to be selected
	 * @return true if selectable
	 */
	boolean selectField(Class objectClass, Field theField);

	/**
	 * Sets the next filter in the filter chain.
	 * During execution, the filters are iterated in the order of the chain - going down.
	 * The return value of the filter chain is determined by AND of the results of each filter.
	 * @param parent chained parent
	 * @return this filter
	 */
	ExpEditorFilter setChainedFilter(ExpEditorFilter parent);

	/**
	 * Gets the next filter in the filter chain.
	 * @see #setChainedFilter(ExpEditorFilter)
	 * @return next filter in chain
	 */
	ExpEditorFilter getChainedFilter();

	/**
	 * Adds an <code>ExpEditorFilterCaller</code> to this filter - so that it may be notified of updates to the filter.
	 * @param caller listener
	 */
	void addExpEditorFilterCaller(ExpEditorFilterCaller caller);

	/**
	 * Removes an <code>ExpEditorFilterCaller</code> to this filter - so that it may no longer be notified of updates to the filter.
	 * @param caller listener
	 */
	void removeExpEditorFilterCaller(ExpEditorFilterCaller caller);
}
