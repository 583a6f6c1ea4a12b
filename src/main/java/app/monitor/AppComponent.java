package app.monitor;

import com.wellenex.app.AppConfig;

import java.util.Map;

/**
 * A part of the monitor that follows the app's config: told when the config changes and given
 * the per-action rule configs (action name -> rule key -> value).
 */
public interface AppComponent {

    void onComponentChanged(AppConfig oldConfig, AppConfig newConfig);

    void applyConfig(Map<String, ? extends Map<String, String>> configs);
}
