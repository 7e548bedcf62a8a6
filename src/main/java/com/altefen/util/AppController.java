/*
 * One static field, shared by the whole process for as long as it lives and not saved anywhere.
 */
package com.altefen.util;

/**
 * App-wide settings. banner_id stays null unless set, and the editor then uses R.string.banner_id.
 */
public class AppController {
    public static String banner_id;
}
