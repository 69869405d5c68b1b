package za.co.obranor.gui.editor;

import java.text.DecimalFormat;

import za.co.obranor.gui.Currency;
import za.co.obranor.gui.i18n.currency.CurrencyUtils;
import za.co.obranor.gui.util.VetoException;

/**
* <b>CurrencyEditor</b>.
*/
public class CurrencyEditor extends StringValueEditor
				implements ValueParser, AlternateValueEditor
{



    /**
     * No grouping and at most two decimals. 1234567.891 gives "1234567.89", -7.0 gives "-7", and
     * 0.125 gives "0.12" by half-even rounding. The format is made at each use, so its decimal
     * separator is the current locale's, as the parse expects.
     */
    private static final String numberPattern = "###0.##;-###0.##";

	public CurrencyEditor () 
	{
		super () ;
		parser = this;
		}




	/**
	* Converts the passed in currency value into a string value for editing.
	****/
	public String formatValue(Object objValue) {
		double amount = CurrencyUtils.formatValueFromCurrency (objValue) ;

		return new DecimalFormat(numberPattern).format(amount) ;
		}




	/**
	* Converts the entered text into a Long or into the edited Currency value.
	*/
	public Object parseValue(Class type, String s) throws Exception {

		try {
			long value = CurrencyUtils.formatValueToCurrency(s);

			// long and Long get a boxed Long, int and Integer a boxed Integer. Currency and its
			// subtypes take the branch below. Any other type is vetoed.
			if (type.equals(longClass == null ? (longClass = classForName("java.lang.Long")) : longClass) || type.equals(long.class)) 
			{
				return new Long (value) ;
				}
			else if (type.equals(Integer.class) || type.equals(int.class))
			{
				return new Integer ((int) value) ;
				}
			else if ((currencyClass == null ? (currencyClass = classForName("za.co.obranor.gui.Currency")) : currencyClass).isAssignableFrom (type)) {
				// Updates and returns the Currency object held by the site rather than a new one.
				// The site must hold a non-null Currency.
				Currency c = (Currency) site.getEditValue();
				c.setCurrencyValue(value);
				return c;
				}
			else {
				throw new VetoException("Invalid colunm type for CurrencyEditor '" + type.getName() + "'");
				}
			}
		catch (NumberFormatException e) {
			// Text that the converter rejects becomes a veto, with the expected format in the
			// message.
			throw new VetoException("Invalid currency value entered (use 9.00 or 9 etc): '" + s + "'");
		}

}



	/** @see za.co.obranor.gui.editor.AlternateValueEditor#getName() **/
	public String getName ()
	{
		return "Currency" ;
	}



	/** @see za.co.obranor.gui.editor.AlternateValueEditor#getReturnType() **/
	public String getReturnType ()
	{
		return "int, long" ;
	}
static Class longClass;
static Class currencyClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
