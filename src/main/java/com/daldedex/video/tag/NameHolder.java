/*
 * Mutable holder for a single name string, set in the constructor and publicly writable.
 */
package com.daldedex.video.tag;

public final class NameHolder {
  public String name;
  public NameHolder(String name) { this.name = name; }
}
