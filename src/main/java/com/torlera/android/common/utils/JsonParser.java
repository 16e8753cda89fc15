/*
 * Wraps fastjson to turn JSON text into objects, lists and maps, and objects back into JSON. parse
 * never throws: when parsing fails or yields null, createT builds a fallback object, marks it
 * failed through setS(false) and stores a timeout or network-error message through setM.
 * changeJsonToObject, changeGsonToList and changeGsonToMaps pass fastjson's results and exceptions
 * straight through, while parseGeneral returns null on failure.
 */
package com.torlera.android.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class JsonParser {

    /**
     * 将json转换成对象
     *
     * @param jsonData
     * @return
     */
    public static <T> T parse(String jsonData, Class<T> clazz) {
        Object result;
        try {
            result = JSON.parseObject(jsonData, clazz);
            // A null result, as from empty input, also gets the fallback object.
            if (result == null) {
                result = createT(jsonData, clazz);
            }
        } catch (Exception e) {
            result = createT(jsonData, clazz);
            e.printStackTrace();
        }
        return (T) result;
    }

    /**
     * 创建对象
     *
     * @param jsonData
     * @param clazz
     * @param <T>
     * @return
     */
    private static <T> T createT(String jsonData, Class<T> clazz) {
        Object object = null;

        try {
            object = clazz.newInstance(); // 创建对象
            // The target class must have public setS(boolean) and setM(String); if either is
            // missing, the catch below returns a plain new instance instead.
            Method setBoolean = clazz.getMethod("setS", boolean.class);// 获取方法

            setBoolean.invoke(object, false);// 调用方法

            setBoolean = clazz.getMethod("setM", String.class);

            // Text containing Timeout gets the timeout message and anything else the network error
            // message; a null jsonData throws here and also ends in the catch.
            if (jsonData.contains("Timeout")) {
                setBoolean.invoke(object, "网络超时");
            } else {
                setBoolean.invoke(object, "网络错误");
            }

        } catch (Exception e) {
            try {
                // If the class has no accessible no-argument constructor, this fails too and null
                // is returned.
                object = clazz.newInstance();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        return (T) object;
    }

    /**
     * 将对象转化为json字
     *
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }


    /**
     * 将json转换成对象
     *
     * @param jsonData
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T changeJsonToObject(String jsonData, Class<T> clazz) {
        // Unlike parse, there is no fallback: fastjson's exceptions reach the caller.
        T object = JSON.parseObject(jsonData, clazz);
        return object;
    }

    /**
     * 将json转成list对象
     *
     * @param gsonString
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> changeGsonToList(String gsonString, Class<T> clazz) {
        List<T> jsonClass = JSON.parseArray(gsonString, clazz);
        return jsonClass;
    }

    /**
     * 将json转成Map
     *
     * @param gsonString
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> Map<String, T> changeGsonToMaps(String gsonString, Class<T> clazz) {
        // Generic T is erased here, so the value type is supplied from clazz.
        Map<String, T> map = JSON.parseObject(gsonString, new TypeReference<Map<String, T>>(clazz) {
        }.getType());
        return map;
    }


    /**
     * 将json转换成对象或集合
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> Object parseGeneral(String json, Class<T> clazz) {
        // Starts as the input, so text beginning with neither [ nor {, including text with leading
        // spaces, is returned unchanged as a String.
        Object result = json;
        if (json == null) {
            return null;
        }
        try {
            if (json.startsWith("[")) {
                // An array yields a List of clazz and an object yields one clazz instance, so
                // callers must check the type of the returned Object.
                result = JSON.parseArray(json, clazz);
            } else if (json.startsWith("{")) {
                result = JSON.parseObject(json, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
