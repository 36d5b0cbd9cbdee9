package org.torvodor.user;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.torvodor.general.MainActivity;
import org.torvodor.settings.Launch;
import org.torvodor.settings.Wait;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.User;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Settings tab, account button, and the account dialog's yes button (log in / log out). */
    private static Dialog accountButton(MainActivity main) {
        main.findViewById(R.id.settings_button_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_button_yes).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void logIn(Dialog login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button_login).performClick();
    }

    @Test
    public void signUpLogOutAndLogInFromTheSettingsTab() throws Exception {
        MainActivity main = Launch.main().get();
        Launch.tab(main, 5);
        String email = "p5-" + System.nanoTime() + "@example.org";
        int logins = StubServer.received("/login").size();

        // An empty e-mail is refused before anything is sent.
        Dialog login = accountButton(main);
        logIn(login, "", "secret");
        assertEquals(main.getString(R.string.MissingInformationTitle),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_title)).getText().toString());
        assertEquals(logins, StubServer.received("/login").size());

        // Sign up from the log-in dialog.
        login.findViewById(R.id.login_button_signup).performClick();
        Dialog signUp = ShadowDialog.getLatestDialog();
        ((EditText) signUp.findViewById(R.id.signup_firstname)).setText("Ada");
        ((EditText) signUp.findViewById(R.id.signup_lastname)).setText("Lovelace");
        ((EditText) signUp.findViewById(R.id.signup_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.signup_password)).setText("secret");
        signUp.findViewById(R.id.signup_button_signup).performClick();
        Wait.until("signed up", () -> User.loggedIn(main));
        // the names go as typed
        JSONObject user = new JSONObject(StubServer.received("/signup").get(StubServer.received("/signup").size() - 1));
        assertEquals("Ada", user.getString("firstname"));
        assertEquals("Lovelace", user.getString("lastname"));
        String token = User.getUserToken(main);

        // Log out: the token is sent and the device forgets it.
        accountButton(main);
        assertFalse(User.loggedIn(main));
        Wait.until("logout sent", () -> StubServer.received("/logout").stream().anyMatch(b -> b.contains(token)));

        // A wrong password is refused by the stand-in, the right one logs in.
        Dialog again = accountButton(main);
        logIn(again, email, "wrong");
        Wait.until("refused", () -> ShadowDialog.getLatestDialog() != again);
        assertFalse(User.loggedIn(main));
        logIn(again, email, "secret");
        Wait.until("logged in", () -> User.loggedIn(main));
        String sent = StubServer.received("/login").get(StubServer.received("/login").size() - 1);
        assertEquals(email, new JSONObject(sent).getString("email"));
    }
}
