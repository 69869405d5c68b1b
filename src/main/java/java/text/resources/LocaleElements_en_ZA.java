/*
 * Supplies the en_ZA locale data, with the same content as the af_ZA table: locale and country
 * codes, number, currency and percent patterns, and rand currency elements.
 */
package java.text.resources;

import java.util.ListResourceBundle;

/**
 * Locale elements for locale "en_ZA".  
 */

public class LocaleElements_en_ZA extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return new Object[][] {
            { "LocaleString", "en_ZA" },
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
