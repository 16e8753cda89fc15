/*
 * Opens the system contact picker and, when it returns, looks up the chosen contact's phone number
 * through the contacts ContentResolver. Request code 1 links the two: pickPhone launches the
 * picker with it, and activityResult only handles results that carry it.
 */
package com.torlera.android.common.third_pay.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * 数据分享到好友的工具类
 */
abstract class ShortMessage {

    static final void pickPhone(Activity activity) {
        // 调用联系人UI
        Intent it = new Intent(Intent.ACTION_PICK);
        it.setData(ContactsContract.Contacts.CONTENT_URI);
        activity.startActivityForResult(it, 1);
    }

    /* 返回选中联系人的号码；未取到号码时返回null，未选择时返回空串 */
    protected static final String activityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String contactInfo = null;
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            ContentResolver resolver = activity.getContentResolver();
            Cursor cursor = resolver.query(contactData, null, null, null, null);
            cursor.moveToFirst();
            // The contact id and its has-phone flag come from the first row of the picked contact
            // URI; that cursor is closed before the phone query runs.
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            cursor.close();
            if (phoneCount > 0) {
                // Phone rows are filtered by CONTACT_ID; when the contact has several numbers,
                // only the first row's NUMBER is returned.
                Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                if (phones.moveToFirst()) {
                    int phoneindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    contactInfo = phones.getString(phoneindex);
                }
                phones.close();
            }
        } else {
            return "";
        }
        return contactInfo;
    }

}
