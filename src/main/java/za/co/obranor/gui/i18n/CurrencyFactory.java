package za.co.obranor.gui.i18n;

import java.util.Locale;

import javax.swing.Icon;

/**
 * Supplies the currency in which money values are shown. Money is stored as a
 * long of the smallest unit (cents); dividing by PRECISION and by the
 * conversion rate gives the amount in this currency.
 */
public interface CurrencyFactory {

	/** Stored units per whole currency unit: 100 cents to the rand. */
	public static final double PRECISION = 100.0;

	/** The display name of the currency */
	public String getName();

	/** An icon for the currency, or null */
	public Icon getCurrencyIcon();

	/** Amounts in this currency per unit of the stored currency */
	public double getConversionRate();

	/** The locale whose currency format shows the amounts */
	public Locale getCurrencyLocale();

	/** Registers interest in conversion rate changes */
	public void addCurrencyFactoryListener();

	/** Drops interest in conversion rate changes */
	public void removeCurrencyFactoryListener();

}
