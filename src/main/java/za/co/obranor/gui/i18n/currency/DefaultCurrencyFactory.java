/*
 * Identity currency factory with a conversion rate of 1 and no icon, whose name and currency
 * locale follow the current LocaleInfo locale; the listener methods do nothing because the rate is
 * fixed.
 */
package za.co.obranor.gui.i18n.currency;

import java.util.Locale;

import javax.swing.Icon;

import za.co.obranor.gui.i18n.CurrencyFactory;
import za.co.obranor.gui.i18n.LocaleInfo;

public class DefaultCurrencyFactory implements CurrencyFactory {

	public String getName() {
		return LocaleInfo.getInstance().getLocale().getDisplayName();
	}

	public Icon getCurrencyIcon() {		
		return null;
	}

	public double getConversionRate() {		
		return 1;
	}

	public void addCurrencyFactoryListener() {
		// currency is static
	}

	public void removeCurrencyFactoryListener() {
		// currencies are static
	}

	public Locale getCurrencyLocale() {
		return LocaleInfo.getInstance().getLocale();
	}

}
