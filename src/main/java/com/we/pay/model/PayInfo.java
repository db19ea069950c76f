package com.we.pay.model;

import android.content.ContentValues;

import zalvonor.CallLogTable;
import zalvonor.DatabaseRecordWriter;

import java.io.Serializable;

/**
 * One charged call: the number called, its start and end time, the SIM slot, its duration in
 * seconds and the money it cost, as a row of CallLogTable. mKeySave is the key the SIM's charge
 * settings are stored under.
 */
public class PayInfo implements DatabaseRecordWriter, Serializable {

    public String mPhoneTo;
    public String mStart;
    public String mEnd;
    public int mSlot;
    public int mDuration;
    public String mMoney;
    public String mKeySave;
    private String mSimOperator;

    public PayInfo(String phoneTo, String start, String end, int slot, int duration) {
        mPhoneTo = phoneTo;
        mStart = start;
        mEnd = end;
        mSlot = slot;
        mDuration = duration;
    }

    public String getSimOperator() {
        return mSimOperator;
    }

    public void setSimOperator(String simOperator) {
        mSimOperator = simOperator;
    }

    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        onAddToDatabase(values);
        return values;
    }

    @Override
    public void onAddToDatabase(ContentValues contentValues) {
        // A call is identified by its start time, so the same call is stored once.
        contentValues.put(CallLogTable._ID, mStart);
        contentValues.put(CallLogTable.CALL_TO, mPhoneTo);
        contentValues.put(CallLogTable.START, mStart);
        contentValues.put(CallLogTable.END, mEnd);
        contentValues.put(CallLogTable.SLOT, mSlot);
        contentValues.put(CallLogTable.MONEY_VND, mMoney);
    }
}
