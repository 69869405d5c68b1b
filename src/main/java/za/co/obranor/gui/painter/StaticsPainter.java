/*
 * Paints int, long, byte, short or String values as the name of a matching public static final
 * constant. On the first paint over an ExpTableModel, it takes the column expression's property
 * name and declaring class. It then gathers constants whose names start with that name, in plain
 * lowercase or underscore form, from the class, its superclasses and their interfaces. paintCell
 * stores the text in returnValue, which getText hands back when super.paintCell draws it. The map
 * is built once, from the column of the first painted cell, and reused for later cells.
 */
package za.co.obranor.gui.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.TableModel;

import za.co.obranor.eval.Expression;
import za.co.obranor.eval.ExpressionChain;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.util.KeyValue;

public class StaticsPainter extends StringCellPainter implements AlternateCellPainter {

	/** Modifier mask for public static final fields */
	public static final int MOD = 1 + 8*3;
	
	private String returnValue; // text computed in paintCell and returned by getText
	private HashMap map; // static value to display name, built on first paint
	
	/**
	 * @return String stored by paintCell
	 * @see za.co.obranor.gui.painter.StringCellPainter#getText(java.lang.Object)
	 */
	public String getText(Object value) {
		return returnValue;
	}

	/**
	 * Maps the value to the name of the matching static field in the class,
	 * with the static value as key and the display name as value.
	 * The text is then returned by <code>getText</code>
	 * @see za.co.obranor.gui.painter.CellPainter#paintCell(java.awt.Component, java.awt.Graphics, javax.swing.table.TableModel, int, int, java.lang.Object, int, int, int, int, java.awt.Insets, int, int, boolean, boolean, boolean, boolean, boolean, boolean)
	 */
	public void paintCell(Component c, Graphics g, TableModel tableModel, int row, int col, Object value, int x, int y, int width, int height, Insets margin, int textOffset, int lineHeight, boolean enabled, boolean focus, boolean selected, boolean cursor, boolean rollover, boolean readonly) {
		// With any other model the map starts empty, so every value falls back to the superclass
		// text.
		if (map == null) {
			if (tableModel instanceof ExpTableModel) {
				List statics = getStaticsForCol((ExpTableModel) tableModel, col);
				int n = statics.size();
				map = new HashMap(n*2);
				for (int i = 0; i < n; i++) {
					KeyValue v = (KeyValue) statics.get(i); 
					map.put(v.getKey(), v.getValue());
				}
			} else {
				map = new HashMap(2);
			}
		}
		returnValue = (String) map.get(value);
		if (returnValue == null) {
			returnValue = super.getText(value);
			// Caching "" rather than null lets the next lookup of this value hit the map.
			if (returnValue == null)
				returnValue = "";
			map.put(value, returnValue);
		}
		super.paintCell(c, g, tableModel, row, col, value, x, y, width, height, margin, textOffset, lineHeight, enabled, focus, selected, cursor, rollover, readonly);
	}

	/**
	 * The column model's base class is the class searched for constants.
	 */
	public static List getStaticsForCol(ExpTableModel model, int col) {
		ExpColumn expCol = (ExpColumn) model.getColumn(col);
		Expression exp = expCol.getExpression();
		Class base = model.getColumnModel().getBaseClass();
		return getStaticsForCol(base, exp);
	}

	public static List getStaticsForCol(Class base, Expression exp) {
		String name;
		Class type;
		// For a chain, only the rightmost link counts: the inner expression's type becomes the
		// class searched, and the outer expression gives the name and type.
		if (exp instanceof ExpressionChain) {
			ExpressionChain chain = (ExpressionChain) exp;
			chain = chain.getRightmostExpressionChain();
			base = chain.getInnerExpression().getType(); 
			name = chain.getOuterExpression().getName();
			type = chain.getOuterExpression().getType(); 
		} else {
			name = exp.getName();
			type = exp.getType();
		}
		ArrayList list = new ArrayList();

		fillList(base, type, name.toLowerCase(), list);
		
		// camelCase name to underscore separated name
		char[] chars = name.toCharArray();
		// Example: "orderState" splits before 'S' into "order_State", lowercased to "order_state".
		// This differs from "orderstate", so a second search runs.
		StringBuffer buff = new StringBuffer();
		int lastIndex = 0;
		for (int i = 0; i < chars.length; i++) {
			char aChar = chars[i];
			if (Character.isUpperCase(aChar)) {
				buff.append(chars, lastIndex, i - lastIndex);
				buff.append('_');
				lastIndex = i;
			}
		}
		buff.append(chars, lastIndex, chars.length - lastIndex);
		String newName = buff.toString().toLowerCase(); 
		if (!newName.equals(name.toLowerCase()))
			fillList(base, type, newName, list);
		
		return list;
	}

	private static void fillList(Class base, Class type, String name, ArrayList list) {
		// Walks from base up to Object, searching each class and then its directly declared
		// interfaces.
		for (Class c = base; c != null; c = c.getSuperclass()) {
			findStatics(c, type, name, list); 
			Class[] interfaces = c.getInterfaces();
			for (int i = interfaces.length-1; i >=0; i--) {
				findStatics(interfaces[i], type, name, list); 
			}
		}
	}
	
	public static void findStatics(Class c, Class type, String name, ArrayList list) {
		Field[] fields = c.getDeclaredFields();
		int length = name.length();
		for (int i = fields.length-1; i >=0; i--) {
			Field field = fields[i];
			// Every bit of MOD must be set. The field type must equal type exactly, and the field
			// name must be longer than the prefix.
			if ((field.getModifiers() & MOD) == MOD) {
				if (field.getType().equals(type)) {
					if (field.getName().length() > length && field.getName().toLowerCase().startsWith(name)) {
						try {
							list.add(new KeyValue(field.get(c), fixFieldName(length, field.getName()))); 
						} catch (IllegalArgumentException e) {
							// wrong type
						} catch (IllegalAccessException e) {
							// not accessible
						}
					}
				}
			}
		}
	}

	/**
	 * Skips the prefix plus one separator character, then title-cases each word. For example, with
	 * length 11, "ORDER_STATE_ON_HOLD" gives "On Hold".
	 */
	public static String fixFieldName(int length, String name) {
		char[] data = name.substring(length + 1).toLowerCase().replace('_', ' ').toCharArray();
			
		boolean afterSpace = true;
		length = data.length;
		for (int i = 0; i < length; i++) {
			char b = data[i];
			if (b == ' ') {
				afterSpace = true;
			} else {
				if (afterSpace)
					data[i] = Character.toUpperCase(b);
				afterSpace = false;
			}
		}
		return new String(data);
	}
	public String getName() {
		return "Statics Painter";
	}

	public String getForType() {
		return "int, String, long, byte, short";
	}


}
