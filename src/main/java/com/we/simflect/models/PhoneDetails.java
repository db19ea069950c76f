/*
 * Serializable holder for up to two SIM records and a dual-SIM flag, which defaults to false. It
 * has checks for whether each slot holds a SIM that has an operator name.
 */
package com.we.simflect.models;

import android.text.TextUtils;

import zalvonor.SimInfo;

import java.io.Serializable;

public class PhoneDetails implements Serializable {

    private SimInfo mSim1;
    private SimInfo mSim2;

    private boolean mIsDualSIM = false;

    /**
     * True if either slot is non-null and its own isViettelSim check returns true. A null slot
     * counts as false.
     */
    public boolean hasSimViettel() {
        return  (mSim1 != null && mSim1.isViettelSim()) || (mSim2 != null && mSim2.isViettelSim());
    }

    public void setSim1(SimInfo sim1) {
        mSim1 = sim1;
    }

    public void setSim2(SimInfo sim2) {
        mSim2 = sim2;
    }

    public SimInfo getSim1() {
        return mSim1;
    }

    public SimInfo getSim2() {
        return mSim2;
    }

    public void setDualSIM(boolean dualSIM) {
        this.mIsDualSIM = dualSIM;
    }

    public boolean isDualSIM() {
        return mIsDualSIM;
    }

    /**
     * A slot counts as available only when it is set and its operator name is neither null nor
     * empty.
     */
    public boolean isSim1Avalible() {
        return mSim1 != null && !TextUtils.isEmpty(mSim1.getOperatorName());
    }

    public boolean isSim2Avalible() {
        return mSim2 != null && !TextUtils.isEmpty(mSim2.getOperatorName());
    }
}
