/*
 * Hides void methods unless allowVoid is set, and allows selection only of members whose type fits
 * returnType.
 */
package za.co.obranor.gui.editor.exp.filter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReturnTypeExpEditorFilter extends BasicExpEditorFilter {
	private boolean allowVoid = false;
	private Class returnType;

	public ReturnTypeExpEditorFilter() {}

	public ReturnTypeExpEditorFilter(ExpEditorFilter filter) {
		super(filter);
	}

	/**
	 * Void.TYPE is the class object for void returns.
	 */
	public boolean allowShowMethod(Class base, Method theMethod) {	return (this.allowVoid || !theMethod.getReturnType().equals(Void.TYPE));}

	public boolean allowShowField(Class base, Field theField) {return true;}

	/**
	 * Overrides selectMethod itself, so a select query stops here without asking the chained
	 * filters. Example: with returnType Number, a method returning Integer is selectable, while
	 * one returning String or primitive int is not.
	 */
	public boolean selectMethod(Class base, Method theMethod) {	return (this.returnType == null || this.returnType.isAssignableFrom(theMethod.getReturnType()));}

	/**
	 * A null returnType lets every field be selected.
	 */
	public boolean selectField(Class base, Field theField) {return (this.returnType == null || this.returnType.isAssignableFrom(theField.getType()));}

	public boolean isAllowVoid() {return this.allowVoid;}

	public void setAllowVoid(boolean allowVoid) {this.allowVoid = allowVoid;}

	public Class getReturnType() {return this.returnType;}

	public void setReturnType(Class returnType) {this.returnType = returnType;}
}
