/*
 * Holds names for local storage; login_key is the key the Tools methods use for the login value.
 */
package com.meldatra.user.meldatra;

public class AppInfo {

    public static final String Pref_Name = "Pref_Key";

    public static String login_key = "login_key";

}
