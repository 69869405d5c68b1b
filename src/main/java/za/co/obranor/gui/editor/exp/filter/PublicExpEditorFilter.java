/*
 * Passes only public methods and fields.
 */
package za.co.obranor.gui.editor.exp.filter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class PublicExpEditorFilter extends BasicExpEditorFilter {
	public PublicExpEditorFilter() {}

	public PublicExpEditorFilter(ExpEditorFilter filter) {
		super(filter);
	}

	/**
	 * Tests the PUBLIC bit of the modifier mask.
	 */
	public boolean allowShowMethod(Class base, Method theMethod) {return ((theMethod.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC);}

	public boolean allowShowField(Class base, Field theField) {return ((theField.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC);}
}
