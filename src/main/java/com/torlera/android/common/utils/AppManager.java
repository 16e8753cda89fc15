package com.torlera.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppManager {

    static public void fixHuaweiGestureLeak(Activity activity) {
        // Clears the activity reference held by Huawei's GestureBoostManager
        if ("Huawei".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Every Throwable is swallowed, so builds without this class or field carry on as a
            // no-op.
            try {
                Class<?> manager = Class.forName("android.gestureboost.GestureBoostManager");
                Field field = manager.getField("sGestureBoostManager");
                field.setAccessible(true);
                // The field is static, so the receiver passed to get is ignored.
                Object result = field.get(manager);
                final Field contextField = manager.getField("mContext");
                contextField.setAccessible(true);
                Object mContext = contextField.get(result);
                // Only this activity's reference is cleared. A context belonging to another
                // activity is left in place.
                if (mContext == activity)
                    contextField.set(result, null);
            } catch (ClassNotFoundException e) {
                // ignore
            } catch (NoSuchFieldException e1) {
                // ignore
            } catch (IllegalAccessException e2) {
                // ignore
            } catch (Throwable e3) {
                // ignore, just in case
            }
        }
    }

    static public void fixSamsungClipboardLeak(Context context) {
        // Re-initializes Samsung's ClipboardUIManager with the given context
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Method m1 = Class.forName("android.sec.clipboard.ClipboardUIManager").getDeclaredMethod("getInstance", Context.class);
                m1.setAccessible(true);
                // The null receiver means getInstance is called as a static method.
                m1.invoke(null, context);
            } catch (ClassNotFoundException e1) {
                //ignore
            } catch (NoSuchMethodException e2) {
                //ignore
            } catch (IllegalAccessException e3) {
                //ignore
            } catch (InvocationTargetException e4) {
                //ignore
            } catch (Exception e) {
                //ignore
            }
        }
    }

    static public void clearTencentField(Activity activity) {
        // Clears field "i" of the Tencent SDK instance bound to the activity. The SDK class is
        // internal, so it is looked up by name; without it nothing is cleared.
        try {
            final Object tencentInstance = Class.forName("com.tencent.a.a.a.a.g")
                    .getMethod("a", Activity.class).invoke(null, activity);
            ReflectUtil.setFieldValue(tencentInstance,"i",null);
        } catch (Exception e) {
            // ignore
        }
    }
}
