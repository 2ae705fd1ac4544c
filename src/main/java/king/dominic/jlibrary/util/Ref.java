/*
 * Reads and writes fields and calls methods by name through reflection, reaching non-public
 * members too. Each short public method chooses the class to search and delegates to a private
 * helper: either the object's runtime class, or a class passed in so that a superclass can be
 * searched. Each helper first looks among the members the class itself declares, of any access,
 * and falls back to public members, inherited ones included, only when that lookup throws. Lookup,
 * access and invocation failures are printed and returned as null or false, so a null result can
 * also mean the method returned null or nothing.
 */
package king.dominic.jlibrary.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Java反射通用方法类
 * <p>属性名</p>
 * <p>方法名</p>
 * <p>参数</p>
 * <p>无重载已知权限</p>
 */

public class Ref {

    /**
     * Searches only obj's runtime class plus public inherited members, so a private field declared
     * in a superclass is not found; the overload taking a Class covers that case. theClass only
     * fixes T: the value is cast unchecked, so a wrong type shows up as a ClassCastException where
     * the caller uses it.
     */
    public static <T> T gField(Object obj, String fieldName, Class<T> theClass) {
        return getField(obj.getClass(), obj, fieldName, theClass);
    }

    /**
     * OBJECT extends CLASS lets the compiler check that o fits aClass. Passing null for o reads a
     * static field.
     */
    public static <T, OBJECT extends CLASS, CLASS> T gField(Class<CLASS> aClass, OBJECT o, String fieldName, Class<T> theClass) {
        return getField(aClass, o, fieldName, theClass);
    }

    /**
     * Returns true only when the value was stored. A value of the wrong type makes Field.set throw
     * IllegalArgumentException, which no helper catches, so it reaches the caller.
     */
    public static boolean sField(Object obj, String fieldName, Object value) {
        return setField(obj.getClass(), obj, fieldName, value);
    }

    public static <OBJECT extends CLASS, CLASS> boolean sField(Class<CLASS> aClass, OBJECT o, String fieldName, Object value) {
        return setField(aClass, o, fieldName, value);
    }

    /**
     * The method is matched by the arguments' runtime classes, as described at callMethod.
     */
    public static Object cMethod(Object obj, String methodName, Object... args) {
        return Ref.callMethod(obj.getClass(), obj, methodName, args);
    }

    public static <OBJECT extends CLASS, CLASS> Object cMethod(Class<CLASS> clazz, OBJECT o, String methodName, Object... args) {
        return Ref.callMethod(clazz, o, methodName, args);
    }

    /**
     * Returns the names of fields that clazz itself declares, of any access, without inherited
     * ones; qField below returns public fields including inherited ones.
     */
    public static ArrayList<String> qFieldD(Class clazz) {
        return Ref.queryDeclaredField(clazz);
    }

    public static ArrayList<String> qField(Class clazz) {
        return Ref.queryField(clazz);
    }

    /**
     * The instance is null, so only static methods work; for an instance method Method.invoke
     * throws NullPointerException, which is not caught.
     */
    public static <CLASS> Object cStaticMethod(Class<CLASS> clazz, String methodName, Object... args) {
        return Ref.callMethod(clazz, null, methodName, args);
    }

    private static ArrayList<String> queryDeclaredField(Class clazz) {
        Field[] fs = clazz.getDeclaredFields();
        if (fs == null) {
            return null;
        }
        ArrayList<String> fieldNames = new ArrayList<>();
        for (Field field : fs) {
            field.setAccessible(true);
            fieldNames.add(field.getName());
        }
        return fieldNames;
    }

    private static ArrayList<String> queryField(Class clazz) {
        Field[] fs = clazz.getFields();
        if (fs == null) {
            return null;
        }
        ArrayList<String> fieldNames = new ArrayList<>();
        for (Field field : fs) {
            field.setAccessible(true);
            fieldNames.add(field.getName());
        }
        return fieldNames;
    }

    /**
     * 反射获取得到 (私有/公共)成员变量 的值 ,如果找不到就会返回null；
     *
     * @param clazz     当前对象类
     * @param instance  当前对象
     * @param fieldName 成员变量的名字
     * @param theClass  成员变量的类
     * @return 返回值
     */
    private static <T> T getField(Class clazz, Object instance, String fieldName, Class<T> theClass) {
        try {
            // getDeclaredField sees only fields declared on clazz; a missing name throws
            // NoSuchFieldException and sends the search to getField2.
            Field field = clazz.getDeclaredField(fieldName);
            if (field == null) {
                return null;
            }
            // Required for private and protected fields; without it get throws
            // IllegalAccessException.
            field.setAccessible(true);
            try {
                return (T) field.get(instance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            // getField searches the public fields of clazz, its superclasses and its interfaces.
            return getField2(clazz, instance, fieldName, theClass);
        }
        return null;
    }

    /**
     * 反射获取得到 (私有/公共)成员变量 的值 ,如果找不到就会返回null；
     *
     * @param clazz     当前对象类
     * @param instance  当前对象
     * @param fieldName 成员变量的名字
     * @param theClass  成员变量的类
     * @return 返回值
     */
    private static <T> T getField2(Class clazz, Object instance, String fieldName, Class<T> theClass) {
        try {
            Field field = clazz.getField(fieldName);
            if (field == null) {
                return null;
            }
            field.setAccessible(true);
            try {
                return (T) field.get(instance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反射修改成员变量的值
     *
     * @param clazz     当前对象类
     * @param instance  当前对象
     * @param fieldName 成员变量的名字
     * @param value     新值
     */
    private static boolean setField(Class clazz, Object instance, String fieldName, Object value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            if (field == null) {
                return false;
            }
            field.setAccessible(true);
            try {
                field.set(instance, value);
                return true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            // Same two-step search as getField: declared fields first, then public inherited ones.
            return setField2(clazz, instance, fieldName, value);
        }
        return false;
    }

    /**
     * 反射修改成员变量的值
     *
     * @param clazz     当前对象类
     * @param instance  当前对象
     * @param fieldName 成员变量的名字
     * @param value     新值
     */
    private static boolean setField2(Class clazz, Object instance, String fieldName, Object value) {
        try {
            Field field = clazz.getField(fieldName);
            if (field == null) {
                return false;
            }
            field.setAccessible(true);
            try {
                field.set(instance, value);
                return true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 调用类的隐藏(私有/公共)方法
     *
     * @param clazz      当前对象类
     * @param instance   当前对象
     * @param methodName 方法的名字
     * @param parameters 方法的形参
     */
    private static Object callMethod(Class clazz, Object instance, String methodName, Object... parameters) {
        // Parameter types come from each argument's runtime class, and the target must declare
        // exactly those classes. For example, an argument 5 is looked up as Integer.class, not
        // int.class. A null argument has no class, so no method matches and null is returned.
        Class[] parameterTypes = null;
        if (parameters != null) {
            parameterTypes = new Class[parameters.length];
            int index = 0;
            for (Object parameter : parameters) {
                parameterTypes[index++] = parameter == null ? null : parameter.getClass();
            }
        }
        try {
            // On NoSuchMethodException the search moves to public methods, inherited ones
            // included, in callMethod2.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            try {
                // An exception thrown inside the called method arrives wrapped in
                // InvocationTargetException; it is printed rather than rethrown, and null is
                // returned. Once a method has been found, callMethod2 is not tried even if the
                // call fails.
                return method.invoke(instance, parameters);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            return callMethod2(clazz, instance, methodName, parameters);
        }
        return null;
    }


    /**
     * 调用类的(公共)方法
     *
     * @param clazz      当前对象类
     * @param instance   当前对象
     * @param methodName 方法的名字
     * @param parameters 方法的形参
     */
    private static Object callMethod2(Class clazz, Object instance, String methodName, Object... parameters) {
        Class[] parameterTypes = null;
        if (parameters != null) {
            parameterTypes = new Class[parameters.length];
            int index = 0;
            for (Object parameter : parameters) {
                parameterTypes[index++] = parameter == null ? null : parameter.getClass();
            }
        }
        try {
            // getMethod also needs exact parameter classes, so a method declared with a supertype
            // of an argument's class still does not match.
            Method method = clazz.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            try {
                return method.invoke(instance, parameters);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }
}
