package za.co.obranor.gui;

import za.co.obranor.gui.i18n.CurrencyFactory;

/**
 * Interface for dealing with monetary values.
 *
 */
public interface Currency
{

    /**
     * Retrieves the currency factory.
     * @return CurrencyFactory instance
     */
    public CurrencyFactory getCurrencyFactory();

    /**
     * Retrieves the value currently held by this currency.
     * @return long value
     */
    public long getCurrencyValue();

    /**
     * Stores this value as the current contents.
     * @param currencyValue long value
     */
    public void setCurrencyValue(long currencyValue);

}
