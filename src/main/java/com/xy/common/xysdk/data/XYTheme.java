/*
 * Public static sizes and colours that the SDK's screens and ViewStyleUtils read while styling
 * views; being non-final, they can be reassigned before a screen is built to change its look.
 */
package com.xy.common.xysdk.data;

/**
 * Sizes in dp (text in sp) and ARGB colours of the SDK's screens.
 */
public class XYTheme {
    public static int bigdialogbackgroundColorWidth = 320;
    public static int bigdialogbackgroundColorHeight = 240;
    public static int UIWidth = 300;
    public static int UIHeight = 220;
    public static int UIRadius = 8;
    public static int titleHeight = 44;
    public static int loginTipSize = 18;
    public static int accountSize = 14;
    /**
     * Colours are ARGB ints, so the 0xFF top byte makes each one fully opaque.
     */
    public static int backgroundColor = 0xFFFFFFFF;
    public static int titleColor = 0xFFEEEEEE;
    public static int primaryColor = 0xFF333333;
    public static int mainColor = 0xFFFF7A00;
    public static int buttonColor = 0xFFFFFFFF;
}
