/*
 * Parses the remote configuration JSON, and its constructor pushes each section into the SDK's
 * services and static settings: network interception, offline queue, network logging, masking
 * rules, images, events, debug flags, webviews, view bindings, React Native bridging, listeners,
 * alerts, CSS and replay. Most sections run in their own try block, so a bad section is skipped
 * and the rest still apply. The whole constructor is also wrapped in a catch of Throwable. When an
 * integration is present, masking and snapshot setup run between the capture controller's
 * beginUpdate and endUpdate calls. Getters read further sections on demand, and isEncryptApiData
 * reports false until getPublicKey has run.
 */
package com.lanvotro.instrument.internal;

import android.os.Build;

import androidx.annotation.NonNull;

import com.lanvotro.instrument.LanvoTro;
import com.lanvotro.instrument.SessionCookieOnChangeListener;
import com.lanvotro.reactnative.LanvoTroLibraryModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends JSONObject so the raw config stays queryable with opt* calls after construction. Several
 * of the static flags below are reassigned each time a config is built, so the latest instance
 * decides them for the whole process.
 */
public final class RemoteConfig extends JSONObject {
  /**
   * When true, isReplayEnabled returns replayOverrideValue and ignores replay_enabled and
   * replay_sampling; nothing in this class sets it.
   */
  public static boolean replayOverride;
  public static boolean replayOverrideValue = true;
  public static boolean inputMaskingEverything;
  public static boolean inputEncryptEverything;
  public static boolean blockEverything;
  public static boolean allowAllImages;
  public static boolean resetFlag;
  /**
   * Written only by getPublicKey, from encryption.sixteen_bit_encoding, which defaults to true
   * when that key is absent.
   */
  public static boolean sixteenBitEncoding;
  /**
   * Static so the cookie-change listener is registered at most once across every RemoteConfig
   * instance.
   */
  private static boolean cookieListenerAdded;
  private final AppInfo appInfo;
  private final ServiceLocator sdk;
  private final MaskingRules maskingRules;
  /**
   * Starts empty and stays empty unless the config has an alert section; it is handed to
   * AlertBlacklist in either case.
   */
  private List<String> blacklist = new ArrayList();
  /**
   * Stays false until getPublicKey reads encryption.encrypt_api_data, which defaults to true when
   * absent.
   */
  private boolean encryptApiData;

  public RemoteConfig(String json, AppInfo appInfo, MaskingRules rules, ServiceLocator sdk)
      throws JSONException {
    // Invalid JSON throws here, before any section is applied, so a failed construction changes no
    // settings.
    super(json);
    this.appInfo = appInfo;
    this.sdk = sdk;
    this.maskingRules = rules;

    try {
      // Runs first inside the outer try, so if it throws, the outer catch skips every section
      // below.
      CryptoHelper.configure(this);
      try {
        JSONObject network = optJSONObject("network");
        // A missing network section or a missing key both leave socket interception off.
        boolean shouldIntercept =
            network != null ? network.optBoolean("intercept_socket", false) : false;
        if (shouldIntercept) {
          NetworkInterceptor.install();
        }

      } catch (Exception ignored) {
      }
      try {
        // May pass null when there is no offline section.
        this.sdk.getUploadQueue().configure(this.optJSONObject("offline"));
      } catch (Exception e) {
      }

      try {
        // getJSONObject throws when network_logging is missing, so the logger is not configured at
        // all in that case.
        JSONObject networkLoggingConfig = getJSONObject("network_logging");

        if (this.sdk.hasIntegration()) this.sdk.getNetworkLogger().configure(networkLoggingConfig);
      } catch (Exception ignored) {
      }
      // Paired with endUpdate further down, after the masking, flag and snapshot settings are
      // applied.
      if (this.sdk.hasIntegration()) this.sdk.getIntegration().getCaptureController().beginUpdate();

      this.sdk.getViewSnapshotter().configure(this.optJSONArray("view_snapshotting"));
      try {
        if (this.sdk.hasIntegration()) {
          // Shown only when the integration is in debug mode and the config flag is also set.
          Settings.showMatchedConditions =
              this.sdk.getIntegration().isDebugMode()
                  && this.optBoolean("show_matched_conditions");
        }
        try {
          {
            // A missing encryption section throws JSONException, which the inner catch absorbs, so
            // view masking below still runs. Each entry with a non-empty r_id becomes a text rule.
            // For example, {"r_id":"pwd"} adds {"r_id":"pwd","enc":true}. A non-object entry
            // throws ClassCastException instead, which is not a JSONException and jumps to the
            // enclosing catch.
            final JSONArray encryption = this.getJSONObject("encryption").optJSONArray("text_encrypting");
            if(encryption != null){
              for (int i = 0; i < encryption.length(); i++) {
                final String text = ((JSONObject)encryption.get(i)).optString("r_id");
                if(!Utils.isEmpty(text)){
                {
                  this.maskingRules.addTextMaskingRule(new JSONObject().put("r_id",text).put("enc",true));
                }}            }
            }
          }
        }catch (JSONException ignored){
        }
        JSONObject viewMasking = this.optJSONObject("view_masking");
        // Text rules and the mask_passwords setting, which defaults to true, are applied only when
        // view_masking has a text_masking key.
        if (viewMasking != null && viewMasking.has("text_masking")) {
          this.maskingRules.setMaskPasswords(viewMasking.optBoolean("mask_passwords", true));
          JSONArray textMaskingConfig = viewMasking.optJSONArray("text_masking");
          if (textMaskingConfig != null) {
            for (int i = 0; i < textMaskingConfig.length(); i++) {
              JSONObject rule = (JSONObject) textMaskingConfig.get(i);
              // A rule is kept only if its conditions match this device and app, with inclusive
              // version bounds.
              if(
                  rule != null && matchesConditions(rule, true)
              ){
                this.maskingRules.addTextMaskingRule(rule);
              }}}
        }
        if (viewMasking != null) {
          // Can only switch monitoring off: once false it stays false, and otherwise it takes the
          // config value, which defaults to true.
          if (Settings.maskingMonitor) Settings.maskingMonitor = viewMasking.optBoolean("monitor", true);
          JSONArray imageMaskingRules = viewMasking.optJSONArray("image_masking");
          if (imageMaskingRules != null) {
            for (int i = 0; i < imageMaskingRules.length(); i++) {
              JSONObject imageMaskingRule = (JSONObject) imageMaskingRules.get(i);
              this.maskingRules.addImageMaskingRule(imageMaskingRule);
            }
          }

          JSONArray viewBlacklist = viewMasking.optJSONArray("view_blacklist");
          if (viewBlacklist != null) {
            for (int i = 0; i < viewBlacklist.length(); i++) {
              // optString yields an empty string for a missing id or class, so an entry may
              // blacklist by only one of them.
              JSONObject caseItem = (JSONObject) viewBlacklist.get(i);
              if (caseItem != null)
                this.maskingRules.addBlacklistedView(caseItem.optString("id"), caseItem.optString("class"));
            }
          }

          JSONObject contentDescription = viewMasking.optJSONObject("cont_desc");
          if (contentDescription != null) {
            // Empty strings in hide_list are dropped by parseStringList, and jc_desc defaults to
            // true.
            this.maskingRules.setContentDescriptionHideList(parseStringList(contentDescription, "hide_list"));
            this.maskingRules.setJcDesc(contentDescription.optBoolean("jc_desc", true));
          }
        }
      } catch (Exception ignored) {
      }

      // The default for input_enc_everything is true, while the other three default to false.
      inputMaskingEverything = optBoolean("input_masking_everything", false);
      inputEncryptEverything = optBoolean("input_enc_everything", true);
      blockEverything = optBoolean("block_everything", false);
      allowAllImages = optBoolean("allow_all_images", false);
      resetFlag = false;

      if (this.sdk.hasIntegration()) this.sdk.getIntegration().getCaptureController().endUpdate();
      // Both the PNG size limit and the sampling percent default to 100 when absent.
      ImageConfig.setPngSizeLimitKb(optInt("png_size_limit_kb", 100));
      ImageConfig.setSamplingPercent(optInt("mobile_images_sampling", 100));

      try {
        JSONObject imgConfig = optJSONObject("img");
        // Receives null when there is no img section.
        ImageConfig.getInstance().configure(imgConfig);
      } catch (Exception ignored) {
      }

      ImageConfig.setUploadOnCellular(optBoolean("mobile_images_upload_cellular", true));

      try {
        JSONArray events = optJSONArray("events");
        if (events != null) {
          for (int i = 0; i < events.length(); i++) {
            // Each definition has its own try, so one malformed entry does not drop the rest.
            try {
              JSONObject eventDef = (JSONObject) events.get(i);
              sdk.getEventManager().addEventDefinition(eventDef);
            } catch (Exception ignored) {
            }
          }
        }
        boolean allowSessionFrequency =
            optBoolean("allow_remote_config_event_def_affect_frequency", false);

        // Runs even when there is no events array, so a missing key resets frequency control to
        // false.
        sdk.getEventManager().setAllowFrequency(allowSessionFrequency);
      } catch (Exception ignored) {
      }

      try {
        JSONObject debug = optJSONObject("debug");
        if (debug != null) {
          // Set only when a debug section exists; otherwise the previous values in Settings stay
          // as they were.
          Settings.printXmlId = debug.optBoolean("print_xmlId", false);
          Settings.captureContentDescription = debug.optBoolean("cont_desc", false);
          Settings.captureTestId = debug.optBoolean("capture_test_id", true);
          Settings.captureRnProps = debug.optBoolean("capture_qm_rn_props", true);
          Settings.blockNumericId = debug.optBoolean("block_numeric_id", false);
        }
      } catch (Exception ignored) {
      }

      try {
        JSONObject webViewConfig = optJSONObject("webview");
        if (webViewConfig != null) {
          WebViewConfig.configure(webViewConfig);
        }

        // Applied whether or not a webview section was present.
        sdk.getIntegration().getWebViewManager().applyConfig();
      } catch (Exception ignored) {
      }

      try {
        JSONArray bind = optJSONArray("bind");
        if (bind != null) {
          for (int i = 0; i < bind.length(); i++) {
            // getJSONObject throws on a non-object entry, which ends the loop and skips any
            // remaining bindings. A missing index is passed as -1.
            JSONObject item = bind.getJSONObject(i);

            sdk
                .getViewBinder()
                .addBinding(
                    item.optString("s_id"),
                    item.optString("s_class"),
                    item.optString("s_type"),
                    item.optString("b_id"),
                    item.optString("b_class"),
                    item.optString("b_type"),
                    item.optInt("index", -1));
          }
        }
      } catch (Exception ignored) {
      }

      // Runs before isReactNative is read, because that value is the default for the
      // reactNativeApp key.
      PlatformInfo.detect();
      Settings.reactNativeApp = optBoolean("reactNativeApp", PlatformInfo.isReactNative);
      if (Settings.reactNativeApp) {
        try {
          JSONObject rnConfig = optJSONObject("react_native_config");
          if (rnConfig == null) {
            // When the section is absent, an empty object is still sent to the JavaScript side.
            rnConfig = new JSONObject();
          }
          JSONObject advancedReact = optJSONObject("advanced_react");
          if (advancedReact != null) {
            Settings.smartPageDetection = advancedReact.optBoolean("smart_page_detection");
          }
          // The React Native module is reached by reflection.
          final Class<?> moduleClass = LanvoTroLibraryModule.class;
          // Static call, so the target is null and rnConfig is the single argument.
          ReflectionUtils.invokeMethod("sendStartConfigToJS", moduleClass, null, rnConfig);

          // Added once, however often the config is built.
          if (!cookieListenerAdded) LanvoTro.addSessionCookieOnChangeListener(
              new SessionCookieOnChangeListener() {
                @Override
                protected void onChange(String s, String s1) {
                  // Forwards both change arguments to the module's static method as one Object
                  // array.
                  ReflectionUtils.invokeMethod(
                      "onCookieChangeListener", moduleClass, null, new Object[] {s, s1});
                }
              });
          // Set only after registration returns, so if registration throws, it is retried the next
          // time a config is built.
          cookieListenerAdded = true;

        } catch (Throwable ignored) {
        }
      }
      try {
        JSONArray listenConfig = optJSONArray("listener");
        if (listenConfig != null)
          for (int i = 0; i < listenConfig.length(); i++) {
            // optJSONObject returns null for non-object entries, so those are skipped without
            // ending the loop.
            JSONObject listenerDef = listenConfig.optJSONObject(i);
            if (listenerDef != null) {
              sdk
                  .getListenerManager()
                  .addListener(
                      listenerDef.optString("id"),
                      listenerDef.optString("c"),
                      listenerDef.optJSONArray("type"));
            }
          }

      } catch (Exception ignored) {
      }
      try {
        JSONObject accessibilityConfig = optJSONObject("accessibility");
        if (accessibilityConfig != null) {
          // Accessibility stays disabled unless enabled is true.
          AccessibilityConfig.setEnabled(accessibilityConfig.optBoolean("enabled"));
        }
      } catch (Exception ignored) {
      }

      JSONObject alertConfig = optJSONObject("alert");
      if (alertConfig != null) {
        blacklist = parseStringList(alertConfig, "blacklist");
      }

      // Set on every build, so a config without an alert section replaces any earlier blacklist
      // with an empty one.
      AlertBlacklist.setBlacklist(blacklist);

      // May pass null when there is no hot_reload section.
      this.sdk.getHotReloader().configure(optJSONObject("hot_reload"));

      // Each value keeps its current setting when the key is absent.
      Settings.queryParamForSessionId = this.optString("queryParamForSessionId", Settings.queryParamForSessionId);
      Settings.queryParamForUserId = this.optString("queryParamForUserId", Settings.queryParamForUserId);

      this.sdk.getPageManager().setCustomPages(optJSONObject("custom_pages"));

      // Derived from this class's fully qualified name, not from the config.
      Settings.devBuild = RemoteConfig.class.getName().contains(".dev");

      JSONObject progressConfig = optJSONObject("progress");
      if (progressConfig != null) {
        ProgressConfig.configure(progressConfig);
      }

      try {
        JSONObject css = optJSONObject("css");
        if (css != null) {
          String extraCss = css.optString("extra_style");
          if (!Utils.isEmpty(extraCss)) {
            // An empty extra_style leaves any previously set style in place.
            CssInjector.setExtraStyle(extraCss);
          }
        }
      } catch (Exception ignore) {
      }

      if (has("elementVeinAttributes")) {
        // Read from the root object, not from the css section.
        CssInjector.setVeinAttributes(parseStringList(this, "elementVeinAttributes"));
      }

      GestureSampling.setEnabled(optBoolean("enable_gesture_sampling", false));
      // The logger level defaults to 2.
      Utils.setLogLevel(optInt("qm_logger_level", 2));

      // Only turns replay off; a config that enables replay does not turn it back on here.
      if (!isReplayEnabled()) {
        ReplayManager.disableReplay();
      }
    } catch (Throwable throwable) {;
    }
  }

  /**
   * Returns an empty list for a null object, a missing key or a non-array value. Empty strings are
   * dropped, and other items are turned into strings. For example, ["a","",3] gives ["a","3"].
   */
  public static List<String> parseStringList(JSONObject j, String key) {
    List<String> strings = new ArrayList<>();
    if (j != null)
      try {
        JSONArray attributeArray = j.optJSONArray(key);
        if (attributeArray != null) {
          for (int i = 0; i < attributeArray.length(); i++) {
            String item = attributeArray.optString(i);
            if (!Utils.isEmpty(item)) strings.add(item);
          }
        }
      } catch (Exception ignore) {
      }
    return strings;
  }

  /**
   * Uses Integer.MIN_VALUE as a sentinel, so entries that are not readable as ints are skipped,
   * and a literal MIN_VALUE is skipped too. A missing key makes getJSONArray throw, giving an
   * empty set. For example, [1,"x",2] gives {1,2}.
   */
  public static Set parseIntSet(@NonNull RemoteConfig j, @NonNull String key) {
    Set values = new HashSet();
    try {
      JSONArray array = j.getJSONArray(key);
      for (int i = 0; i < array.length(); i++) {
        int value = array.optInt(i, Integer.MIN_VALUE);
        if (value != Integer.MIN_VALUE) {
          values.add(value);
        }
      }
    } catch (Exception e) {
    }
    return values;
  }

  private boolean matchesVersion(String version, boolean eq, String direction) {
    String versionCode = appInfo.getSdkVersionCode();
    String versionName = appInfo.getSdkVersionName();
    // A bound with no dot is compared with the SDK version code, and one with a dot is compared
    // with the version name. For min, the SDK value is the first argument of isVersionAtLeast; for
    // max, it is the second. eq is passed through unchanged.
    return !version.contains(".") ? direction.equals("min") ? Utils.isVersionAtLeast(versionCode, version, eq) : Utils.isVersionAtLeast(version, versionCode, eq) : direction.equals("min") ? Utils.isVersionAtLeast(versionName, version, eq) : Utils.isVersionAtLeast(version, versionName, eq);
  }

  /**
   * A missing range object or empty value counts as a match. Both bounds use the same eq flag, so
   * the inclusive argument decides whether bounds are inclusive.
   */
  private static boolean matchesRange(JSONObject c, String key, String value, boolean eq) {
    JSONObject range = c.optJSONObject(key);
    if (range == null || Utils.isEmpty(value)) return true;

    boolean withinRange = true;
    String min = range.optString("min");
    String max = range.optString("max");
    if (!Utils.isEmpty(min)) withinRange = Utils.isVersionAtLeast(value, min, eq);

    // max is checked only after min has passed, so one failed bound ends the test.
    if (withinRange && !Utils.isEmpty(max)) withinRange = Utils.isVersionAtLeast(max, value, eq);

    return withinRange;
  }

  /**
   * Conditions are checked in this order: Android version range, percentage sample, app version
   * range, Flutter version range, SDK quantum_version bounds, then app_name black and white lists.
   * The first failure decides the result. A null condition object matches.
   */
  private boolean matchesConditions(JSONObject c, boolean inclusive) {
    if (c == null) return true;

    String androidVersion = android.os.Build.VERSION.RELEASE;
    boolean status = true;
    if (status)
      status = matchesRange(c, "android_version", androidVersion, inclusive);

    if (status && c.has("percentage")) {
      double percentage = c.optDouble("percentage");
      float sample = Utils.getSamplePercentage();
      // A non-numeric percentage gives NaN and counts as a match. Otherwise, for example,
      // percentage 25 with a sample of 30 fails.
      status = Double.isNaN(percentage) || sample <= percentage;
    }

    String appVersion = appInfo.getAppVersionName();

    if (status) status = matchesRange(c, "app_version_name", appVersion, inclusive);
    if (status) status = matchesRange(c, "flutter_version", appInfo.getFlutterVersion(), inclusive);

    if (status && c.has("quantum_version")) {
      JSONObject version = c.optJSONObject("quantum_version");
      if (version != null && version.has("min")) {
        status = matchesVersion(version.optString("min"), inclusive, "min");
        // A failed quantum bound returns at once rather than going on to the app_name checks.
        if (!status) return false;
      }
      if (version != null && version.has("max")) {
        status = matchesVersion(version.optString("max"), inclusive, "max");
        if (!status) return false;
      }
    }

    JSONObject appName = c.optJSONObject("app_name");
    if (status && appName != null) {
      String blacklist_package = appName.optString("blacklist_package");
      String blacklist_domain = appName.optString("blacklist_domain");
      // Blacklists are checked before whitelists. An empty entry is ignored, while a non-empty
      // whitelist must equal the app's package or domain.
      if (!Utils.isEmpty(blacklist_package) && blacklist_package.equals(appInfo.getPackageName())) return false;
      if (!Utils.isEmpty(blacklist_domain) && blacklist_domain.equals(appInfo.getDomain())) return false;
      String whitelist_package = appName.optString("whitelist_package");
      if (!Utils.isEmpty(whitelist_package) && !whitelist_package.equals(appInfo.getPackageName())) return false;
      String whitelist_domain = appName.optString("whitelist_domain");
      if (!Utils.isEmpty(whitelist_domain) && !whitelist_domain.equals(appInfo.getDomain())) return false;
    }

    return status;
  }

  public final double getExchangeRate(String currencyCode) {
    try {
      JSONObject rates = this.optJSONObject("exchange_rates");
      // Returns -1.0 for a missing exchange_rates section, an unknown currency or a non-numeric
      // rate.
      return rates != null ? rates.optDouble(currencyCode, -1.0D) : -1.0D;
    } catch (Exception ignored) {
      return -1.0D;
    }
  }

  public final boolean isSampled() {
    try {
      JSONObject debugConfig = optJSONObject("debug");
      // run_beta, which defaults to true, decides whether the sampling bounds are inclusive.
      boolean inclusive = debugConfig != null ? debugConfig.optBoolean("run_beta", true) : true;
      JSONArray sampling = optJSONArray("sampling");
      if (sampling != null) {
        for (int j = 0; j < sampling.length(); j++) {
          // Returns true on the first matching entry. A non-object entry throws, and the catch
          // then yields false even if later entries would match.
          if (matchesConditions((JSONObject) sampling.get(j), inclusive)) return true;
        }
      }
    } catch (Exception exception) {;
    }
    return false;
  }

  final String getReportUrl() {
    try {
      JSONObject serverConfig = optJSONObject("server_config");
      // Returns null when server_config or its reportURL key is missing.
      return serverConfig != null ? serverConfig.optString("reportURL", null) : null;
    } catch (Exception exception) {
      return null;
    }
  }

  final String getSyncUrl() {
    try {
      JSONObject serverConfig = optJSONObject("server_config");
      // Returns null when server_config or its syncURL key is missing.
      return serverConfig != null ? serverConfig.optString("syncURL", null) : null;
    } catch (Exception exception) {
      return null;
    }
  }

  public final String getPublicKey() {
    // When there is no integration, the key falls back to an empty string.
    final String keyFromIntegration = this.sdk.hasIntegration() ? this.sdk.getIntegration().getPublicKey() : "";
    try {
      JSONObject encryption = this.getJSONObject("encryption");
      // A non-empty key from the integration wins over encryption.public_key.
      String retVal = Utils.isEmpty(keyFromIntegration) ? encryption.optString("public_key", "") : keyFromIntegration;

      // Side effects on the static encoding flag and the instance API-encryption flag. Without an
      // encryption section, getJSONObject throws before either flag is set.
      sixteenBitEncoding = encryption.optBoolean("sixteen_bit_encoding", true);

      this.encryptApiData = encryption.optBoolean("encrypt_api_data", true);

      return retVal;
    } catch (Exception exception) {
      return keyFromIntegration;
    }
  }

  public final boolean isEncryptApiData() {
    return this.encryptApiData;
  }

  public final void applyExceptionConfig() {
    try {
      // May pass null when there is no exc section.
      sdk.getExceptionHandler().configure(this.optJSONObject("exc"));
    } catch (Exception ignore) {
    }
  }

  public final int getStartDelay() {
    try {
      JSONObject startConfig = this.optJSONObject("start");
      // A missing start section throws NullPointerException, which the catch turns into 0.
      // Negative values are clamped, so -5 gives 0.
      int delay = startConfig.optInt("delay");
      return Math.max(delay, 0);
    } catch (Exception ig) {
    }
    return 0;
  }

  public final List<String> getBlacklist() {
    return blacklist;
  }

  public final boolean isReplayEnabled() {
    boolean enableReplays = this.optBoolean("replay_enabled", true);
    if (RemoteConfig.replayOverride) {
      return RemoteConfig.replayOverrideValue;
    } else if (!enableReplays) {
      return false;
    } else {
      // optInt with a default of 100, so an absent key samples everyone. For example, 30 with a
      // sample of 45 returns false.
      double percentage = this.optInt("replay_sampling", 100);
      float sample = Utils.getSamplePercentage();

      return Double.isNaN(percentage) || sample <= percentage;
    }
  }
}
