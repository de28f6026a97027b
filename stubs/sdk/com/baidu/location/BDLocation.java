// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: one location
// fix, with its city (when the address was asked for).
package com.baidu.location;

public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
