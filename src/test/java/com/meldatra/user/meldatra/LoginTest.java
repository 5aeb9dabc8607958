/*
 * Checks the login session. A failed login stores no key. A successful one opens the dashboard and
 * saves the key, so a later launch skips the form. Logout and a password change both clear it and
 * return to the login form. The value under AppInfo.login_key, read back through
 * Tools.getLocalData, is the state all three tests share; an empty string means logged out.
 */
package com.meldatra.user.meldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in and stay logged in, log out, change the password. */
public class LoginTest extends AppTest {

    @Test
    public void launcherLogsInAndStaysLoggedIn() {
        // Uses the launcher intent for the package, so MainActivity is tested as the entry the
        // system would start.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.meldatra.user.meldatra");
        MainActivity login = launch(MainActivity.class, start);
        type(login, R.id.edt_username, "R1001");
        type(login, R.id.edt_password, "wrong");
        tap(login, "Login");
        awaitToast("Invalid Username or Password");
        assertFalse(login.isFinishing());
        // A refused login must leave the key empty, the same value getLocalData gives for a key
        // never set.
        assertEquals("", Tools.getLocalData(login, AppInfo.login_key));

        type(login, R.id.edt_password, "ret123");
        tap(login, "Login");
        await(login::isFinishing);
        Dashboard home = next(login, Dashboard.class);
        awaitText(home, R.id.txt_useracc, "R1001");

        // With the key now stored, a fresh MainActivity finishes at once and forwards to the
        // Dashboard.
        MainActivity again = launch(MainActivity.class);
        assertTrue(again.isFinishing());
        next(again, Dashboard.class);
    }

    @Test
    public void logoutClearsTheKeyAndShowsTheLoginForm() {
        loginAs("R1001");
        Dashboard home = launch(Dashboard.class);
        tap(home, "Logout");
        assertTrue(home.isFinishing());
        assertEquals("", Tools.getLocalData(home, AppInfo.login_key));
        MainActivity login = next(home, MainActivity.class);
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.edt_password));
    }

    @Test
    public void changedPasswordIsNeededToLogInAgain() {
        loginAs("R1001");
        ChangePassword change = fromDashboard("Change Password", ChangePassword.class);
        type(change, R.id.old, "ret123");
        type(change, R.id.new_pass, "secret9");
        type(change, R.id.cnfrm_passwrd, "secret8");
        tap(change, "Change Password");
        // The mismatch between secret9 and secret8 is caught on the screen, so the toast is there
        // without waiting; the wrong old password needs the server and is awaited.
        assertEquals("Password mismatch", ShadowToast.getTextOfLatestToast());

        type(change, R.id.old, "nope");
        type(change, R.id.cnfrm_passwrd, "secret9");
        tap(change, "Change Password");
        awaitToast("Old Password is Wrong");

        type(change, R.id.old, "ret123");
        tap(change, "Change Password");
        await(change::isFinishing);
        assertEquals("Password Successfully Changed !", ShadowToast.getTextOfLatestToast());
        // A successful change clears the stored key. The fresh login then refuses the old ret123
        // and accepts only secret9.
        assertEquals("", Tools.getLocalData(change, AppInfo.login_key));

        MainActivity login = next(change, MainActivity.class);
        type(login, R.id.edt_username, "R1001");
        type(login, R.id.edt_password, "ret123");
        tap(login, "Login");
        awaitToast("Invalid Username or Password");
        type(login, R.id.edt_password, "secret9");
        tap(login, "Login");
        await(login::isFinishing);
        next(login, Dashboard.class);
    }
}
