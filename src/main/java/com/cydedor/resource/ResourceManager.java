package com.cydedor.resource;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

/**
 * Messages from the bundles named in configs, a comma-separated list; the first bundle that has
 * a key gives its text. A key that no bundle has comes back as the key itself.
 */
public class ResourceManager {

    private String configs = "messages";

    public String getMessage(Locale locale, String key, Object[] args) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String[] configStrings = configs.split(",");
        for (int i = 0; i < configStrings.length; i++) {
            ResourceBundle bundle = ResourceBundle.getBundle(StringUtils.deleteWhitespace(configStrings[i]), locale);
            if (bundle.containsKey(key)) {
                return new MessageFormat(bundle.getString(key), locale).format(args);
            }
        }
        return key;
    }

    public String getMessage(String key, String[] args) {
        return getMessage(Locale.getDefault(), key, args);
    }

    public String getConfigs() {
        return configs;
    }

    public void setConfigs(String configs) {
        this.configs = configs;
    }
}
