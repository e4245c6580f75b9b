/*
 * Robolectric test that setQuickActions on the quick-action bridge module registers one dynamic
 * shortcut whose intent opens MainActivity.
 */
package com.norbelor;

import static org.junit.Assert.assertEquals;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.norbelor.QuickAction.QuickAction;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickActionTest {

  @Test
  public void setQuickActionsAddsTheShortcutToMainActivity() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    ReactApplicationContext context = new ReactApplicationContext(app);
    // A plain ReactApplicationContext is enough here; the cast relies on the first package in
    // getPackages() listing QuickAction as its first native module.
    QuickAction module = (QuickAction) app.getPackages().get(0).createNativeModules(context).get(0);
    module.setQuickActions();
    List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
    assertEquals(1, shortcuts.size());
    assertEquals(MainActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());
  }
}
