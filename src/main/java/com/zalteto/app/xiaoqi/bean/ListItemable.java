/*
 * Lets an object report a Long id for use as a list item.
 */
package com.zalteto.app.xiaoqi.bean;

public interface ListItemable {
    Long getItemId();
}
