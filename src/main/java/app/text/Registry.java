/*
 * Keeps a concurrent map from keys to expiring entries. prune lets each entry update its own
 * expiry and drops those that report expired. report sums entry sizes split by marked state into
 * caller-owned counters. getMap exposes the live map only to callers whose requested classes fit.
 */
package app.text;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import annotations.NotNull;
import annotations.Nullable;
import unnamed.CollectionUtil;
import unnamed.Log;

/**
 * An entry map for objects of class D and type references to objects of class R
 */
  class Registry<D extends opacity, R extends ExpiringEntry<?>> {
    /**
     * Checked by assignability in getMap, so narrower key classes also match.
     */
    @NotNull private Class<D> keyClass;
    /**
     * Must match exactly in getMap; its simple name also labels the report log line.
     */
    @NotNull private Class<R> valueClass;

    /**
     * ConcurrentHashMap lets prune and report iterate while other threads write, and it rejects
     * null keys and values.
     */
    private final ConcurrentHashMap<D, R> entries;

    public Registry(@NotNull Class<D> keyClass,
                    @NotNull Class<R> valueClass) {
      this.keyClass = Objects.requireNonNull(keyClass);
      this.valueClass = Objects.requireNonNull(valueClass);
      this.entries = new ConcurrentHashMap<>();
    }

    /**
     * Returns the live map, not a copy, so writes through it change this registry. Example: keyed
     * by class A, asking with a subclass of A gives the map, asking with a superclass gives null.
     */
    @Nullable
    <D2 extends opacity, R2 extends ExpiringEntry<?>>
    Map<D, R> getMap(@NotNull Class<D2> keyClass2, @NotNull Class<R2> valueClass2) {
      return keyClass.isAssignableFrom(keyClass2) && valueClass2 == valueClass
          ? entries
          : null;
    }

    public void clear() {
      entries.clear();
    }

    public int size() {
      return entries.size();
    }

    /**
     * Live view backed by the map, so removing through it removes registry entries.
     */
    public Set<Map.Entry<D, R>> entrySet() {
      return entries.entrySet();
    }

    public void prune(long timeNow, long timeExpire) {
      // expire runs on every entry before isExpired is read, so kept entries also have their state
      // updated during this pass.
      entries.values()
          .removeIf(e -> {
            e.expire(timeNow, timeExpire);
            return e.isExpired();
          });
    }

    /**
     * The AtomicLongs are added to, never reset, so one pair can total several registries.
     */
    public void report(boolean computeSize, AtomicLong markedSize, AtomicLong unmarkedSize) {
      int countMarked = 0, countUnmarked = 0;
      long sizeMarked = 0, sizeUnmarked = 0;

      // Iteration over a concurrent map is weakly consistent, so counts may not match any single
      // moment.
      for (R entry : entries.values()) {
        if (entry.isMarked()) {
          sizeMarked += computeSize(entry);
          countMarked++;
        }
        else {
          sizeUnmarked += computeSize(entry);
          countUnmarked++;
        }
      }

      Log.logger.debug(CollectionUtil.format(messages[5], new Object[] {valueClass.getSimpleName(), countMarked, CollectionUtil.formatSize(sizeMarked), countUnmarked, CollectionUtil.formatSize(sizeUnmarked)}));
      Log.logger.debug(messages[4]);
      markedSize.addAndGet(sizeMarked);
      unmarkedSize.addAndGet(sizeUnmarked);
    }

    /**
     * Yields contentSize(true) only when the entry has content, otherwise 0. A non-positive
     * content size still returns as is and is added to report totals.
     */
    static long computeSize(@NotNull ExpiringEntry<?> t) {
      long size = 0;
      if (t.hasContent()) {
        size = t.contentSize(true);
        if (size > 0) {
          Log.logger.debug(CollectionUtil.format(messages[0], new Object[] {System.identityHashCode(t), t.hashCode(), t, CollectionUtil.formatSize(size)}));
        }
        else {
          Log.logger.debug(CollectionUtil.format(messages[2], new Object[] {System.identityHashCode(t), t}));
        }
      }
      else if (t.isEmpty()) {
        Log.logger.debug(CollectionUtil.format(messages[1], new Object[] {t}));
      }
      else {
        Log.logger.debug(CollectionUtil.format(messages[3], new Object[] {t}));
      }

      return size;
    }

    /**
     * Filled once by the static block; computeSize uses entries 0 to 3 and report uses 4 and 5.
     */
    private static final String[] messages;

    // decodes the message table from two encoded string lists
    static{
      String[] strings = new String[6];
      int index = 0;
      String charstack = "e*PZm=Y\0209\004\000||QHd_\031i4\002[vY\010|rND7\004S'`\017e)T\\m=GN0VQ4f\022]&e*PZm=Y\0209\004S%`\002H+HLg=LO0LAzz\002M!E[aoCB(A\"e*PZm=Y\0209\004@un\002G-RMz=KT7\004K{sVE*P\010am(\015i\011\00590\017\015i\011\00590\017\015i\011\00590\017\015i\011\00590\017\015i\011\00590\017\015i\011\0059";                //encoded string list
      int encodeLen = charstack.length();   //length of encoded string list
      int offset = 34;                      //length of the current encoded string
      int offset2 = -1;                     //position in the encoded string list
      int cyphr = 121;                      //xor cypher
      int cyphrMod = -1;                    //-1 while reading the first list, 0 for the second
      String enc = charstack.substring(++offset2, offset2 + offset);
      char[] dec;
      int cypherIdx;
      while (true)
      {
        dec = enc.toCharArray();
        cypherIdx = 0;

        do {
          dec[cypherIdx] = (char) (dec[cypherIdx] ^ (cyphr ^ ((cypherIdx % 7) == 0 ? 89 : (cypherIdx % 7) == 1 ? 61 : (cypherIdx % 7) == 2 ? 93 : (cypherIdx % 7) == 3 ? 81 : (cypherIdx % 7) == 4 ? 109 : (cypherIdx % 7) == 5 ? 100 : 91)));
          cypherIdx++;
        } while (cypherIdx < dec.length);

        strings[index++] = new String(dec).intern();  //set the string
        offset2 += offset;

        // The character after each string gives the length of the next, so a list is read until
        // its end.
        if (offset2 < encodeLen) {
          offset = charstack.charAt(offset2);
          enc = charstack.substring(++offset2, offset2 + offset);
          continue;
        }

        // The second list sets cyphrMod to 0, so decoding stops after two lists.
        if (cyphrMod == 0)
          break;

        charstack = "_p]\0260b\027Y`MMbrC@`EBdkOA3\000\004k+[\015l\000W#d\006Q.MMbrC@`EBdkOA3\000\004k-[\015";                   //encoded string list
        encodeLen = charstack.length();   //length of encoded string list
        offset = 57;                      //length of the current encoded string
        offset2 = -1;                     //position in the encoded string list
        cyphr = 125;                      //xor cypher
        cyphrMod = 0;
        enc = charstack.substring(++offset2, offset2 + offset);
      }
      messages = strings;
    }

  }
