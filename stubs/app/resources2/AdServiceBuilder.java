package app.resources2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Stand-in for the ad service SDK's set-up: it records the options the app gives. */
public class AdServiceBuilder {
    private final AdConfig adConfig = new AdConfig();
    private final ActivityConfig activityConfig = new ActivityConfig();
    private final PlacementConfig placementConfig = new PlacementConfig();

    public AdServiceBuilder setAdConfig(Consumer<AdConfig> setup) {
        setup.accept(adConfig);
        return this;
    }

    public AdServiceBuilder setActivityConfig(Consumer<ActivityConfig> setup) {
        setup.accept(activityConfig);
        return this;
    }

    public AdServiceBuilder setPlacementConfig(Consumer<PlacementConfig> setup) {
        setup.accept(placementConfig);
        return this;
    }

    public static class AdConfig {
        private final Map<String, Boolean> flags = new HashMap<>();
        private boolean enabled;

        public AdConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AdConfig setInterval(int count, boolean firstTime) {
            flags.put("interval_" + firstTime, count > 0);
            return this;
        }

        public AdConfig setFlag(String name, boolean value) {
            flags.put(name, value);
            return this;
        }

        public AdConfig setPlacement(String placement, boolean value) {
            flags.put(placement, value);
            return this;
        }
    }

    public static class ActivityConfig {
        private final List<Class<?>> excluded = new ArrayList<>();

        public ActivityConfig excludeActivity(Class<?> activityClass) {
            excluded.add(activityClass);
            return this;
        }
    }

    public static class PlacementConfig {
        private final List<String> placements = new ArrayList<>();

        public PlacementConfig addPlacement(String placement) {
            placements.add(placement);
            return this;
        }
    }
}
