/*
 * Holds the head of a channel message: a type name, a status code and a data string. Two headers
 * are equal when all three fields match, with a null string equal only to null, and hashCode
 * combines the same three fields, so equal headers always hash alike.
 */
package com.zalteto.libs.wlanhotspot;

/**
 * The head of every message on the socket channel: written with writeUTF as its JSON form
 * (toString), e.g. {"type":"sync_media","code":200,"data":"{...}"}, before the message body.
 */
public class Header extends WLANBean {
    private String type;
    private int code;
    private String data;

    public Header() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Header)) {
            return false;
        }
        Header other = (Header) o;
        return code == other.code && equal(type, other.type) && equal(data, other.data);
    }

    @Override
    public int hashCode() {
        // Example: type null, code 200 and data null give 31 * (0 + 200) + 0 = 6200.
        int result = type == null ? 0 : type.hashCode();
        result = 31 * result + code;
        return 31 * result + (data == null ? 0 : data.hashCode());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
