/*
 * Looks up classes and public methods by name at run time, so callers can probe for
 * device-specific APIs before using them. isClassAvailable and isMethodAvailable turn a failure
 * into false, while getClassStaticInstance and invokeMethod let the reflection exceptions through.
 * Every method look-up goes through findMethod, which matches either no parameters or exactly one
 * parameter type.
 */
package zalvonor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective look-ups for classes and methods that only some devices have. A null paramDataType
 * stands for a method without parameters.
 */
public class ReflectionHelper {

    public static boolean isClassAvailable(String className) {
        try {
            // Class.forName also initializes the class, so its static initializer runs here.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            // A class that exists but fails to link or initialize counts as unavailable, the same
            // as a missing one.
            return false;
        }
    }

    /**
     * Calls the class's static method that hands out its instance, e.g. getDefault().
     */
    public static Object getClassStaticInstance(String className, String methodName, Object paramValue, Class<?> paramDataType)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> clazz = Class.forName(className);
        Method method = findMethod(clazz, methodName, paramDataType);
        // With a null paramDataType the method is called without arguments and paramValue is
        // ignored; the receiver is null because the method is static.
        return paramDataType == null ? method.invoke(null) : method.invoke(null, paramValue);
    }

    public static boolean isMethodAvailable(Object object, String methodName, Class<?> paramDataType) {
        if (object == null) {
            return false;
        }
        try {
            findMethod(object.getClass(), methodName, paramDataType);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static Object invokeMethod(Object object, String methodName, Object paramValue, Class<?> paramDataType)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // object must not be null: getClass() then throws NullPointerException, whereas
        // isMethodAvailable returns false for null.
        Method method = findMethod(object.getClass(), methodName, paramDataType);
        return paramDataType == null ? method.invoke(object) : method.invoke(object, paramValue);
    }

    private static Method findMethod(Class<?> clazz, String methodName, Class<?> paramDataType) throws NoSuchMethodException {
        // getMethod finds public methods only, inherited ones included, and the parameter class
        // must match exactly, e.g. int.class will not find a method taking Integer.
        Method method = paramDataType == null ? clazz.getMethod(methodName) : clazz.getMethod(methodName, paramDataType);
        method.setAccessible(true);
        return method;
    }
}
