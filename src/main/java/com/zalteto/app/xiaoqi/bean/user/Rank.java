package com.zalteto.app.xiaoqi.bean.user;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The user's riding total as get_rank returns it: mileage in metres, and the share of riders the
 * user is ahead of, in percent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rank {
    @JsonProperty("mileage")
    private String mileage;
    @JsonProperty("overstep")
    private String overstep;

    public Rank() {
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getOverstep() {
        return overstep;
    }

    public void setOverstep(String overstep) {
        this.overstep = overstep;
    }
}
