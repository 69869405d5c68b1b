package za.co.obranor.gui.editor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This ValueEditorBroker is table driven.
 */

public abstract class TableValueEditorBroker implements ValueEditorBroker,Serializable {
    /**
     * the table.
     */	
    protected HashMap tab = new HashMap();

    /**
     * Add an editor to the table.
     */    
    public void registerEditor(Class type, ValueEditor editor) {
    	// Keys are exact Class objects. Registering a type again replaces its editor, and a lookup
    	// never falls back to a superclass or interface.
    	tab.put(type, editor);
    }
    
    /**
     * anIterator for all registered types.
     */
	public Iterator getTypes() {
		// The iterator is backed by the table, so changing registrations while iterating can throw
		// ConcurrentModificationException.
		return tab.keySet().iterator();
	}
    
    /**
     * get the editor registered for a class in the table. If an editor is not found null is returned.
     */
    public ValueEditor getValueEditor(Class type) {
    	return (ValueEditor)tab.get(type);
    }

    /**
     * Remove an editor from the table.
     */
    public void unregisterEditor(Class type) {
    	tab.remove(type);    
    }

    /**
     * Remove all editors from the table.
     */
    public void unregisterAllEditors() {
		tab.clear();
    }

}
