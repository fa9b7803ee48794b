/*
 * Walks the device call log and collects the phone numbers that ContactManager.getContactName
 * cannot resolve to a name, returned as one comma-joined string.
 */
package com.cyvavex.opedelitel.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

public class CallsManager {

    // Получить список номеров телефонов из журнала звонков,
    // которых нет в контактах
    public static String getUndefinedCalls(Context context)
    {
        // Numbers already seen are kept here so each distinct number gets only one contact lookup,
        // however many calls it has.
        List<String> checkedNumbers=new ArrayList<String>();

        String numbers="";
        StringBuffer sb = new StringBuffer();
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        int number = cursor.getColumnIndex( CallLog.Calls.NUMBER );
        while ( cursor.moveToNext() ) {
            String phNumber = cursor.getString( number );

            if(!checkedNumbers.contains(phNumber))
            {
                checkedNumbers.add(phNumber);
                // если не нашли контакт
                if(ContactManager.getContactName(context, phNumber)==null)
                {
                    // Every match is followed by a comma, so two unknown numbers give "a,b," and
                    // none give an empty string.
                    numbers+=phNumber+",";
                }
            }

        }
        cursor.close();
        return numbers;
    }
}
