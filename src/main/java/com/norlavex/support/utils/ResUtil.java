/*
 * Resolves resource names to ids at run time. The typed getters ask Resources.getIdentifier in the
 * context's own package, which returns 0 for an unknown name. Styleable entries are instead read
 * by reflection from the nested styleable class of a generated R class. setFlavorsBasePackage
 * changes the package used only by that reflective path.
 */
package com.norlavex.support.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResUtil {

    /**
     * Overwritten by every lookup, so it holds only the package of the latest call.
     */
    private static String defPackage, flavorsBasePackage;

    public static int getLayoutId(Context context, String resName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(resName, "layout", defPackage);
    }

    public static int getStringId(Context context, String resName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(resName, "string", defPackage);
    }

    public static int getDrawableId(Context context, String resName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(resName, "drawable", defPackage);
    }

    public static int getDimenId(Context context, String resName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(resName, "dimen", defPackage);
    }

    public static int getStyleId(Context context, String resName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(resName, "style", defPackage);
    }

    public static int getId(Context context, String resName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(resName, "id", defPackage);
    }

    public static int getColorId(Context context, String resName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(resName, "color", defPackage);
    }

    public static int getArrayId(Context context, String resName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(resName, "array", defPackage);
    }

    public static int[] getStyleAbleArray(Context context, String resName) {
        // Returns null when the R class, the styleable group or the field is missing, because
        // getIdentifier catches the exception.
        return ((int[]) getIdentifier(context, resName, "styleable"));
    }

    public static int getStyleAbleId(Context context, String resName) {
        // A missing entry leaves value null, so the unboxing here throws NullPointerException; a
        // name that holds an array throws ClassCastException.
        return ((Integer) getIdentifier(context, resName, "styleable"));
    }

    public static void setFlavorsBasePackage(String basePackage) {
        ResUtil.flavorsBasePackage = basePackage;
    }

    private static Object getIdentifier(Context context, String resName, String resType) {
        Class<?> cls;
        Object value = null;
        // With no base package set, the R class is looked up in the context's package.
        if (TextUtils.isEmpty(flavorsBasePackage)) {
            defPackage = context.getPackageName();
        } else {
            defPackage = flavorsBasePackage;
        }
        String rPackage = defPackage + ".R";
        try {
            // Any failure here, such as no R class in that package, is printed and leaves value
            // null.
            cls = Class.forName(rPackage);
            for (Class<?> cl : cls.getClasses()) {
                if (cl.getSimpleName().equals(resType)) {
                    for (Field field : cl.getFields()) {
                        if (field.getName().equals(resName)) {
                            value = field.get(null);
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
