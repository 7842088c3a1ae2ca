package com.zalteto.app.xiaoqi.bean.zone;

import com.zalteto.app.xiaoqi.bean.user.Person;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The people who praised a zone, as get_zone_praise_list returns them (same keys as a zone's
 * own "praise_list" and "praise_num").
 */
public class ZonePraises {
    @JsonProperty("praise_list")
    private List<Person> praises = new ArrayList<>();
    @JsonProperty("praise_num")
    private int count;

    public ZonePraises() {
    }

    public List<Person> getPraises() {
        if (praises == null) {
            praises = new ArrayList<>();
        }
        return praises;
    }

    public void setPraises(List<Person> praises) {
        this.praises = praises;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
