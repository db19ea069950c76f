package com.we.simflect.models;

/**
 * One telephony method to try by reflection: its name, what it reads (methodType), and the single
 * parameter it takes, if any. A null paramDataType means the method takes no parameter.
 */
public class MethodProperties {

    private String mMethodName;
    private Enum.methodType mMethodType;
    private Object mParamValue;
    private Class<?> mParamDataType;

    public MethodProperties(String methodName, Enum.methodType methodType) {
        this(methodName, methodType, null, null);
    }

    public MethodProperties(String methodName, Enum.methodType methodType, Object paramValue, Class<?> paramDataType) {
        mMethodName = methodName;
        mMethodType = methodType;
        mParamValue = paramValue;
        mParamDataType = paramDataType;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public Enum.methodType getMethodType() {
        return mMethodType;
    }

    public Object getParamValue() {
        return mParamValue;
    }

    public Class<?> getParamDataType() {
        return mParamDataType;
    }
}
