// Stand-in for AMap's com.amap.api.services.help.Tip (AMap SDK is not served by any registry): one
// input suggestion.
package com.amap.api.services.help;

public class Tip {

    private final String name;
    private final String district;
    private final String adcode;

    public Tip(String name, String district, String adcode) {
        this.name = name;
        this.district = district;
        this.adcode = adcode;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
