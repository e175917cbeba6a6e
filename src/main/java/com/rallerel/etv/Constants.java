package com.rallerel.etv;

import android.view.KeyEvent;

/**
 * The server account that Launcher fills from the app's settings, and the remote's key codes.
 */
public class Constants {
    public static String ServerName = "";
    public static String ServerUserName = "";
    public static String ServerPassword = "";

    /**
     * When set, the adult category is listed last among the live categories.
     */
    public static boolean isPasswordLocked = false;

    /**
     * The remote's two OK keys.
     */
    public static int OKButtonKey = KeyEvent.KEYCODE_ENTER;
    public static int OKBtnKey = KeyEvent.KEYCODE_NUMPAD_ENTER;
}
