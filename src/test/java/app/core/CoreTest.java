/*
 * Plain JUnit tests for core helpers: closing with suppressed failures, bounded byte copies, array
 * conversions, continuation interception, holders that snapshot their builders, CompactMap views
 * and encoders that refuse values. The map tests use keys with chosen hash codes to force
 * collisions, chain relinking and the move to a delegate map.
 */
package app.core;

import static org.junit.Assert.*;

import builders.KeyBuilder;
import config.SettingsBuilder;
import continuations.InterceptorKey;
import continuations.Resumable;
import dispatched.DispatchedResumable;
import dispatchers.Dispatcher;
import encoders.ValueEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import resumables.BaseResumable;
import streams.ByteSource;

public class CoreTest {
  // A key with a chosen hash, to fill one bucket
  record K(int n, int h) {
    @Override
    public int hashCode() {
      // Record equals still compares n and h, so keys with the same h stay distinct but land in
      // one chain.
      return h;
    }
  }

  @Test
  public void closeFailures() throws IOException {
    IOException failure = new IOException("close");
    Closeable failing = () -> { throw failure; };
    // Without a cause, closeWithSuppressed rethrows the close failure itself.
    assertSame(failure, assertThrows(IOException.class, () -> CloseUtils.closeWithSuppressed(failing, null)));
    Exception cause = new Exception("cause");
    // With a cause, the close failure is attached to it as suppressed and nothing is thrown.
    CloseUtils.closeWithSuppressed(failing, cause);
    assertArrayEquals(new Throwable[] {failure}, cause.getSuppressed());
    // closeQuietly swallows IOException but lets runtime exceptions through.
    IoUtils.closeQuietly(failing);
    assertThrows(IllegalStateException.class, () -> IoUtils.closeQuietly(() -> { throw new IllegalStateException(); }));
  }

  @Test
  public void copies() throws IOException {
    byte[] data = new byte[12000];
    // i * 7 truncated to a byte gives a pattern in which any misplaced byte would show.
    for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    List<Integer> reads = new ArrayList<>();
    ByteSource source = (b, off, len) -> { reads.add(len); return in.read(b, off, len); };
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    IoUtils.copyBytes(source, out::write, 10000);
    // A 10000-byte limit is read in chunks of at most 8192: first 8192, then 10000 - 8192 = 1808.
    assertEquals(List.of(8192, 1808), reads);
    assertArrayEquals(java.util.Arrays.copyOf(data, 10000), out.toByteArray());
    // 2000 bytes are left: a short read
    assertThrows(IOException.class, () -> IoUtils.copyBytes(in::read, out::write, 3000));

    out.reset();
    // copyStream has no limit and copies all 12000 bytes.
    IoUtils.copyStream(new ByteArrayInputStream(data), out);
    assertArrayEquals(data, out.toByteArray());
  }

  @Test
  public void arrayHelpers() {
    // int arrays are widened to long, long arrays come back as the same instance, and other values
    // give null.
    assertArrayEquals(new long[] {-1, 2}, IoUtils.toLongArray(new int[] {-1, 2}));
    long[] longs = {3};
    assertSame(longs, IoUtils.toLongArray(longs));
    assertNull(IoUtils.toLongArray("x"));
    byte[] bytes = {1, 2, 3};
    assertTrue(IoUtils.startsWith(bytes, new byte[] {1, 2}));
    assertFalse(IoUtils.startsWith(bytes, new byte[] {1, 3}));
    // A prefix longer than the array never matches, and a null prefix is false.
    assertFalse(IoUtils.startsWith(bytes, new byte[] {1, 2, 3, 4}));
    assertFalse(IoUtils.startsWith(bytes, null));
  }

  @Test
  public void interceptedWrapsOnceInTheDispatcher() {
    Dispatcher dispatcher = new Dispatcher();
    BaseResumable base = new BaseResumable(Map.of(InterceptorKey.INSTANCE, dispatcher));
    // A dispatcher under InterceptorKey in the context makes intercepted wrap the resumable with
    // that dispatcher.
    DispatchedResumable wrapped = (DispatchedResumable) ContinuationInterceptKt.intercepted(base);
    assertSame(dispatcher, wrapped.dispatcher);
    assertSame(base, wrapped.resumable);
    // A second call returns the first wrapper rather than wrapping again.
    assertSame(wrapped, ContinuationInterceptKt.intercepted(base));
  }

  @Test
  public void interceptedKeepsOthers() {
    Map context = new HashMap();
    BaseResumable base = new BaseResumable(context);
    assertSame(base, ContinuationInterceptKt.intercepted(base));
    context.put(InterceptorKey.INSTANCE, new Dispatcher());
    // Adding a dispatcher after the first call still returns base unwrapped, so the first answer
    // is kept.
    assertSame(base, ContinuationInterceptKt.intercepted(base));
    Resumable other = new Resumable() {};
    // A plain Resumable comes back unchanged.
    assertSame(other, ContinuationInterceptKt.intercepted(other));
  }

  @Test
  public void holdersFollowTheirBuilders() {
    KeyBuilder builder = new KeyBuilder();
    KeyHolder none = new KeyHolder(builder);
    // Holders built from the same builder state are equal and hash alike, both with no key and
    // with a key.
    assertEquals(none, new KeyHolder(builder));
    assertEquals(none.hashCode(), new KeyHolder(builder).hashCode());
    builder.key = new Key();
    KeyHolder one = new KeyHolder(builder);
    assertEquals(one, new KeyHolder(builder));
    assertEquals(one.hashCode(), new KeyHolder(builder).hashCode());
    assertNotEquals(one, none);
    builder.key = new Key();
    // A new Key instance makes the holders differ, so equality follows the key object.
    assertNotEquals(one, new KeyHolder(builder));

    SettingsBuilder settings = new SettingsBuilder();
    Settings first = settings.settings = new Settings();
    SettingsHolder holder = new SettingsHolder(settings);
    settings.settings = new Settings();
    // SettingsHolder takes the builder's settings when built, so a later change on the builder
    // does not reach it.
    assertSame(first, holder.settings);
  }

  @Test
  public void compactMapViews() {
    CompactMap map = new CompactMap();
    map.put("a", 1);
    map.put("b", 2);
    map.put("c", 3);
    assertTrue(map.entrySet() instanceof MapEntrySetView && map.keySet() instanceof MapEntrySetView);
    Map.Entry a = (Map.Entry) map.entrySet().iterator().next();
    // setValue writes through to the map and answers the old value.
    assertEquals(1, a.setValue(10));
    assertEquals(10, map.get("a"));
    assertTrue(map.entrySet().contains(Map.entry("a", 10)));
    // Entry contains and remove match on key and value, so a wrong value neither matches nor
    // removes.
    assertFalse(map.entrySet().contains(Map.entry("a", 1)));
    assertFalse(map.entrySet().remove(Map.entry("b", 3)));
    assertTrue(map.entrySet().remove(Map.entry("a", 10)));
    // "c" took the freed slot; the removed entry puts its key back
    assertNull(a.setValue(11));
    // keySet remove answers true once and false when the key is gone.
    assertTrue(map.keySet().remove("b"));
    assertFalse(map.keySet().remove("b"));
    assertEquals(Map.of("a", 11, "c", 3), map);
    // Clearing the key view empties the map itself.
    map.keySet().clear();
    assertEquals(0, map.size());
  }

  @Test
  public void compactMapRelinksChains() {
    CompactMap map = new CompactMap();
    // 24 keys over four hash values make four colliding chains of six.
    for (int i = 0; i < 24; i++) map.put(new K(i, i % 4), i);
    for (int i = 0; i < 24; i += 3) assertTrue(map.keySet().remove(new K(i, i % 4)));
    // Every third key goes through keySet and the next through entrySet, so links are cut across
    // each chain. Only the eight with i % 3 == 2 must still be found.
    for (int i = 1; i < 24; i += 3) assertTrue(map.entrySet().remove(Map.entry(new K(i, i % 4), i)));
    // Chains of six never make the map switch to a delegate.
    assertNull(map.delegate());
    assertEquals(8, map.size());
    for (int i = 0; i < 24; i++) assertEquals(i % 3 == 2, map.containsKey(new K(i, i % 4)));
  }

  @Test
  public void compactMapDelegate() {
    CompactMap map = new CompactMap();
    for (int i = 0; i < 9; i++) map.put(new K(i, 0), i);
    // Taken before the switch; it must keep writing through afterwards.
    Map.Entry first = (Map.Entry) map.entrySet().iterator().next();
    // Nine colliding keys still fit without a delegate.
    assertNull(map.delegate());
    // The tenth colliding key moves all ten entries into a delegate map.
    map.put(new K(9, 0), 9);
    assertEquals(10, map.delegate().size());
    // The earlier entry writes through to the delegate and answers its old value, 0.
    assertEquals(0, first.setValue(-1));
    assertEquals(-1, first.getValue());
    assertTrue(map.entrySet().contains(Map.entry(new K(0, 0), -1)));
    assertFalse(map.entrySet().remove(Map.entry(new K(1, 0), 5)));
    // Entry removal still needs key and value to match: value 5 fails, value 1 succeeds.
    assertTrue(map.entrySet().remove(Map.entry(new K(1, 0), 1)));
    assertTrue(map.keySet().remove(new K(2, 0)));
    assertTrue(map.keySet().contains(new K(3, 0)));
    assertEquals(8, map.size());
    // Clearing the entry view empties the map, delegate included.
    map.entrySet().clear();
    assertEquals(0, map.size());
  }

  @Test
  public void registrarsRefuseEveryValue() {
    ValueEncoder[] all = {ThrowingRegistrarOne.INSTANCE, ThrowingRegistrarTwo.INSTANCE,
        ThrowingRegistrarThree.INSTANCE, ThrowingRegistrarFour.INSTANCE,
        ThrowingRegistrarFive.INSTANCE, ThrowingRegistrarSix.INSTANCE};
    for (ValueEncoder encoder : all) {
      // Each registrar throws for a Double, and the message carries the full class name.
      RuntimeException error = assertThrows(RuntimeException.class, () -> encoder.encode(1.5, null));
      assertTrue(error.getMessage().contains("java.lang.Double"));
    }
  }
}
