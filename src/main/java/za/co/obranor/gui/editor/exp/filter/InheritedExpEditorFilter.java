/*
 * Hides fields and methods declared in a superclass unless showInherited is on; toggling it
 * notifies callers only when the value actually changes.
 */
package za.co.obranor.gui.editor.exp.filter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InheritedExpEditorFilter extends BasicExpEditorFilter {
	private boolean showInherited = false;

	public InheritedExpEditorFilter() {}

	public InheritedExpEditorFilter(ExpEditorFilter filter) {
		super(filter);
	}

	/**
	 * Matches only members declared on base itself; for example, toString on a class that does not
	 * override it is declared by Object and is hidden.
	 */
	public boolean allowShowMethod(Class base, Method theMethod) {return this.showInherited || theMethod.getDeclaringClass().equals(base);}

	public boolean allowShowField(Class base, Field theField) {return this.showInherited || theField.getDeclaringClass().equals(base);}

	public boolean isShowInherited() {return this.showInherited;}

	public void setShowInherited(boolean showInherited) {
		if (this.showInherited != showInherited) {
			this.showInherited = showInherited;
			this.doExpEditorFilters();
		}
	}
}
