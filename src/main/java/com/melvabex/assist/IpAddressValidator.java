/*
 * Checks strings as IPv4 or IPv6 literals by text alone, with no lookups. The IPv4 check matches
 * four dot-separated runs of one to three digits and then range-checks each run. The IPv6 check
 * splits on colons, allows a single :: compression, reads each group as hex and sends a final
 * dotted group to the IPv4 check.
 */
package com.melvabex.assist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.validator.routines.RegexValidator;

public class IpAddressValidator implements Serializable {

  private static final IpAddressValidator INSTANCE = new IpAddressValidator();

  public static IpAddressValidator getInstance() {
    return INSTANCE;
  }

  private final RegexValidator pattern;

  public IpAddressValidator() {
    pattern = new RegexValidator("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");
  }

  public boolean isValidIpv4(String address) {
    // match returns the four captured digit runs, or null when the whole string misses the
    // pattern.
    String[] groups = pattern.match(address);
    if (groups != null) {
      for (String ipSegment : groups) {
        if (ipSegment == null || ipSegment.length() == 0) {
          return false;
        }

        int value;
        try {
          value = Integer.parseInt(ipSegment);
        } catch (NumberFormatException e) {
          return false;
        }

        // reject values above 255 and leading 0's
        if (value > 255 || ipSegment.length() > 1 && ipSegment.startsWith("0")) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  public boolean isValidIpv6(String input) {
    boolean compressed = input.contains("::");
    // Two or more :: make the first and last positions differ, as in 1::2::3, and the address is
    // rejected.
    if (!compressed || input.indexOf("::") == input.lastIndexOf("::")) {
      if (input.startsWith(":") && !input.startsWith("::") || input.endsWith(":") && !input.endsWith("::")) {
        return false;
      }

      String[] groups = input.split(":");
      if (compressed) {
        List<String> values = new ArrayList<String>(Arrays.asList(groups));
        // String.split drops trailing empty strings, so 1:: splits to [1] and one empty slot is
        // added back; ::1 splits to [, , 1], and one leading empty is removed so the compression
        // counts once.
        if (input.endsWith("::")) {
          values.add("");
        } else if (input.startsWith("::") && !values.isEmpty()) {
          values.remove(0);
        }
        groups = values.toArray(new String[values.size()]);
      }

      if (groups.length > 8) {
        return false;
      }

      int collapsedCount = 0;
      int emptyCount = 0;
      for (int i = 0; i < groups.length; i++) {
        String group = groups[i];
        int length = group.length();

        if (length == 0) {
          emptyCount++;
          if (emptyCount > 1) {
            return false;
          }
          collapsedCount++;
          continue;
        } else {
          emptyCount = 0;
        }

        // Only the last group may be a dotted IPv4 tail; it stands for two 16-bit groups, so it is
        // counted here and again below.
        if (i == groups.length - 1 && group.contains(".")) {
          // IPv4
          if (!isValidIpv4(group)) {
            return false;
          }
          collapsedCount++;
        } else {
          if (length > 4) {
            return false;
          }

          try {
            int value = Integer.parseInt(group, 16);
            if (value < 0 || value > 0xffff) {
              return false;
            }
          } catch (NumberFormatException e) {
            return false;
          }
        }

        collapsedCount++;
      }
      // Without :: exactly eight groups are needed: 1:2:3 counts 3 and fails, while ::1 leaves [,
      // 1], counts 2 and passes.
      return collapsedCount <= 8 && (collapsedCount >= 8 || compressed);
    }
    return false;
  }
}
