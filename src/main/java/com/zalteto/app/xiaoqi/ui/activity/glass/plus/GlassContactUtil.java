package com.zalteto.app.xiaoqi.ui.activity.glass.plus;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Reads the phone's contacts for sending to the glass and gives each an index letter for the A-Z
 * list: the digit a name starts with, its first letter, the pinyin initial of a leading Chinese
 * character, or "#".
 */
public class GlassContactUtil {

    /** Section titles of the index bar: digits, "#", then A to Z. */
    private static final String SECTIONS = "\u2191#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * First GB2312 codes of the level-1 Chinese characters (ordered by pinyin) for each initial;
     * the last entry ends level 1. There are no initials I, U and V.
     */
    private static final int[] PINYIN_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String PINYIN_INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    public static Object[] getSections() {
        String[] sections = new String[SECTIONS.length()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = String.valueOf(SECTIONS.charAt(i));
        }
        return sections;
    }

    /**
     * Every phone number of the contacts provider as one row, sorted by section, index and name;
     * the first row of each index shows it. Call off the main thread.
     */
    public static List<ContactData> readContacts(Context context) {
        List<ContactData> contacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                if (TextUtils.isEmpty(name)) {
                    name = number;
                }
                ContactData contact = new ContactData(name, number);
                contact.setIndex(getIndex(name));
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        sortAndMarkIndexes(contacts);
        return contacts;
    }

    /** Sorts by section, index and name, and shows the index on the first row of each index. */
    static void sortAndMarkIndexes(List<ContactData> contacts) {
        Collections.sort(contacts, (left, right) -> {
            int bySection = IndexGroup.getSectionIndex(left.getIndex()) - IndexGroup.getSectionIndex(right.getIndex());
            if (bySection != 0) {
                return bySection;
            }
            int byIndex = left.getIndex().compareTo(right.getIndex());
            return byIndex != 0 ? byIndex : left.getName().compareTo(right.getName());
        });
        String lastIndex = null;
        for (ContactData contact : contacts) {
            contact.setShowIndex(!contact.getIndex().equals(lastIndex));
            lastIndex = contact.getIndex();
        }
    }

    /** The index of a name: its leading digit, its leading letter in capitals, a pinyin initial, or "#". */
    public static String getIndex(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char first = name.trim().isEmpty() ? '#' : name.trim().charAt(0);
        if (first >= '0' && first <= '9') {
            return String.valueOf(first);
        }
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(first).toUpperCase(Locale.ROOT);
        }
        char initial = pinyinInitial(first);
        return initial == 0 ? "#" : String.valueOf(initial);
    }

    /** The pinyin initial of a level-1 GB2312 Chinese character, or 0. */
    private static char pinyinInitial(char character) {
        byte[] bytes;
        try {
            bytes = String.valueOf(character).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < PINYIN_INITIALS.length(); i++) {
            if (code >= PINYIN_CODES[i] && code < PINYIN_CODES[i + 1]) {
                return PINYIN_INITIALS.charAt(i);
            }
        }
        return 0;
    }

    /** Which section of getSections an index belongs to. */
    public static final class IndexGroup {

        private IndexGroup() {
        }

        /** Digits are section 0, "#" (and anything else) 1, A to Z 2 to 27. */
        public static int getSectionIndex(String index) {
            if (TextUtils.isEmpty(index)) {
                return 1;
            }
            char first = index.charAt(0);
            if (first >= '0' && first <= '9') {
                return 0;
            }
            int letter = SECTIONS.indexOf(Character.toUpperCase(first), 2);
            return letter >= 2 ? letter : 1;
        }
    }

    /** One phone number of a contact; only the name and number go to the glass. */
    public static class ContactData {

        @JsonProperty("name")
        private String name;
        @JsonProperty("number")
        private String number;
        private String index = "#";
        private boolean showIndex;
        private boolean selected;

        public ContactData() {
        }

        public ContactData(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        @JsonIgnore
        public String getIndex() {
            return index;
        }

        @JsonIgnore
        public void setIndex(String index) {
            this.index = index;
        }

        @JsonIgnore
        public boolean isShowIndex() {
            return showIndex;
        }

        @JsonIgnore
        public void setShowIndex(boolean showIndex) {
            this.showIndex = showIndex;
        }

        @JsonIgnore
        public boolean isSelected() {
            return selected;
        }

        @JsonIgnore
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
