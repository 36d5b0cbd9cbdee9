package org.torvodor.user;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.torvodor.settings.Wait;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.User;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static void logIn(Dialog login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button_login).performClick();
    }

    @Test
    public void signUpLogOutAndLogInWithTheStandIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String email = "p5-" + System.nanoTime() + "@example.org";
        int logins = StubServer.received("/login").size();

        // An empty e-mail is refused before anything is sent.
        LogInDialog login = new LogInDialog(activity);
        login.show();
        logIn(login, "", "secret");
        assertEquals(activity.getString(R.string.MissingInformationTitle),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_title)).getText().toString());
        assertEquals(logins, StubServer.received("/login").size());

        // Sign up from the log-in dialog.
        login.findViewById(R.id.login_button_signup).performClick();
        Dialog signUp = ShadowDialog.getLatestDialog();
        ((EditText) signUp.findViewById(R.id.signup_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.signup_password)).setText("secret");
        signUp.findViewById(R.id.signup_button_signup).performClick();
        Wait.until("signed up", () -> User.loggedIn(activity));
        String token = User.getUserToken(activity);

        // Log out from the account dialog: the token is sent and the device forgets it.
        new UserAccount().userAccountDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_button_yes).performClick();
        assertFalse(User.loggedIn(activity));
        Wait.until("logout sent", () -> StubServer.received("/logout").stream().anyMatch(b -> b.contains(token)));

        // A wrong password is refused by the stand-in, the right one logs in.
        LogInDialog again = new LogInDialog(activity);
        again.show();
        logIn(again, email, "wrong");
        Wait.until("refused", () -> ShadowDialog.getLatestDialog() != again);
        assertFalse(User.loggedIn(activity));
        logIn(again, email, "secret");
        Wait.until("logged in", () -> User.loggedIn(activity));
        String sent = StubServer.received("/login").get(StubServer.received("/login").size() - 1);
        assertEquals(email, new JSONObject(sent).getString("email"));
        assertTrue(again.findViewById(R.id.login_button_login).isClickable());
    }
}
