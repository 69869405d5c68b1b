/*
 * Read-only view of one column: its owning model, name, caption, weight and keyed properties.
 */
package za.co.obranor.gui.model;

public interface Column {
    static final String KEY_MAX_VALUE = "KEY_MAX_VALUE"; 
    static final String KEY_MANDATORY = "MANDATORY";

    ColumnModel getColumnModel();

    String getColumnName();

    String getColumnCaption();

    int getColumnWeight();

    Object getColumnProperty(String key);
}
