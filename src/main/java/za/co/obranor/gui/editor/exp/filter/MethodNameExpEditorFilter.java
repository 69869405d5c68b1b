/*
 * Hides methods whose names are in a list; fields always pass.
 */
package za.co.obranor.gui.editor.exp.filter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MethodNameExpEditorFilter extends BasicExpEditorFilter {
	private List names;

	public MethodNameExpEditorFilter() {
		this.names = new ArrayList();
	}

	/**
	 * The given list is stored as is, so later changes to that list change this filter.
	 */
	public MethodNameExpEditorFilter(List names) {
		this.names = names;
	}

	public MethodNameExpEditorFilter(ExpEditorFilter filter, List names) {
		super(filter);
		this.names = names;
	}

	public MethodNameExpEditorFilter(ExpEditorFilter filter) {
		super(filter);
		this.names = new ArrayList();
	}

	/**
	 * Exact, case-sensitive name match, so every overload of a listed name is hidden.
	 */
	public boolean allowShowMethod(Class base, Method theMethod) {return !this.names.contains(theMethod.getName());}

	public boolean allowShowField(Class base, Field theField) {return true;}

	/**
	 * Duplicates are kept; a name added twice stays hidden after one removeName.
	 */
	public void addName(String name) {
		this.names.add(name);
	}

	public void removeName(String name) {
		this.names.remove(name);
	}
}
