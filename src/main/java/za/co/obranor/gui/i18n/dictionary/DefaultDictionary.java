/*
 * Translates GUI keys through a Config named "Dictionary" plus the locale string, caching one
 * Config per locale. Under the default locale, or when the Config has no entry, the key itself is
 * returned as the text.
 */
package za.co.obranor.gui.i18n.dictionary;

import java.util.HashMap;
import java.util.Map;

import za.co.obranor.config.Config;
import za.co.obranor.gui.i18n.LocaleInfo;

public class DefaultDictionary implements GuiDictionary {
	private Map configs = new HashMap();

	public DefaultDictionary() {
		super();
	}

	public String getValue(String key) {		
		if(LocaleInfo.isDefault())
			return key;

		String value = getConfig().getString(key);
		return value == null ? key : value;
	}

	private Config getConfig() {
		String locale = LocaleInfo.getInstance().getLocale().toString();
		
		Config config = (Config) configs.get(locale);
		if(config == null) {
			config = Config.getInstance("Dictionary" + locale);
			configs.put(locale, config);
		}
		return config;

	}

}
