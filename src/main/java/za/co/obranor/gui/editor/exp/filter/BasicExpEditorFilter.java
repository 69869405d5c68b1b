/*
 * Base class for chainable member filters. Each filter's allow hooks decide on their own, and the
 * show and select methods AND that decision with the chained filter, so a chain passes a member
 * only if every link accepts it. By default everything is allowed, and selection falls back to the
 * show rule. It also keeps a list of ExpEditorFilterCaller listeners that doExpEditorFilters
 * notifies in turn.
 */
package za.co.obranor.gui.editor.exp.filter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BasicExpEditorFilter implements ExpEditorFilter, ExpEditorFilterCaller {
	/**
	 * Null marks the end of the chain; it is set by the constructor or by setChainedFilter.
	 */
	ExpEditorFilter filter;	//Filter to be used in chain
	private List listeners = new ArrayList();

	public BasicExpEditorFilter() {}

	public BasicExpEditorFilter(ExpEditorFilter filter) {
		this.filter = filter;
	}

	// -----------------------------------------------------------------------
	// basic implementation - allow everything
	public boolean allowShowMethod(Class base, Method theMethod) {return true;}

	public boolean allowShowField(Class base, Field theField) {return true;}

	/**
	 * Selection defaults to the show rule, so a subclass that only overrides allowShowMethod
	 * limits selection too.
	 */
	public boolean allowSelectMethod(Class base, Method theMethod) {return this.allowShowMethod(base, theMethod);}

	public boolean allowSelectField(Class base, Field theField) {return this.allowShowField(base, theField);}

	// -----------------------------------------------------------------------
	// filter methods - checks the current filter, then it passes it upward through the chain.
	public boolean showMethod(Class base, Method theMethod) {return this.allowShowMethod(base, theMethod) && (this.filter == null || this.filter.showMethod(base, theMethod));}

	/**
	 * The && short-circuits: if this filter rejects a member, the chained filter is never asked.
	 */
	public boolean showField(Class base, Field theField) {return this.allowShowField(base, theField) && (this.filter == null || this.filter.showField(base, theField));}

	public boolean selectMethod(Class base, Method theMethod) {return this.allowSelectMethod(base, theMethod) && (this.filter == null || this.filter.selectMethod(base, theMethod));}

	public boolean selectField(Class base, Field theField) {return this.allowSelectField(base, theField) && (this.filter == null || this.filter.selectField(base, theField));}
	// -----------------------------------------------------------------------
	// chainedFilter getter/setter
	public ExpEditorFilter setChainedFilter(ExpEditorFilter filter) {
		this.filter = filter;
		// Returns this filter rather than the chained one, so calls can be nested when building a
		// chain.
		return this;
	}

	public ExpEditorFilter getChainedFilter() {return this.filter;}

	// -----------------------------------------------------------------------
	// events
	public synchronized void doExpEditorFilters() {
		// Notifies each registered caller in the order it was added; the lock is shared with add
		// and remove.
		Iterator iterator = this.listeners.iterator();
		while(iterator.hasNext()) {
			ExpEditorFilterCaller expEditorFilterCaller = (ExpEditorFilterCaller) iterator.next();
			expEditorFilterCaller.doExpEditorFilters();
		}
	}
	public synchronized void addExpEditorFilterCaller(ExpEditorFilterCaller caller) {
		// Null callers are ignored; a caller added twice is stored and notified twice.
		if (caller != null) {
			this.listeners.add(caller);
		}
	}

	public synchronized void removeExpEditorFilterCaller(ExpEditorFilterCaller caller) {
		// List.remove(Object) removes only the first matching entry.
		this.listeners.remove(caller);
	}
}
