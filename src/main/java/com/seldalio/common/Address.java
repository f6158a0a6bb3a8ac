/*
 * Address value used for bookings and searches: a street line and postcode, with optional premise,
 * display fields and coordinates. The validity checks treat a string as present only when it is
 * non-null and non-empty, and some of them also trim it first. The display methods build plain or
 * HTML text from those parts. toString and toStringNoPremise pick their layout from a flag read
 * from the shared application singleton, so they need that application to be running.
 */
package com.seldalio.common;

import com.seldalio.seldalioShared.SeldalioSharedApplication;

import java.io.Serializable;

public class Address implements Serializable {


    /**
     * Fixed so that serialized addresses still read back after fields are added or reordered.
     */
    private static final long serialVersionUID = -6091713585713375611L;
    /** required */
    public String address;
    /** required */
    public String postcode;
    /** optional - Address.toHtmlString() only */
    public String title;
    /** optional - Address.toHtmlNameString() only */
    public String name;
    /** optional */
    public String notes;
    public boolean isHome = false;

    /** hint to whether the address is premise-specific */
    public boolean numbered = false;

    /** optional */
    public String premise;

    /**
     * Leaves premise null and the coordinates at 0,0, so a new address fails isValid,
     * hasValidPremise and hasValidLatLon.
     */
    public Address() {
        address = "";
        postcode = "";
        title = "";
        name = "";
        notes = "";
        isHome = false;
        numbered = false;
    };

    /**
     * Copies every field, including the coordinates and precision, so the copy compares and
     * formats the same as src.
     */
    public Address(Address src) {
        this.address = src.address;
        this.postcode = src.postcode;
        this.latitude = src.latitude;
        this.longitude = src.longitude;
        this.precision = src.precision;
        this.title = src.title;
        this.name = src.name;
        this.notes = src.notes;
        this.isHome = src.isHome;
        this.numbered = src.numbered;
        this.premise = src.premise;
    }

    /**
     * When clearUserStuff is true, title, name and notes are set to null; otherwise they are copied
     * from src.
     */
    public Address(Address src, boolean clearUserStuff) {
        this.address = src.address;
        this.postcode = src.postcode;
        this.latitude = src.latitude;
        this.longitude = src.longitude;
        this.precision = src.precision;
        this.isHome = src.isHome;
        this.numbered = src.numbered;
        this.premise = src.premise;

        if (clearUserStuff) {
            this.title = null;
            this.name = null;
            this.notes = null;
        } else {
            this.title = src.title;
            this.name = src.name;
            this.notes = src.notes;
        }
    }

    /** true if the string is non-null and non-empty (optionally after trimming) */
    private boolean isValidString (String s, boolean trim) {
        if (s == null)
            return false;

        // Trimming makes a whitespace-only value such as "  " count as empty.
        String toCheck = trim ? s.trim() : s;
        return toCheck.length() > 0;
    }
    public boolean isValid() {
        // Checks without trimming, so an address of " " still counts as valid here.
        return (isValidString(this.address, false) && isValidString(this.postcode, false));
    }
    public boolean hasValidPremise () {
        return isValidString(this.premise, false);
    }
    /**
     * This address is numbered either:
     * 1) because it's flagged as a property specific address
     * OR
     * 2) because it has a 'premise'
     */
    public boolean isNumbered() {
        // The premise is trimmed here but not in hasValidPremise, so a premise of " " gives
        // hasValidPremise true and isNumbered false unless numbered is set.
        return (numbered || isValidString(this.premise, true) );
    }
    /** <b>THREE LINE ADDRESS FORMAT (name, address, postcode)</b> */
    public String toHtmlString () {
        String output = "";
        if (isValidString(this.title, true))
            output += "<b>"+this.title.trim()+"</b><br/>";
        output += toString();
        return output;
    }

    /** <b>THREE LINE ADDRESS FORMAT (name, address, postcode) */
    public String toHtmlNameString () {
        String output = "";
        if (isValidString(this.name, false))
            output += "<b>"+this.name.trim()+"</b><br/>";
        output += toString();
        return output;
    }

    public String toStringNoPremise()
    {
        boolean isBing = SeldalioSharedApplication.getInstance().isBingMapsKeyAvailable();
        String output = "";
        if (isBing) {
            // Each part is added only when present, so address "1 High St" with an empty postcode
            // gives "1 High St, ".
            output+=isValidString(this.address, true) ? this.address + ", " : "";
            output+=isValidString(this.postcode, true) ? this.postcode : "";
        }
        else {
            // Without the flag, both parts are required and the result is "" otherwise.
            if ( isValid() )
                output = this.address + ", " + this.postcode;
        }
        return output;

    }

    public String toLocateRequestString ()
    {
        // The postcode is left out and each part keeps a trailing space, e.g. premise "Flat 2" and
        // address "High St" give "Flat 2 High St ".
        return (isValidString(this.premise, true) ? this.premise + " " : "")+
               (isValidString(this.address, true) ? this.address + " " : "");
    }

    @Override
    public String toString()
    {
        boolean isBing = SeldalioSharedApplication.getInstance().isBingMapsKeyAvailable();
        String output = "";
        // Same rules as toStringNoPremise, but with the premise in front: premise "12", address
        // "High St", postcode "AB1 2CD" give "12 High St, AB1 2CD".
        if (isBing) {
            output+=isValidString(this.premise, true) ? this.premise + " " : "";
            output+=isValidString(this.address, true)? this.address + ", " : "";
            output+=isValidString(this.postcode, true) ? this.postcode : "";
        }
        else {
            if ( isValid() ) {
                output = (isValidString(this.premise, true) ? this.premise + " " : "")+
                        this.address + ", " + this.postcode;
            }
        }
        return output;
    }

    public boolean isEqualTo (Address addr)
    {
        // Compares only address and postcode, ignoring case; premise, names and coordinates don't
        // affect the result, and a null address or postcode on this object throws
        // NullPointerException.
        return (this.address.equalsIgnoreCase(addr.address) && this.postcode.equalsIgnoreCase(addr.postcode));
    }

    public boolean hasValidLatLon () {
        // Both ranges are inclusive, and exactly 0,0 is rejected because it is also what the
        // default constructor leaves.
        return ((this.latitude >= -90 && this.latitude <= 90) && (this.longitude >= -180 && this.longitude <= 180) && !(this.latitude == 0 && this.longitude == 0));
    }

    public double latitude;
    public double longitude;
    public int precision;
}
