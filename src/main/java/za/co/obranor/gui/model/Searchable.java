/*
 * Declares a search of a table model, with its column and cursor models, for a string under an
 * options map; the five constants hold 0 to 4.
 */
package za.co.obranor.gui.model;

import java.util.HashMap;

import javax.swing.table.TableModel;

public interface Searchable {
		public static final int SEARCH_NO_MATCH = 0;
		public static final int SEARCH_MATCH = 1;
		public static final int SEARCH_EXACT_MATCH = 2;
		public static final int SEARCH_UNIQUE_EXACT_MATCH = 3;
		public static final int SEARCH_PARTIAL_MATCH = 4;

		public int search(HashMap options, String value, TableModel t, ColumnModel c, CursorModel cm);
		}
