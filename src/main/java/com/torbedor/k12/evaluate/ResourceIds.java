/*
 * Exposes five fixed integer identifiers through a single public static array.
 */
package com.torbedor.k12.evaluate;

public final class ResourceIds {
    public static final int[] ids = {
        1845559296,
        1845559297,
        1845559298,
        1845559299,
        1845559300
    };
}
