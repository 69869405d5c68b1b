/*
 * Supplies the af_ZA locale data as a fixed key/value table: locale and country codes, number,
 * currency and percent format patterns, and currency elements for the South African rand.
 */
package java.text.resources;

import java.util.ListResourceBundle;

/**
 * Locale elements for locale "af_ZA".  
 */

public class LocaleElements_af_ZA extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return new Object[][] {
            { "LocaleString", "af_ZA" },
            { "ShortCountry", "ZA" },
            { "NumberPatterns", new String[] {"#,##0.###;-#,##0.###",
			  			 			 		  "R #,##0.00;(R #,##0.00)",
			  			 			 		  "#,##0%"} },
            { "CurrencyElements", new String[] {"R",
												"ZAR",
												"."} },
        };
    }
}
