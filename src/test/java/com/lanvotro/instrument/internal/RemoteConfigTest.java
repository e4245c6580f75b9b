/*
 * Tests how RemoteConfig, built from a JSON string plus app info, masking rules and the service
 * locator, spreads its sections into their holders and answers sampling, replay and lookup
 * questions. setUp installs a fresh MaskingRules and an integration keyed "intKey", and clears the
 * event definitions. tearDown resets the integration and the static switches (offline mode, replay
 * override) that construction or the tests change. This reset matters because ServiceLocator is a
 * process-wide singleton shared by every test. APP is also used by RequestSenderTest, so both
 * classes build configs for the same package, domain and versions.
 */
package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvotro.reactnative.LanvoTroLibraryModule;
import com.norbelor.JsHost;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
  /**
   * The app_name conditions below match against package com.example.app and domain example.com.
   */
  static final AppInfo APP = new AppInfo("120", "1.2.0", "3.4.5", "", "com.example.app", "example.com");
  private final ServiceLocator sdk = ServiceLocator.getInstance();
  private MaskingRules rules;

  @Before
  public void setUp() {
    rules = new MaskingRules();
    sdk.setIntegration(new ServiceLocator.Integration("intKey", true));
    sdk.getEventManager().definitions.clear();
  }

  @After
  public void tearDown() {
    sdk.setIntegration(null);
    Settings.offlineMode = false;
    RemoteConfig.replayOverride = false;
    RemoteConfig.replayOverrideValue = true;
  }

  private RemoteConfig config(String json) throws JSONException {
    return new RemoteConfig(json, APP, rules, sdk);
  }

  @Test
  public void settingsReachTheirHoldersAndTheReactNativeModule() throws Exception {
    // The module is created on the host before the config is built, so the react_native_config
    // section can reach it as the LanvoTroStartConfig event checked last.
    JsHost host = new JsHost(RuntimeEnvironment.getApplication());
    new LanvoTroLibraryModule(host);
    config("{\"view_masking\":{\"mask_passwords\":false,\"text_masking\":[{\"id\":\"a\"},"
        + "{\"id\":\"b\",\"app_name\":{\"blacklist_package\":\"com.example.app\"}}],"
        + "\"image_masking\":[{\"id\":\"img\"}],\"view_blacklist\":[{\"id\":\"v1\",\"class\":\"C\"}],"
        + "\"cont_desc\":{\"hide_list\":[\"x\",\"\"],\"jc_desc\":false}},"
        + "\"encryption\":{\"text_encrypting\":[{\"r_id\":\"card\"}]},"
        + "\"events\":[{\"id\":1}],\"allow_remote_config_event_def_affect_frequency\":true,"
        + "\"webview\":{\"inject\":true},\"show_matched_conditions\":true,"
        + "\"debug\":{\"print_xmlId\":true,\"capture_test_id\":false},\"qm_logger_level\":5,"
        + "\"react_native_config\":{\"mode\":\"x\"}}");

    // The encryption rule is placed ahead of the view_masking entries and flagged enc=true. Rule b
    // is dropped because its app_name blacklists this app's package, which leaves 2 rules.
    assertEquals(2, rules.textMaskingRules.size());
    assertEquals("card", rules.textMaskingRules.get(0).getString("r_id"));
    assertTrue(rules.textMaskingRules.get(0).getBoolean("enc"));
    assertEquals("a", rules.textMaskingRules.get(1).getString("id"));
    assertFalse(rules.maskPasswords);
    assertEquals("img", rules.imageMaskingRules.get(0).getString("id"));
    assertArrayEquals(new String[] {"v1", "C"}, rules.blacklistedViews.get(0));
    // Blank entries are dropped from the hide list.
    assertEquals(Collections.singletonList("x"), rules.contentDescriptionHideList);
    assertFalse(rules.jcDesc);
    assertEquals(1, sdk.getEventManager().definitions.get(0).getInt("id"));
    assertTrue(sdk.getEventManager().allowFrequency);
    assertTrue(WebViewConfig.config.getBoolean("inject"));
    // The webview section is kept statically and also handed to the integration's WebView manager;
    // afterwards the capture controller is not updating.
    assertSame(WebViewConfig.config, sdk.getIntegration().getWebViewManager().appliedConfig);
    assertFalse(sdk.getIntegration().getCaptureController().isUpdating());
    assertTrue(Settings.showMatchedConditions);
    assertTrue(Settings.printXmlId);
    assertFalse(Settings.captureTestId);
    assertEquals(5, Utils.logLevel);
    assertTrue(host.events.toString(), host.events.contains("LanvoTroStartConfig {\"mode\":\"x\"}"));
  }

  @Test
  public void withoutIntegrationEverySectionIsApplied() throws Exception {
    // With no integration every section is applied, including offline mode. The log level is set
    // to 0 first, so the 7 read afterwards can only come from the config.
    sdk.setIntegration(null);
    Utils.setLogLevel(0);
    config("{\"offline\":{\"enabled\":true},\"events\":[{\"id\":2}],\"qm_logger_level\":7}");
    assertTrue(Settings.offlineMode);
    assertEquals(2, sdk.getEventManager().definitions.get(0).getInt("id"));
    assertEquals(7, Utils.logLevel);
  }

  /**
   * Wraps the given condition objects in a sampling array and asks whether the resulting config is
   * sampled.
   */
  private boolean sampled(String conditions) throws JSONException {
    return config("{\"sampling\":[" + conditions + "]}").isSampled();
  }

  @Test
  public void samplingAndReplayFollowTheirConditions() throws Exception {
    assertTrue(sampled("{\"percentage\":100}"));
    // A percentage of -1 never passes, but an empty object next to it does, so the array is
    // sampled when any one condition passes.
    assertFalse(sampled("{\"percentage\":-1}"));
    assertTrue(sampled("{\"percentage\":-1},{}"));
    // Version bounds are inclusive and compared part by part: "3.4" is at most "3.4.5", which is
    // at most "3.4.5", so this condition passes.
    assertTrue(sampled("{\"quantum_version\":{\"min\":\"120\",\"max\":\"1.2\"},"
        + "\"app_version_name\":{\"min\":\"3.4\",\"max\":\"3.4.5\"},\"android_version\":{\"min\":\"5\"}}"));
    assertFalse(sampled("{\"quantum_version\":{\"min\":\"121\"}}"));
    assertFalse(sampled("{\"app_version_name\":{\"max\":\"3.4.4\"}}"));
    assertFalse(sampled("{\"android_version\":{\"max\":\"4.4\"}}"));
    // A run_beta of false excludes the app even though the same version bound passes on its own.
    assertFalse(config("{\"debug\":{\"run_beta\":false},\"sampling\":[{\"app_version_name\":{\"max\":\"3.4.5\"}}]}")
        .isSampled());
    // A matching package blacklist, or a domain whitelist that leaves out example.com, excludes
    // the app; whitelisting its package while blacklisting another domain keeps it.
    assertFalse(sampled("{\"app_name\":{\"blacklist_package\":\"com.example.app\"}}"));
    assertFalse(sampled("{\"app_name\":{\"whitelist_domain\":\"other.com\"}}"));
    assertTrue(sampled("{\"app_name\":{\"whitelist_package\":\"com.example.app\",\"blacklist_domain\":\"other.com\"}}"));
    // Without a sampling section the config is not sampled.
    assertFalse(config("{}").isSampled());

    assertTrue(config("{\"replay_sampling\":100}").isReplayEnabled());
    assertFalse(config("{\"replay_sampling\":-1}").isReplayEnabled());
    assertFalse(config("{\"replay_enabled\":false}").isReplayEnabled());
    // ReplayManager reports paused after these configs have been built.
    assertTrue(ReplayManager.isPaused());
    // The static override turns replay on regardless of replay_enabled; tearDown restores it.
    RemoteConfig.replayOverride = true;
    assertTrue(config("{\"replay_enabled\":false}").isReplayEnabled());
  }

  @Test
  public void lookUps() throws Exception {
    RemoteConfig rc = config("{\"exchange_rates\":{\"EUR\":1.1},\"start\":{\"delay\":-5},"
        + "\"alert\":{\"blacklist\":[\"Ad\",\"\"]},\"encryption\":{\"public_key\":\"cfgKey\"},"
        + "\"server_config\":{\"reportURL\":\"https://r.example/\",\"syncURL\":\"https://s.example/\"}}");
    assertEquals(1.1, rc.getExchangeRate("EUR"), 0);
    // An unknown currency gives -1, and a negative start delay is reported as 0.
    assertEquals(-1, rc.getExchangeRate("USD"), 0);
    assertEquals(0, rc.getStartDelay());
    assertEquals(Arrays.asList("Ad"), rc.getBlacklist());
    // The integration's key wins; only after an integration with an empty key is installed does
    // the config's public_key come through.
    assertEquals("intKey", rc.getPublicKey());
    sdk.setIntegration(new ServiceLocator.Integration("", false));
    assertEquals("cfgKey", rc.getPublicKey());
    assertEquals("https://r.example/", rc.getReportUrl());
    assertEquals("https://s.example/", rc.getSyncUrl());
  }
}
