/*
 * Callback interface with one method that receives a CurrencyFactory, named for conversion-rate
 * changes.
 */
package za.co.obranor.gui.i18n;

public interface CurrencyFactoryListener {
	void conversionRateChanged(CurrencyFactory oldFactory);
}
