/*
 * Holder has a static instance that LongPrefs fills lazily, and each Holder owns a private Lock.
 */
package com.daldedex.video.util;

public final class Singletons {

  public static final class Holder {
    static Holder instance;
    private final Lock lock;

    Holder() {
      this.lock = new Lock();
    }

    private static final class Lock {
      Lock() {
      }
    }
  }
}
