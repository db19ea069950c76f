package com.we.simflect.models;

/**
 * A telephony manager class some devices ship for their second SIM, and the static method that
 * hands out its instance. A null classInstanceParamDataType means that method takes no parameter.
 */
public class TelephonyProvider {

    private String mClassName;
    private String mClassInstanceMethod;
    private Object mClassInstanceParamValue;
    private Class<?> mClassInstanceParamDataType;

    public TelephonyProvider(String className, String classInstanceMethod) {
        this(className, classInstanceMethod, null, null);
    }

    public TelephonyProvider(String className, String classInstanceMethod, Object classInstanceParamValue, Class<?> classInstanceParamDataType) {
        mClassName = className;
        mClassInstanceMethod = classInstanceMethod;
        mClassInstanceParamValue = classInstanceParamValue;
        mClassInstanceParamDataType = classInstanceParamDataType;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getClassInstanceMethod() {
        return mClassInstanceMethod;
    }

    public Object getClassInstanceParamValue() {
        return mClassInstanceParamValue;
    }

    public Class<?> getClassInstanceParamDataType() {
        return mClassInstanceParamDataType;
    }
}
