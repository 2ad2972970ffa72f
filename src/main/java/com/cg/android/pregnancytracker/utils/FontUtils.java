/*
 * Loads twelve Roboto typefaces (regular, bold, italic, condensed, light and thin variants) from
 * the app's assets into static fields shared across the process. The fields stay null until
 * initializeFont runs, and each call creates every typeface again and replaces the earlier ones.
 */
package com.cg.android.pregnancytracker.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {
    private static Typeface fontRobotoRegular;
    private static Typeface fontRobotoBold;
    private static Typeface fontRobotoBoldItalic;
    private static Typeface fontRobotoItalic;
    private static Typeface fontRobotoCondensedBold;
    private static Typeface fontRobotoCondensedBoldItalic;
    private static Typeface fontRobotoCondensedItalic;
    private static Typeface fontRobotoCondensedRegular;
    private static Typeface fontRobotoLight;
    private static Typeface fontRobotoLightItalic;
    private static Typeface fontRobotoThin;
    private static Typeface fontRobotoThinItalic;


    /**
     * Each name must match an asset file exactly, including the underscore in Roboto_Regular.ttf
     * where the other names use hyphens. Typeface.createFromAsset throws a RuntimeException for a
     * missing asset, which ends the method and leaves the later fields as they were.
     */
    public static void initializeFont(Context context) {
        fontRobotoRegular = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto_Regular.ttf");
        fontRobotoBold = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Bold.ttf");
        fontRobotoItalic = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Italic.ttf");
        fontRobotoBoldItalic = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-BoldItalic.ttf");

        fontRobotoCondensedBold = Typeface.createFromAsset(context.getResources().getAssets(), "RobotoCondensed-Bold.ttf");
        fontRobotoCondensedBoldItalic = Typeface.createFromAsset(context.getResources().getAssets(), "RobotoCondensed-BoldItalic.ttf");
        fontRobotoCondensedItalic = Typeface.createFromAsset(context.getResources().getAssets(), "RobotoCondensed-Italic.ttf");
        fontRobotoCondensedRegular = Typeface.createFromAsset(context.getResources().getAssets(), "RobotoCondensed-Regular.ttf");

        fontRobotoLight = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Light.ttf");
        fontRobotoLightItalic = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-LightItalic.ttf");

        fontRobotoThin = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Thin.ttf");
        fontRobotoThinItalic = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-ThinItalic.ttf");
    }
}
