/*
 * Checks Address's text forms, its validity and premise checks, the latitude range, equality and
 * the copy constructors. It runs under Robolectric because the address format is chosen by the
 * application. One test swaps in an application that reports a map key so the other format is
 * used.
 */
package com.seldalio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldalio.seldalioShared.SeldalioSharedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /** The app as if it had a Bing Maps key, without one being made. */
    public static class BingApplication extends SeldalioSharedApplication {
        /**
         * Overriding the check gives the key-based format without needing a key resource.
         */
        @Override
        public boolean isBingMapsKeyAvailable() {
            return true;
        }
    }

    /**
     * Each test builds a fresh address, so changes made in one test don't carry into another.
     */
    private static Address home() {
        Address address = new Address();
        address.premise = "12";
        address.address = "High St";
        address.postcode = "AB1 2CD";
        address.title = "Home";
        return address;
    }

    @Test
    public void printsTheAddress() {
        Address address = home();
        assertEquals("12 High St, AB1 2CD", address.toString());
        assertEquals("<b>Home</b><br/>12 High St, AB1 2CD", address.toHtmlString());
        assertEquals("High St, AB1 2CD", address.toStringNoPremise());
        // The locate-request form has no comma and no postcode, and it ends with a trailing space.
        assertEquals("12 High St ", address.toLocateRequestString());
        address.name = " Ann ";
        // The name is trimmed before it is put in bold.
        assertEquals("<b>Ann</b><br/>12 High St, AB1 2CD", address.toHtmlNameString());
        // In the default format an empty postcode blanks the whole text, not just the postcode
        // part.
        address.postcode = "";
        assertEquals("", address.toString());
        assertEquals("", address.toStringNoPremise());
    }

    @Test
    @Config(application = BingApplication.class)
    public void bingFormatPrintsEachPartThatIsThere() {
        Address address = home();
        assertEquals("12 High St, AB1 2CD", address.toString());
        // In the key-based format a blank postcode still leaves the comma and space after the
        // street, where the default format would print nothing.
        address.postcode = " ";
        assertEquals("12 High St, ", address.toString());
        assertEquals("High St, ", address.toStringNoPremise());
        address.address = "";
        address.premise = null;
        address.postcode = "AB1 2CD";
        // With no premise and an empty street, only the postcode is printed, with no leading
        // separator.
        assertEquals("AB1 2CD", address.toString());
        assertEquals("AB1 2CD", address.toStringNoPremise());
    }

    @Test
    public void validityAndPremise() {
        Address address = home();
        assertTrue(address.isValid());
        address.postcode = null;
        assertFalse(address.isValid());
        // A blank premise still counts as valid, and isNumbered follows only the numbered flag,
        // not the premise text.
        address.premise = "  ";
        assertTrue(address.hasValidPremise());
        assertFalse(address.isNumbered());
        address.numbered = true;
        assertTrue(address.isNumbered());
    }

    @Test
    public void latLonEqualityAndCopies() {
        Address address = home();
        assertFalse(address.hasValidLatLon());
        address.latitude = 51.5;
        address.longitude = -0.12;
        assertTrue(address.hasValidLatLon());
        // A latitude beyond 90 makes the position invalid.
        address.latitude = 90.5;
        assertFalse(address.hasValidLatLon());

        Address other = new Address();
        // other has no premise, title or coordinates yet still equals address, so street and
        // postcode are compared ignoring case; a one-letter postcode change breaks equality.
        other.address = "HIGH ST";
        other.postcode = "ab1 2cd";
        assertTrue(other.isEqualTo(address));
        other.postcode = "AB1 2CE";
        assertFalse(other.isEqualTo(address));

        // Passing true clears the title but keeps coordinates, even an out-of-range latitude. The
        // one-argument form and false keep the title.
        Address cleared = new Address(address, true);
        assertNull(cleared.title);
        assertEquals(90.5, cleared.latitude, 0);
        assertTrue(cleared.isEqualTo(address));
        assertEquals("Home", new Address(address).title);
        assertEquals("Home", new Address(address, false).title);
    }
}
