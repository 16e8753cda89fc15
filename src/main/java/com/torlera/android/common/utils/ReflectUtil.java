/*
 * Reads, writes and invokes members by name through reflection, making each one accessible first.
 * Field reads search the superclass, field writes search only the object's own class, and method
 * lookup walks up the hierarchy.
 */
package com.torlera.android.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    public static Object getFieldValue(Object object, String fieldName) {
        Field field = null;
        try {
            // Tries fields declared on the direct superclass, then its public fields; if both
            // miss, field stays null and the resulting NullPointerException is wrapped in a
            // RuntimeException.
            field = object.getClass().getSuperclass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            try {
                field = object.getClass().getSuperclass().getField(fieldName);
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            }
        }
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Any failure, including a method that is not found, surfaces as a RuntimeException.
     */
    public static Object invokeMethod(Object object, String methodName, Class[] paramClazzes,
                                      Object[] params) {
        try {
            Method method = findMethod(object.getClass(), methodName,paramClazzes);
            method.setAccessible(true);
            return method.invoke(object, params);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks the declared methods of clazz, then its public ones, then recurses into the
     * superclass; returns null when no class matches.
     */
    public static Method findMethod(Class clazz, String methodName,Class[] paramClazz){
        Method method = null;
        try {
            method= clazz.getDeclaredMethod(methodName,paramClazz);
        } catch (NoSuchMethodException e) {
            try {
                method = clazz.getMethod(methodName, paramClazz);
            } catch (NoSuchMethodException e1) {
                if(clazz.getSuperclass()!=null){
                    method = findMethod(clazz.getSuperclass(),methodName,paramClazz);
                }
            }
        }
        return method;
    }

    /**
     * Finds only fields declared on the object's own runtime class; a miss or an access failure is
     * printed and the field is left unchanged.
     */
    public static void setFieldValue(Object object, String fieldName,Object object1){
        try {
            Field field=object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object,object1);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
