/*
 * Stand-in for the DesignerToast library (com.vdx.designertoast), which no registry here serves.
 * Only the members the app calls: each shows a plain Toast with the title (if any) and the message.
 */
package com.vdx.designertoast;

import android.content.Context;
import android.widget.Toast;

public class DesignerToast {

    public static final int STYLE_DARK = 1;

    public static void Success(Context context, String message, int gravity, int duration) {
        show(context, null, message, gravity, duration);
    }

    /**
     * The style argument is ignored: every overload shows the same plain Toast.
     */
    public static void Success(Context context, String title, String message, int gravity, int duration, int style) {
        show(context, title, message, gravity, duration);
    }

    public static void Error(Context context, String message, int gravity, int duration) {
        show(context, null, message, gravity, duration);
    }

    public static void Error(Context context, String title, String message, int gravity, int duration, int style) {
        show(context, title, message, gravity, duration);
    }

    public static void Warning(Context context, String message, int gravity, int duration) {
        show(context, null, message, gravity, duration);
    }

    public static void Warning(Context context, String title, String message, int gravity, int duration, int style) {
        show(context, title, message, gravity, duration);
    }

    public static void Info(Context context, String message, int gravity, int duration) {
        show(context, null, message, gravity, duration);
    }

    private static void show(Context context, String title, String message, int gravity, int duration) {
        Toast toast = Toast.makeText(context, title == null ? message : title + "\n" + message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
