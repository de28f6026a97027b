// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: what a fix
// should hold. The city is reported only when the address is asked for (off by default).
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
