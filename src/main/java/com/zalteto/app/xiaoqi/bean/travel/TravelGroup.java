/*
 * Groups Travel records under one month string, read from or written to JSON under the keys month
 * and travels, and carries an operateState marker (None, Changed or Newly) that equals and
 * hashCode leave out.
 */
package com.zalteto.app.xiaoqi.bean.travel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TravelGroup{
    public enum State {
        None,
        Changed,
        Newly,
    }

    @JsonProperty("month")
    private String month;

    @JsonProperty("travels")
    private List<Travel> travels;
    private State operateState;


    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<Travel> getTravels() {
        return travels;
    }

    public void setTravels(List<Travel> travels) {
        this.travels = travels;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof TravelGroup) {
            TravelGroup t = (TravelGroup) o;
            // The other object's month and travels are dereferenced, so both must be non-null
            // there; the lists compare element by element in order.
            result = t.getMonth().equals(getMonth()) && t.getTravels().equals(getTravels());
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = month == null ? 0 : month.hashCode();
        // Uses the same two fields as equals, with null counted as 0; with month null and a
        // non-null list, the result is just the list's hash.
        result = 31 * result + (travels == null ? 0 : travels.hashCode());
        return result;
    }


    public State getOperateState() {
        return operateState;
    }

    public void setOperateState(State operateState) {
        this.operateState = operateState;
    }
}
