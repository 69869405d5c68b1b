/*
 * Converts between stored long currency units and display doubles. Going to currency multiplies by
 * CurrencyFactory.PRECISION and the factory's conversion rate, and going from currency divides
 * both back out. A Currency argument supplies its own factory, and every other input uses the
 * factory held by the LocaleInfo singleton.
 */
package za.co.obranor.gui.i18n.currency;

import java.text.DecimalFormatSymbols;

import za.co.obranor.gui.Currency;
import za.co.obranor.gui.i18n.CurrencyFactory;
import za.co.obranor.gui.i18n.LocaleInfo;

public class CurrencyUtils {

	public static double formatValueFromCurrency(Object objValue)
			throws NumberFormatException {
		long value = getLongFromObject(objValue);
		CurrencyFactory factory;

		if (objValue instanceof Currency)
			factory = ((Currency) objValue).getCurrencyFactory();
		else
			factory = LocaleInfo.getInstance().getCurrencyFactory();

		double amount = value / CurrencyFactory.PRECISION;
		// Dividing by the rate reverses the multiplication in formatValueToCurrency, so a round
		// trip gives back the original amount apart from rounding.
		amount /= factory.getConversionRate();

		return amount;
	}

	public static double formatValueFromCurrency(long value)
			throws NumberFormatException {
		CurrencyFactory factory = LocaleInfo.getInstance().getCurrencyFactory();
		double amount = value / CurrencyFactory.PRECISION;
		amount /= factory.getConversionRate();

		return amount;
	}

	public static long getLongFromObject(Object objValue) throws NumberFormatException {
		long value = 0;

		if (objValue instanceof Long) {
			value = ((Long) objValue).longValue();
		} else if (objValue instanceof Integer) {
			value = ((Integer) objValue).longValue();
		} else if (objValue instanceof Currency) {
			Currency currency = (Currency) objValue;
			value = currency.getCurrencyValue();
		} else
			try {
				// Any other object goes through its string form, and a null argument or
				// unparseable text is caught and yields 0 rather than an exception.
				value = Long.parseLong(objValue.toString());
			} catch (Exception ex) {
				value = 0;
			}
		return value;
	}

	public static long formatValueToCurrency(Object objValue) throws NumberFormatException {
		CurrencyFactory factory = LocaleInfo.getInstance().getCurrencyFactory();
		double value = 0;
		if (objValue instanceof Double) {
			value = ((Double) objValue).doubleValue();
		} else if (objValue instanceof Float) {
			value = ((Float) objValue).doubleValue();
		} else if (objValue instanceof Currency) {
			Currency currency = (Currency) objValue;
			value = currency.getCurrencyValue();
			factory = currency.getCurrencyFactory();
			// The stored value is first turned into a display amount with the Currency's own
			// factory, so the return line scales it back; stored 1500 at rate 2 becomes 1500 /
			// (PRECISION * 2), then rounds back to 1500.
			value /= CurrencyFactory.PRECISION * factory.getConversionRate();
		} else
			value = Double.parseDouble(objValue.toString().replace(new DecimalFormatSymbols().getDecimalSeparator(), '.'));
		// Rounded to the nearest unit. With rate 1 the result is value times PRECISION.
		return Math.round(value * CurrencyFactory.PRECISION * factory
				.getConversionRate());
	}

	/**
	 * Same scaling as the Object overload but always with the LocaleInfo factory, so 2.5 at rate 1
	 * becomes Math.round(2.5 * PRECISION).
	 */
	public static long formatValueToCurrency(double value) throws NumberFormatException {
		CurrencyFactory factory = LocaleInfo.getInstance().getCurrencyFactory();
		return Math.round(value * CurrencyFactory.PRECISION * factory
				.getConversionRate());
	}

}
