/*
 * Checks the small pieces that other code rests on: IP address validation, ping output parsing,
 * the Length rule, load-more query parsing, the ad highlight's walk and tier lookup. Private or
 * protected members are reached through reflection.
 */
package com.melvabex.assist;

import com.melvabex.assist.ui.cp.rule.Length;
import com.mobsandgeeks.saripaar.Rule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void ipv4() {
        IpAddressValidator validator = IpAddressValidator.getInstance();
        assertTrue(validator.isValidIpv4("127.0.0.1"));
        assertTrue(validator.isValidIpv4("255.255.255.255"));
        assertFalse(validator.isValidIpv4("256.1.1.1"));
        // An octet with a leading zero is rejected, as are addresses with three or five parts and
        // addresses with letters.
        assertFalse(validator.isValidIpv4("01.1.1.1"));
        assertFalse(validator.isValidIpv4("1.1.1"));
        assertFalse(validator.isValidIpv4("1.1.1.1.1"));
        assertFalse(validator.isValidIpv4("a.b.c.d"));
    }

    @Test
    public void ipv6() {
        IpAddressValidator validator = IpAddressValidator.getInstance();
        assertTrue(validator.isValidIpv6("::1"));
        assertTrue(validator.isValidIpv6("fe80::1"));
        assertTrue(validator.isValidIpv6("2001:db8:0:0:0:0:2:1"));
        // An IPv4 tail is allowed after ::ffff:, but its octets must still stay within 255, as the
        // last case checks.
        assertTrue(validator.isValidIpv6("::ffff:127.0.0.1"));
        assertTrue(validator.isValidIpv6("1::"));
        // Only one :: may appear. A single leading colon, seven groups without ::, nine groups,
        // and five hex digits in a group are all rejected.
        assertFalse(validator.isValidIpv6("1::2::3"));
        assertFalse(validator.isValidIpv6(":1:2:3:4:5:6:7"));
        assertFalse(validator.isValidIpv6("1:2:3:4:5:6:7"));
        assertFalse(validator.isValidIpv6("1:2:3:4:5:6:7:8:9"));
        assertFalse(validator.isValidIpv6("12345::"));
        assertFalse(validator.isValidIpv6("::ffff:256.0.0.1"));
    }

    @Test
    public void pingReadsTheRoundTripOrSaysWhyNot() throws Exception {
        // Runs a real ping to loopback with a 1000 ms limit; fullString is the assertion message
        // if it fails.
        PingResult local = PingCommand.execute(InetAddress.getByName("127.0.0.1"), 1000);
        assertTrue(local.fullString, local.isReachable());
        assertTrue(local.getTimeTaken() >= 0 && local.getTimeTaken() < 1000);

        // parse takes the address, the exit code and the output; exit code 1 yields the error text
        // checked below.
        PingResult lost = PingCommand.parse(InetAddress.getByName("127.0.0.1"), 1,
                "1 packets transmitted, 0 received, 100% packet loss");
        assertFalse(lost.isReachable());
        assertEquals("ping exited with 1", lost.error);
        // The round trip is read from the time= field, here 0.5 ms; output without such a line
        // counts as unreachable.
        assertEquals(0.5f, PingCommand.parse(null, 0, "64 bytes: icmp_seq=1 ttl=64 time=0.5 ms").getTimeTaken(), 0f);
        assertFalse(PingCommand.parse(null, 0, "no answer line").isReachable());
    }

    /**
     * These fields exist only to carry the annotations that lengthRule reads.
     */
    @Length(min = 2, max = 4, trim = true)
    String trimmed;

    @Length(max = 4)
    String untrimmed;

    /**
     * Builds a LengthRule through its protected constructor, using the named field's annotation.
     */
    @SuppressWarnings("unchecked")
    static Rule<String> lengthRule(String field) throws Exception {
        Length length = RulesTest.class.getDeclaredField(field).getAnnotation(Length.class);
        Class<?> rule = Class.forName("com.melvabex.assist.ui.cp.rule.LengthRule");
        java.lang.reflect.Constructor<?> constructor = rule.getDeclaredConstructor(Length.class);
        constructor.setAccessible(true);
        return (Rule<String>) constructor.newInstance(length);
    }

    @Test
    public void lengthCountsTrimmedTextWhenAsked() throws Exception {
        Rule<String> trimmed = lengthRule("trimmed");
        assertTrue(trimmed.isValid("  ab  "));
        assertTrue(trimmed.isValid("abcd"));
        // Trimmed, " a " counts 1, which is below min 2. Untrimmed, " abc " counts 5, which is
        // above max 4. The empty string passes with min at its default.
        assertFalse(trimmed.isValid(" a "));
        assertFalse(trimmed.isValid("abcde"));
        Rule<String> untrimmed = lengthRule("untrimmed");
        assertFalse(untrimmed.isValid(" abc "));
        assertTrue(untrimmed.isValid(""));
    }

    @Test
    public void loadMoreUrlIsReadBackIntoTheQueryMap() throws Exception {
        // parseQuery is private and static; the check is that it decodes %2C to a comma and + to a
        // space.
        Map<String, String> query = ReflectionHelpers.callStaticMethod(
                com.melvabex.assist.ui.cp.CpFragment.class, "parseQuery",
                ReflectionHelpers.ClassParameter.from(URL.class,
                        new URL("http", "localhost", "/hka/cp/get_list?pageName=2&level=1%2C3%2C&name=a+b")));
        assertEquals("2", query.get("pageName"));
        assertEquals("1,3,", query.get("level"));
        assertEquals("a b", query.get("name"));
    }

    @Test
    public void theAdHighlightWalksTheRingAroundTheCentre() {
        // Once the centre item goes in at index 4, following each item's third argument from index
        // 0 gives 0,1,2,5,8,7,6,3. That is the ring of a three-by-three grid, skipping index 4,
        // and it comes after the starting -1.
        Integer[] next = {1, 2, 5, 0, 8, 3, 6, 7};
        java.util.List<AdItem> items = new java.util.ArrayList<>();
        for (int i = 0; i < next.length; i++) items.add(new AdItem(1, null, next[i]));
        items.add(4, new AdItem(2, null, -1));
        AdAdapter adapter = new AdAdapter(items, org.robolectric.RuntimeEnvironment.getApplication(), 0,
                new android.support.v7.widget.RecyclerView(org.robolectric.RuntimeEnvironment.getApplication()), 50, 1);
        StringBuilder visited = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            visited.append(adapter.selectedPosition);
            // A null message is enough to move the highlight one step.
            adapter.handleMessage(null);
        }
        assertEquals("-101258763", visited.toString());
    }

    @Test
    public void tiersMapLevelsBothWays() {
        // Level 7 maps to KING, and level 0 maps to no tier.
        assertEquals(Tier.KING, Tier.fromLevel(7));
        assertNull(Tier.fromLevel(0));
        assertEquals("青铜", new TierAdapter(org.robolectric.RuntimeEnvironment.getApplication()).getItem(0).toString());
    }
}
