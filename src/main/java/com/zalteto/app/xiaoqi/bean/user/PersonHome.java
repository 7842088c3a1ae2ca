package com.zalteto.app.xiaoqi.bean.user;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Another user's home page as view_user_info returns it.
 */
public class PersonHome {
    @JsonProperty("person")
    private Person person;

    public PersonHome() {
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
