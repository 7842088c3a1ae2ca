/*
 * Wraps a list of GlassContactUtil.ContactData for sending as Bluetooth data, serialized under the
 * JSON key contact and tagged by getType with the Contact type.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import com.zalteto.app.xiaoqi.ui.activity.glass.plus.GlassContactUtil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class BluetoothDataContact implements IBluetoothData{

    @JsonProperty("contact")
    private List<GlassContactUtil.ContactData> contacts;

    public BluetoothDataContact() {
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show up here.
     */
    public BluetoothDataContact(List<GlassContactUtil.ContactData> contacts) {
        super();
        this.contacts = contacts;
    }

    public String getType() {
        return IBluetoothDataType.Contact.getType();
    }

    public List<GlassContactUtil.ContactData> getContacts() {
        return contacts;
    }

    public void setContacts(List<GlassContactUtil.ContactData> contacts) {
        this.contacts = contacts;
    }


}
