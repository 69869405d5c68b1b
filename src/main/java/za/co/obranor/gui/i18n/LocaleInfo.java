/*
 * Process-wide singleton that keeps the active locale in the JVM default Locale rather than a
 * field, and holds the CurrencyFactory used for amount conversions. Loading the class resets the
 * JVM default locale to en_ZA.
 */
package za.co.obranor.gui.i18n;

import java.util.Locale;

import za.co.obranor.gui.i18n.currency.DefaultCurrencyFactory;

public class LocaleInfo {
	public static final Locale DEFAULT_LOCALE = new Locale("en", "ZA");
	
	/**
	 * Must stay below DEFAULT_LOCALE because static initializers run in textual order and the
	 * constructor reads it.
	 */
	private static LocaleInfo localeInfo = new LocaleInfo();
	private CurrencyFactory currencyFactory; 
	
	private LocaleInfo() {
		currencyFactory = new DefaultCurrencyFactory();
		// Overwrites any JVM default locale set before this class loaded.
		setLocale(DEFAULT_LOCALE);
	}
	
	public static LocaleInfo getInstance() {	
		return localeInfo;
	}
	
	public Locale getLocale() {
		return Locale.getDefault();
	}
	
	public void setLocale(Locale locale) {
		Locale.setDefault(locale);
	}

	public static boolean isDefault() {
		return getInstance().getLocale().equals(DEFAULT_LOCALE);
	}
	
	/**
	 * @return Returns the currencyFactory.
	 */
	public CurrencyFactory getCurrencyFactory() {
		return currencyFactory;
	}
	/**
	 * @param currencyFactory The currencyFactory to set.
	 */
	public void setCurrencyFactory(CurrencyFactory currencyFactory) {
		this.currencyFactory = currencyFactory;
	}
}
