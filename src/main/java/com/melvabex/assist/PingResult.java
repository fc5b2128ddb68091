package com.melvabex.assist;

import java.net.InetAddress;

/**
 * Mutable result: only address is fixed at construction. The other fields start at defaults until
 * assigned.
 */
@SuppressWarnings("unused")
public class PingResult {
  //ip地址
  public final InetAddress address;
  public boolean reachable;
  public String error = null;
  public float timeTaken;
  public String fullString;
  public String result;

  public PingResult(final InetAddress address) {
    this.address = address;
  }

  /**
   * Is true when the host is reachable. Otherwise false
   */
  public boolean isReachable() {
    return reachable;
  }

  /**
   * The time it took to reach the host
   */
  public float getTimeTaken() {
    return timeTaken;
  }

  @Override
  public String toString() {
    return "PingResult{" +
        "ia=" + address +
        ", isReachable=" + reachable +
        ", error='" + error + '\'' +
        ", timeTaken=" + timeTaken +
        ", fullString='" + fullString + '\'' +
        ", result='" + result + '\'' +
        '}';
  }
}
