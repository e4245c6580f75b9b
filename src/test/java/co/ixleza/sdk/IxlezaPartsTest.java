/*
 * Tests three building blocks on their own: JsonSerializer's round trip through JSON text,
 * equality of EventEntity, and RetryPusher's retry when a task returns null. The class does not
 * extend the test base, so no mock back end runs here.
 */
package co.ixleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The serializer, event identity and the retry loop that the SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class IxlezaPartsTest {

  static class Sample {
    List<String> names;
    Map<String, String> tags;
    /**
     * A primitive and a boxed float check both kinds of field. 0.5 and 1.25 are exact in binary,
     * so the asserts can compare with zero tolerance.
     */
    float ratio;
    Float share;
  }

  @Test
  public void jsonTextReadsBackListsMapsAndFloats() throws Exception {
    Sample sample = new Sample();
    sample.names = Arrays.asList("a", "b");
    sample.tags = new HashMap<>();
    sample.tags.put("k", "v");
    sample.ratio = 0.5f;
    sample.share = 1.25f;
    // Going through toString and a new JSONObject checks the text form as well as the object tree.
    Sample back = JsonSerializer.fromJSON(new JSONObject(JsonSerializer.toJSON(sample).toString()), new Sample());
    assertEquals(sample.names, back.names);
    assertEquals(sample.tags, back.tags);
    assertEquals(0.5f, back.ratio, 0f);
    assertEquals(sample.share, back.share);
  }

  @Test
  public void equalEventsCountOnceInASet() {
    HashMap<String, String> attributes = new HashMap<>();
    attributes.put("item:id", "p-1");
    // The two events differ only in the first argument (7 against null) and in the attributes (one
    // entry against null). The equal assert and the single set entry show that equals and hashCode
    // ignore both of these.
    EventEntity stored = new EventEntity(7, 1L, 4242L, "view item", "d", null, SendStatus.PENDING, 5L, 2L, 3L, attributes, false);
    EventEntity passed = new EventEntity(null, 1L, 4242L, "view item", "d", null, SendStatus.PENDING, 5L, 2L, 3L, null, false);
    assertEquals(stored, passed);
    assertEquals(1, new HashSet<>(Arrays.asList(stored, passed)).size());
  }

  @Test
  public void aTaskWithoutAnswerIsRetriedAfterTheDelay() throws Exception {
    // The task returns null on its first call and a 200 response on its second. With 300, 300 and
    // 1.0 passed in, the gap between the two calls must be at least 250 ms.
    RetryPusher<String> pusher = new RetryPusher<>(300L, 300L, 1.0);
    List<Long> calls = new CopyOnWriteArrayList<>();
    CountDownLatch done = new CountDownLatch(1);
    pusher.execute(() -> {
      calls.add(System.nanoTime());
      return calls.size() < 2 ? null : new BaseResponse<>(200, "ok");
    }, response -> {
      done.countDown();
      return Unit.INSTANCE;
    });
    assertTrue(done.await(60, TimeUnit.SECONDS));
    assertTrue(TimeUnit.NANOSECONDS.toMillis(calls.get(1) - calls.get(0)) >= 250);
  }
}
