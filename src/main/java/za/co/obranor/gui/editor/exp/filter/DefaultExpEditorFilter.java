/*
 * Filter whose allow hooks run a fixed inner chain: inherited, then return type, then parameters,
 * then public, then method name. The inner result is then ANDed with this object's own chained
 * filter by the base class. Method names to hide are read once from the "excludeMethods" config
 * entry when the class loads. The four inner filters after the inherited one are static and shared
 * by every instance, so changing return type or parameter settings on one instance changes them
 * for all.
 */
package za.co.obranor.gui.editor.exp.filter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimListParser;

public class DefaultExpEditorFilter extends BasicExpEditorFilter {
	/**
	 * Static, so every instance shares this filter, its name list and its callers.
	 */
	static MethodNameExpEditorFilter methodNameFilter = new MethodNameExpEditorFilter();
	static PublicExpEditorFilter publicFilter = new PublicExpEditorFilter(methodNameFilter);
	static ParamExpEditorFilter paramFilter = new ParamExpEditorFilter(publicFilter);
	static ReturnTypeExpEditorFilter returnTypeFilter = new ReturnTypeExpEditorFilter(paramFilter);
	/**
	 * The only inner filter created per instance, so each instance has its own show-inherited
	 * setting; it is the head of the inner chain.
	 */
	InheritedExpEditorFilter inheritedFilter = new InheritedExpEditorFilter(returnTypeFilter);

	static Class defaultExpEditorFilterClass;

	static {
		// Static initializers run in textual order, so the static filters above already exist
		// here.
		Config cfg = Config.getInstance( defaultExpEditorFilterClass == null ? ( defaultExpEditorFilterClass = classForName("za.co.obranor.gui.editor.exp.filter.DefaultExpEditorFilter")) : defaultExpEditorFilterClass);
		// A delimited list of method names; if the key is absent nothing is excluded.
		String s = cfg.getString("excludeMethods");
		if(s != null) {
			DelimListParser dl = new DelimListParser(s);
			while (dl.hasNext()) {
				s = dl.nextString();
				DefaultExpEditorFilter.methodNameFilter.addName(s);
			}
		}
	}

	public DefaultExpEditorFilter() {}

	public DefaultExpEditorFilter(ExpEditorFilter filter) {
		super(filter);
	}

	/**
	 * Asks the whole inner chain; the base class's showMethod then ANDs this with the outer
	 * chained filter.
	 */
	public boolean allowShowMethod(Class base, Method theMethod) {return this.inheritedFilter.showMethod(base, theMethod);}

	public boolean allowShowField(Class base, Field theField) {return this.inheritedFilter.showField(base, theField);}

	/**
	 * Goes through the inherited filter's selectMethod, which applies its show rule and then
	 * returnTypeFilter.selectMethod, which checks only the return type.
	 */
	public boolean allowSelectMethod(Class base, Method theMethod) {return this.inheritedFilter.selectMethod(base, theMethod);}

	public boolean allowSelectField(Class base, Field theField) {return this.inheritedFilter.selectField(base, theField);}

	public boolean isShowInherited() {return this.inheritedFilter.isShowInherited();}

	public void setShowInherited(boolean showInherited) {this.inheritedFilter.setShowInherited(showInherited);}

	public boolean isAllowVoid() {return this.returnTypeFilter.isAllowVoid();}

	public void setAllowVoid(boolean allowVoid) {this.returnTypeFilter.setAllowVoid(allowVoid);}

	public Class getReturnType() {return this.returnTypeFilter.getReturnType();}

	/**
	 * The return-type filter is static, so this setting applies to every instance.
	 */
	public void setReturnType(Class returnType) {this.returnTypeFilter.setReturnType(returnType);}

	/**
	 * Changes the shared parameter list for every instance.
	 */
	public void addParamClass(Class param) {DefaultExpEditorFilter.paramFilter.addParamClass(param);}

	public void removeParamClass(Class param) {DefaultExpEditorFilter.paramFilter.removeParamClass(param);}

	public void removeAllParamClass() {DefaultExpEditorFilter.paramFilter.removeAllParamClass();}

	/**
	 * Registers the caller here and on the public, parameter, return-type and inherited filters,
	 * so a state change in any of them reaches it.
	 */
	public void addExpEditorFilterCaller(ExpEditorFilterCaller caller) {
		super.addExpEditorFilterCaller(caller);
		this.publicFilter.addExpEditorFilterCaller(caller);
		this.paramFilter.addExpEditorFilterCaller(caller);
		this.returnTypeFilter.addExpEditorFilterCaller(caller);
		this.inheritedFilter.addExpEditorFilterCaller(caller);
	}

	public void removeExpEditorFilterCaller(ExpEditorFilterCaller caller) {
		super.removeExpEditorFilterCaller(caller);
		this.publicFilter.removeExpEditorFilterCaller(caller);
		this.paramFilter.removeExpEditorFilterCaller(caller);
		this.returnTypeFilter.removeExpEditorFilterCaller(caller);
		this.inheritedFilter.removeExpEditorFilterCaller(caller);
	}

	// ------------------------------------------------------------------------
	static Class classForName( String className ) {
		try {
			return Class.forName( className );
		} catch( ClassNotFoundException ex ) {
			throw new NoClassDefFoundError( ex.getMessage() );
		}
	}
}
