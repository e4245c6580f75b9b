/*
 * Robolectric test that a data message carrying the "_ab" flag, handed to the app's messaging
 * service, ends with exactly one posted notification.
 */
package com.norbelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.norbelor.notifications.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

  @Test
  public void pushIsHandedToBraze() throws Exception {
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    service.onMessageReceived(new RemoteMessage.Builder("app@fcm")
        .addData("_ab", "true").addData("t", "Sale").addData("a", "Half price today").build());
    // The loop gives work on other threads up to about two seconds (40 × 50 ms) and runs
    // main-thread work after each pause, before notifications are counted.
    for (int i = 0; i < 40; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals(1, shadowOf(manager).size());
  }
}
