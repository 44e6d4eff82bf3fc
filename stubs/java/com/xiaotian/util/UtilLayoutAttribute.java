// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a view's custom attributes straight from its AttributeSet. A colour is "#rrggbb",
 * "#aarrggbb" or a colour resource; a dimension is "NNdp", "NNdip", "NNsp", "NNpx" (or a bare
 * number of px) or a dimension resource. A missing attribute (or a null AttributeSet) gives the
 * default.
 */
public class UtilLayoutAttribute {

    /** The namespace of the custom attributes, e.g. xmlns:xiaotian="http://schemas.xiaotian.com/android". */
    private static final String NS_XIAOTIAN = "http://schemas.xiaotian.com/android";
    private static final Pattern DIMENSION = Pattern.compile("(-?[0-9.]+)\\s*(dp|dip|sp|px)?");

    private final Context context;
    private final AttributeSet attrs;

    public UtilLayoutAttribute(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
    }

    public String getNSXiaoTian() {
        return NS_XIAOTIAN;
    }

    public int getColorAttribute(String namespace, String attribute, int defaultColor) {
        String value = attrs == null ? null : attrs.getAttributeValue(namespace, attribute);
        if (value == null) return defaultColor;
        int resId = resourceId(namespace, attribute, value, "color");
        if (resId != 0) return context.getResources().getColor(resId, context.getTheme());
        return Color.parseColor(value.trim());
    }

    public float getDimension(String namespace, String attribute, float defaultPx) {
        String value = attrs == null ? null : attrs.getAttributeValue(namespace, attribute);
        if (value == null) return defaultPx;
        int resId = resourceId(namespace, attribute, value, "dimen");
        if (resId != 0) return context.getResources().getDimension(resId);
        Matcher matcher = DIMENSION.matcher(value.trim());
        if (!matcher.matches()) throw new IllegalArgumentException(attribute + "=\"" + value + "\" is no dimension");
        float number = Float.parseFloat(matcher.group(1));
        String unit = matcher.group(2);
        int type = unit == null || unit.equals("px") ? TypedValue.COMPLEX_UNIT_PX
                : unit.equals("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
        return TypedValue.applyDimension(type, number, context.getResources().getDisplayMetrics());
    }

    /** The resource an "@type/name" (or a compiled reference) names; 0 for a literal value. */
    private int resourceId(String namespace, String attribute, String value, String type) {
        int resId = attrs.getAttributeResourceValue(namespace, attribute, 0);
        if (resId != 0 || !value.startsWith("@")) return resId;
        return context.getResources().getIdentifier(value.substring(1), type, context.getPackageName());
    }
}
