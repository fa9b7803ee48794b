/*
 * Sugar ORM entity for one journal entry of a call or SMS: the contact's name, avatar and phone,
 * which of the four TYPE_ constants applies, and when the entry was made.
 */
package com.cyvavex.opedelitel.sugar;

import com.orm.SugarRecord;

import java.util.Date;

public class Journal extends SugarRecord<Journal> {
    public static final Integer TYPE_IN_CALL = 1;
    public static final Integer TYPE_OUT_CALL = 2;
    public static final Integer TYPE_IN_SMS=3;
    public static final Integer TYPE_OUT_SMS=4;

    // Фамилия
    String fullName;

    // Аватар
    String avatar;

    // Телефон
    String phone;

    // Тип операции
    int type;

    // Дата создания операции
    Date createDate;

    /**
     * Sugar ORM builds rows read from the database through this no-argument constructor and fills
     * the fields itself.
     */
    public Journal(){

    }
    public Journal(String fullName, String avatar, String phone, int type)
    {
        this.fullName=fullName;
        this.avatar=avatar;
        this.phone=phone;
        this.type=type;
        // The date is taken at construction, so the stored time is the moment this object was
        // made.
        this.createDate=new Date();
    }

    public String getFullName() {
        return fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public Date getCreateDate() {
        return createDate;
    }


}
