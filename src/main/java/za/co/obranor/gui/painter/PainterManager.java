package za.co.obranor.gui.painter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

import za.co.obranor.gui.model.ObservableList;
import za.co.obranor.gui.util.ClassUtils;

/**
 * The default <i>TableCellPainterBroker</i> for a CellRendererTable
 * The <i>PainterManager</i> uses a path string to locate <i>CellPainter</i>s
 * based on <i>Class</i> names. Interested readers are referred to 
 * <i>CellPainter</i> for details on how <i>PainterManager</i> is used. 
 * <p>If there is no <i>PainterManager</i> registered for a <i>CellRendererTable</i>
 * then the static shared instance is used.</p>
 *
 * @see CellPainter
 * @see CellRendererTable
 */
public class PainterManager extends TableCellPainterBroker {
	/**
	 * The shared instance of the <i>PainterManager</i>. All <i>CellRendererTable</i>s
	 * that do not have a <i>CellPainterManager</i> registered will use this instance. 
	 */
	private static PainterManager instance = new PainterManager();
	/**
	 * System property naming extra packages to search for painters, colon separated. They are
	 * searched ahead of this class's own package.
	 */
	public static final String PAINTER_PACKAGES = "painter.packages";
	/**
	 * Per type, a list of alternate painters in registration order. One type may hold several.
	 */
	private Map altenates = new HashMap();

	protected String path;
	protected CellPainter defaultPainter;
	
	static {
		// This block runs after instance is assigned above it, so getInstance() is not null here.
		// Moving it above that field would break every line. Integer and int end up with three
		// alternates each: Currency, Statics, then Time.
		getInstance().registerAlternatePainter(Integer.class, new CurrencyPainter());
		getInstance().registerAlternatePainter(Integer.TYPE, new CurrencyPainter());
		getInstance().registerAlternatePainter(Long.class, new CurrencyPainter());
		getInstance().registerAlternatePainter(Long.TYPE, new CurrencyPainter());

		getInstance().registerAlternatePainter(String.class, new StaticsPainter());
		getInstance().registerAlternatePainter(Integer.class, new StaticsPainter());
		getInstance().registerAlternatePainter(Integer.TYPE, new StaticsPainter());
		getInstance().registerAlternatePainter(Long.class, new StaticsPainter());
		getInstance().registerAlternatePainter(Long.TYPE, new StaticsPainter());
		getInstance().registerAlternatePainter(Byte.class, new StaticsPainter());
		getInstance().registerAlternatePainter(Byte.TYPE, new StaticsPainter());
		getInstance().registerAlternatePainter(Short.class, new StaticsPainter());
		getInstance().registerAlternatePainter(Short.TYPE, new StaticsPainter());

		getInstance().registerAlternatePainter(Integer.class, new TimePainter());
		getInstance().registerAlternatePainter(Integer.TYPE, new TimePainter());
		
		// An Object key matches every non-primitive type through the isAssignableFrom test in
		// addAlternateMap, but never a primitive type.
		getInstance().registerAlternatePainter(Object.class, new ExpandableCellPainter());
		
	}

	/**
	 * Get the default shared instance
	 * @return the default shared instance
	 */
    public static PainterManager getInstance() {
        return instance;
    }

	/**
	 * Construct a <i>PainterManager</i> with path
	 * @param path the path for this <i>PainterManager</i>
	 */
	public PainterManager(String path) {
		// The given search path comes first, then this class's package, joined by a colon.
		this.path = path
				    + ":"
		 		    + ClassUtils.getPackage(PainterManager.class.getName());
	}

	/**
	 * Construct a <i>PainterManager</i>
	 */
	public PainterManager() {
		String q = ClassUtils.getPackage(getClass().getName());
		// getProperty returns the default object itself when the property is unset, so the
		// identity test below means "property absent" and the path is just this package. A
		// trailing colon in the property avoids a doubled separator.
		String p = System.getProperty(PAINTER_PACKAGES, q); 
		if (p == q)
			this.path = q;
		else 
			if (p.endsWith(":"))
				this.path =  p + q; 
			else 
				this.path =  p + ':' + q; 

	}

	/**
	 * Get the path used to by this PainterManager
	 * @return the path used to by this PainterManager
	 */
	public final String getPath() {
		return path;
	}
    
    /**
     * Get the default <i>CellPainter</i> use by this <i>PainterManager</i>.
     * @return the default <i>CellPainter</i> use by this <i>PainterManager</i>.
     */
    public final CellPainter getDefaultPainter() {
    	return defaultPainter;
    }

	/**
	 * Set the path to be used by this <i>PainterManager</i> to search for <i>CellPainter</i>s.
	 * @param path the new path
	 * @see ClassUtils#loadClass(String, String)
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Set the default <i>CellPainter</i> to use for this <i>PainterManager</i>
	 * @param defaultPainter the default <i>CellPainter</i> to use for this <i>PainterManager</i>
	 */
	public void setDefaultPainter(CellPainter defaultPainter) {
		this.defaultPainter = defaultPainter;
	}

    public CellPainter getCellPainterForRow(Component c, TableModel model, int row, Class type) {
    	return null;
    }


	/**
	 * Implements the protocol of the <i>CellPainterBroker</i> framework.
	 * The search for the painter happens in two steps. First the class is
	 * changed to the base class for primitives. Then if there is no painter
	 * in the broker for the class, the search by name starts. First the naming
	 * pattern is to search for a painter name the same as the class name 
	 * but with ... CellPainter instead of just ... . If no success is found
	 * with that lookup the <i>CellPainterBroker</i> puts that lookup in the
	 * broker. this will prevent having to do the same lookup again. In this
	 * case, and in the case where there are no matches for the type, the painter
	 * is set to be the default <i>CellPainter</i>. Finally the painter is returned.
	 * @param c the component being painted
	 * @param model the table model
	 * @param row the row of the cell
	 * @param col the column of the cell
	 * @param value the value of the cell
	 * @param type the type of the cell, or null to use the type of the value
	 * @return the painter for the cell
	 *
	 * @see CellPainter
	 * @see CellPainterBroker
	 * 
	 */
    public CellPainter getCellPainterForCell(Component c, TableModel model, int row, int col, Object value, Class type) {
    	// The type falls back to the value's class, then to Object when both are null.
    	if (type == null && value != null)
    		type = value.getClass(); 
    	if (type == null)
    		type = Object.class;
        CellPainter p = (CellPainter) tab.get(type);
        if (p == null) {
            if (type.isPrimitive()) {
                // A primitive is looked up under its wrapper class, then loaded by name from the
                // wrapper and its superclasses.
                Class ctype = ClassUtils.convertPrimitive(type);
                p = (CellPainter) tab.get(ctype);
                if (p == null) {
                    p = loadPainter(ctype);
                }
            } else {
                p = findPainter(type);
            }
            if (p == null) {
                // The default painter is loaded lazily on the first miss and kept for later
                // misses.
                if (defaultPainter == null) 
                    defaultPainter = loadPainter(CellPainter.class);
                p = defaultPainter;
            }
            // The result is cached under the requested type, primitive or not, so a default or
            // superclass painter is reused without another class load.
            tab.put(type, p);
        }
        return p;
    }

	/**
	 * Try and find a <i>CellPainter</i> in the table for the given type or its superclasses
	 * 
	 * @param type the type to search
	 * 
	 * @return the cell painter for the type
	 * 
	 * @see #findPainter(Class)
	 * 
	 */
	public CellPainter findPainter(Class type) {
        // At each level this checks the table, then loads by name, then recurses up to Object.
        // Interfaces are never searched, and a hit on a superclass is not cached here.
        CellPainter p = (CellPainter) tab.get(type);
        
        // If it exists from before
        if (p != null)
        	return p;
        
        // Load From Type
        p = loadPainter(ClassUtils.getClassName(type.getName()));
		if (p != null) 
		    return p;

        // Search the superclass
        Class sc = type.getSuperclass();
        if (sc != null)
	        return findPainter(sc);
        
        // Return Null
        return null;
	}

	/**
	 * 
	 * Try and load a <i>CellPainter</i> for the given type or from its superclasses
	 * This method is stricter than <i>findPainter</i>. If no painter found then 
	 * null is returned. Even if the painter was already loaded previously this
	 * method does not check the broker for a painter.
	 * 
	 * @param type the type of the class
	 * 
	 * @return the <i>CellPainter</i> for the class, or null if none was found
	 * 
	 * @see #findPainter(Class)
	 * 
	 */
    public CellPainter loadPainter(Class type) {
        // Unlike findPainter, this never consults the table, so every call tries to load classes
        // again.
        CellPainter p = loadPainter(ClassUtils.getClassName(type.getName()));
        if (p == null) {
            Class sc = type.getSuperclass(); 
            if (sc != null)
                p = loadPainter(sc);
        }
        return p;
    }

	/**
	 * Get a <i>CellPainter</i> for a class based on its base name
	 * @param baseName the basename of the class 
	 * @return the <i>CellPainter</i> for the given base name
	 */	
	public CellPainter loadPainter(String baseName) {
		// For example, base name "Date" loads "DateCellPainter" from the path.
		return loadPainterClass(baseName + "CellPainter");
	}

	/**
	 * Get a <i>CellPainter </i>for the given class
	 * @param classname the class name to load
	 * @return the <i>CellPainter</i> for the given class name
	 */	
	public CellPainter loadPainterClass(String classname) {
		Class cls = ClassUtils.loadClass(path, classname); 
		if (cls == null)
				return null;
		try {
			// Any failure, including a class that does not implement CellPainter, yields null so
			// the search moves on to the next candidate.
			return (CellPainter) cls.newInstance();
		} catch (Exception x) {
			return null;
		}
		
	}
	
	/**
	 * Implements the protocol of the <i>CellPainterBroker</i> framework.
	 * @param type the data type for the painter to use
	 * @param painter the <i>AlternateCellPainter</i> to associate 
	 */
	public void registerAlternatePainter(Class type, AlternateCellPainter painter) {
		// Duplicates are not checked, so registering the same painter twice adds a second entry.
		List painters = (List) altenates.get(type);
		if (painters == null) {
			painters = new ArrayList();
			altenates.put(type, painters);
		}
		painters.add(painter);
	}
	
	/**
	 * make list of all <code>AlternateCellPainter</code>'s that 
	 * are registered for this type or any of the base classes
	 * @param type the class to find alternates for
	 * @return a List with all the alternate painters
	 */
	public List getAlternatePainter(Class type) {
		List ret = new ObservableList();
		// The list always starts with a null entry ahead of the registered painters.
		ret.add(null);
		addAlternateMap(type, ret);
	    return ret;
	}

	/**
	 * Add all <code>AlternateCellPainters</code> associated with this type or 
	 * any of its superclasses and all their base classes
	 * @param type the class or null to return all painters
	 * @param painters the list to add painters to
	 */
	private void addAlternateMap(Class type, List painters) {
		// HashMap key order is unspecified, so painters from different matching types come in no
		// fixed order. Within one type they keep registration order. For example, Integer matches
		// the Integer and Object keys, while int matches only the int key.
		Set keys = altenates.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			Class tempType = (Class)it.next();
			
			// if type is null we want to get them all
            if (type != null && !tempType.isAssignableFrom(type)) {
            	continue;
            }

			painters.addAll((List) altenates.get(tempType));
		}
	}
}
