package com.qq.taf.jce;

/**
 * A structure that JceOutputStream writes as a nested struct: writeStruct puts the struct-begin
 * head, then lets the structure write its own fields with writeTo, then the struct-end head.
 */
public abstract class JceStruct {

    public abstract void writeTo(JceOutputStream out);
}
