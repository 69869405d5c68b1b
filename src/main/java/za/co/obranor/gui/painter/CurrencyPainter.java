/*
 * Right-aligned currency painter: the text formats the amount in the currency locale of the
 * value's own CurrencyFactory, or of the LocaleInfo default for other values, and negative values
 * are colored red.
 */
package za.co.obranor.gui.painter;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.table.TableModel;

import za.co.obranor.gui.Currency;
import za.co.obranor.gui.i18n.CurrencyFactory;
import za.co.obranor.gui.i18n.LocaleInfo;
import za.co.obranor.gui.i18n.currency.CurrencyUtils;

/**
 * Paints currency amounts, negative amounts in red.
 */
public class CurrencyPainter extends StringCellPainter implements AlternateCellPainter {
	public CurrencyPainter() {
		setAlignment(ALIGN_RIGHT);
	}
	public String getName() {return "Currency";}
	public String getForType() {return "int, long";}
	
	public String getText(Object objValue) {
		double amount = CurrencyUtils.formatValueFromCurrency(objValue);
		// A zero amount shows as empty text rather than a formatted zero.
		if (amount == 0.0) return "";
		CurrencyFactory factory;
		if (objValue instanceof Currency) {
			factory = ((Currency)objValue).getCurrencyFactory();
		} else {
			factory = LocaleInfo.getInstance().getCurrencyFactory();
		}
		return NumberFormat.getCurrencyInstance(factory.getCurrencyLocale()).format(amount);
	}
	
	protected Color getTextColor(
		Component c,
		TableModel model,
		int row, int col,
		Object objValue,
		boolean enabled, boolean focus, boolean selected, boolean cursor
	) {
		// The sign comes from the long form of the value; zero or positive falls back to the
		// inherited text color.
		long value = CurrencyUtils.getLongFromObject(objValue);
		if (value < 0) return Color.red;
		return super.getTextColor(c, model, row, col, objValue, enabled, focus, selected, cursor);
	}
}
