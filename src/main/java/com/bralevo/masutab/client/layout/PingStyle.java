/*
 * Three ping display styles, each answering whether to draw signal bars, the millisecond number,
 * or both; every style shows at least one of them.
 */
package com.bralevo.masutab.client.layout;

public enum PingStyle {
  BARS { public boolean showsBars() { return true; } public boolean showsMilliseconds() { return false; } },
  BARS_AND_MILLISECONDS { public boolean showsBars() { return true; } public boolean showsMilliseconds() { return true; } },
  MILLISECONDS { public boolean showsBars() { return false; } public boolean showsMilliseconds() { return true; } };

  public abstract boolean showsBars();
  public abstract boolean showsMilliseconds();
}
