/*
 * Passes a method only if each of its parameter types is in the allowed list; fields always pass.
 */
package za.co.obranor.gui.editor.exp.filter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ParamExpEditorFilter extends BasicExpEditorFilter {
	private List params = new ArrayList();
	public ParamExpEditorFilter() {}
	public ParamExpEditorFilter(ExpEditorFilter filter) {
		super(filter);
	}

	public boolean allowShowMethod(Class base, Method theMethod) {
		Class[] clazz = theMethod.getParameterTypes();
		int length = clazz.length;
		// With no allowed types, only methods with no parameters pass.
		if (this.params.isEmpty()) return (length == 0);
		for(int i = length - 1; i >= 0; i--) {
			Class aClass = clazz[i];
			// Example: allowed {String}; foo(String) passes, while foo(String, int) fails on int.
			if (!this.params.contains(aClass)) return false;
		}
		return true;
	}

	public boolean allowShowField(Class base, Field theField) {return true;}

	public void addParamClass(Class param) {
		this.params.add(param);
	}

	public void removeParamClass(Class param) {
		this.params.remove(param);
	}

	public void removeAllParamClass() {
		this.params = new ArrayList();
	}
}
