package app.events;

import android.content.res.Configuration;

/**
 * Immutable wrapper for one Android Configuration, built only through of(). The reference is kept
 * as given, so later changes to that object show through.
 */
public class ConfigurationHolder {
    private final Configuration configuration;

    private ConfigurationHolder(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigurationHolder of(Configuration configuration) {
        return new ConfigurationHolder(configuration);
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
