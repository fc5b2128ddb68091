/*
 * Runs the system ping command once and turns its exit code and output into a PingResult.
 */
package com.melvabex.assist;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Okio;

/**
 * Runs the system ping once against an address and reads the round-trip time from its output.
 */
public final class PingCommand {

    /**
     * Matches reports such as "time=12.3 ms" or "time<1 ms" and captures the number.
     */
    private static final Pattern TIME = Pattern.compile("time[=<]\\s*([0-9.]+)\\s*ms");

    private PingCommand() {
    }

    /**
     * ping6 for an IPv6 address, ping otherwise. When the host does not answer, reachable stays
     * false and error holds why.
     */
    public static PingResult execute(InetAddress address, int timeOutMs) throws IOException, InterruptedException {
        String host = address.getHostAddress();
        // The choice rests on the textual form returned by getHostAddress.
        String command = IpAddressValidator.getInstance().isValidIpv6(host) ? "ping6" : "ping";
        // Rounds the milliseconds up to whole seconds with a floor of one: 1500 gives 2, and 0
        // gives 1.
        int timeOutSeconds = Math.max(1, (timeOutMs + 999) / 1000);
        // A single probe (-c 1), with -w limiting the whole run to that many seconds.
        Process process = new ProcessBuilder(command, "-c", "1", "-w", String.valueOf(timeOutSeconds), host)
                .redirectErrorStream(true)
                .start();
        String output;
        try (InputStream in = process.getInputStream()) {
            output = Okio.buffer(Okio.source(in)).readUtf8();
        }
        // The output is read to its end first, then the exit code is collected.
        int exit = process.waitFor();
        return parse(address, exit, output);
    }

    static PingResult parse(InetAddress address, int exit, String output) {
        PingResult result = new PingResult(address);
        result.fullString = output;
        Matcher matcher = TIME.matcher(output);
        // Counts as reachable only with exit 0 and a time in the output. "time=12.3 ms" gives
        // timeTaken 12.3 and result "time=12.3 ms".
        if (exit == 0 && matcher.find()) {
            result.reachable = true;
            result.timeTaken = Float.parseFloat(matcher.group(1));
            result.result = matcher.group(0);
        } else {
            // Exit 1 gives "ping exited with 1"; the full output is kept in fullString either way.
            result.error = exit == 0 ? "No round-trip time in the ping output" : "ping exited with " + exit;
        }
        return result;
    }
}
