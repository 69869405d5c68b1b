package za.co.obranor.gui.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import za.co.obranor.gui.editor.EditorManager;
import za.co.obranor.gui.editor.ValueEditor;

/**
 * Introspect a JWidget and returns  PropertyDescripters for read/write access
 * to it
 */
public class ComponentPropertyIntrospector {
	//The singleton instance
	private static ComponentPropertyIntrospector componentPropertyLoader;
	//Store PropertyDescriptors in a hash for a given class so that we don't
	//have to re-introspect it every time.
	private Hashtable propertiesForComponent;
	/**
	 * One filter is shared by all lookups and decides which readable properties are shown.
	 */
	static PropertyFilter filter = new PropertyFilter();

	private ComponentPropertyIntrospector() {
		propertiesForComponent = new Hashtable();
	}

	/**
	 * Returns the singleton of this class.
	 *
	 * @return the singleton
	 */
	public static ComponentPropertyIntrospector getInstance() {
		// The instance is created on first call and reused afterwards.
		if(componentPropertyLoader == null) {
			componentPropertyLoader = new ComponentPropertyIntrospector();
		}
		return componentPropertyLoader;
	}

	/**
	 * Returns the descriptors of a widget class..
	 * 
	 * @param componentClass class to look inspect
	 * @return a List, or <code>null</code> if introspection failed
	 */
	public List getProperties(Class componentClass) {
		// A null class gives a fresh empty list, which is not cached.
		if(componentClass == null)
			return new ArrayList();
		// Results are cached per class. If introspection fails, nothing is stored, so null is
		// returned and the lookup is tried again next time.
		if(!propertiesForComponent.containsKey(componentClass)) {
			try {
				//Get the beaninfo for the given Class
				SimpleBeanInfo simpleBeanInfo =
					(SimpleBeanInfo)Introspector.getBeanInfo(componentClass);
					
				//populate properties from getBeanDescriptor() from simpleBeanInfo object
				propertiesForComponent.put(componentClass, populateProperties(simpleBeanInfo));

			} catch (IntrospectionException e) {
			}
		}
		// The cast holds because only ArrayList instances are stored.
		return (ArrayList) propertiesForComponent.get(componentClass);
	}

	private static List populateProperties(SimpleBeanInfo simpleBeanInfo) {
		List properties = new ArrayList();
		//Loop through property descriptors and extract useful ones
		PropertyDescriptor propertyDescriptor[] = simpleBeanInfo
			.getPropertyDescriptors();
		PropertyDescriptor pd;
		// Iteration order does not matter because the result is sorted by name at the end.
		for(int i = propertyDescriptor.length; --i >= 0;) {
			pd = propertyDescriptor[i];
			//Check that we have read and write access to the property
			if(pd.getReadMethod() == null || pd.getWriteMethod() == null)
				continue;
			Class type = pd.getPropertyType();
			// Null type indicates that there is something weird about this property.
			if(type == null)
				continue;
			// Primitive properties are always kept. Object-typed ones are kept only when a value
			// editor exists for exactly that type.
			if(!type.isPrimitive()) {
				// If it is an object, then make sure we have a value editor
				// to handle it.
				ValueEditor ve = EditorManager.getInstance().
					findValueEditorNotRecursive(type);
				if(ve == null)
					continue;
			}
			if(!filter.allowShowMethod(simpleBeanInfo.getBeanDescriptor().getBeanClass(),
						pd.getReadMethod()))
			{
				continue; // skip property
			}
			properties.add(propertyDescriptor[i]);
		}
		// String.compareTo is case-sensitive, so names starting with an upper-case letter sort
		// before lower-case ones.
		Collections.sort(properties, DescriptorComparator.getInstance());
		return properties; 
	}
	
	/**
	 * Compares two PropertyDescriptor objects.
	 */
	static class DescriptorComparator implements Comparator {
		private static DescriptorComparator dc;
		
		public static DescriptorComparator getInstance() {
			if(dc == null)
				dc = new DescriptorComparator();
			return dc;
		}
		
		public int compare(Object o1, Object o2) {
			String str1 = ((PropertyDescriptor)o1).getName();
			String str2 = ((PropertyDescriptor)o2).getName();
			return str1.compareTo(str2);
		}
	}
}
