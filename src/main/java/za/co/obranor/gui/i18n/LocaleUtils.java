/*
 * Resolves the configuration branch for the current locale by prefixing "lang." to its string
 * form, for example lang.en_ZA, and clears that branch only for non-default locales.
 */
package za.co.obranor.gui.i18n;

import za.co.obranor.config.Config;

public class LocaleUtils {
	public static Config getLocaleConfig(Config cfg) {
		StringBuffer buf = new StringBuffer("lang.");
		buf.append(LocaleInfo.getInstance().getLocale());
		
		return cfg.getSubConfig(buf.toString());
	}
	
	public static void clearLocaleConfig(Config cfg) {
		if(!LocaleInfo.isDefault()) {
			getLocaleConfig(cfg).clear();
		}
	}
}
