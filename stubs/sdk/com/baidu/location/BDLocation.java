// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: one location
// fix, with its city (when the address was asked for) and its result type.
package com.baidu.location;

public class BDLocation {
    /** A fix was made. */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be made: nothing to locate by. */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final String city;

    BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
