/*
 * UI tests for logging in, registering, logging out, password reset and Google or Facebook
 * sign-in, all reached through Home's drawer. Each test starts the app with startHome and reaches
 * the login screen through openLogin. It then types and taps, and waits with waitUntil for the
 * screen to finish, a dialog to show or the drawer's titles to change. The backend's answers
 * decide each outcome, so the tests compare drawer titles and dialog messages. The config override
 * used by the hard-cutoff test is undone after every test.
 */
package com.torrotia.book.auth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.internal.FacebookInitProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.material.textfield.TextInputLayout
import com.torrotia.book.R
import com.torrotia.book.home.HomeActivity
import com.torrotia.book.nextStarted
import com.torrotia.book.open
import com.torrotia.book.serveAppInfo
import com.torrotia.book.startHome
import com.torrotia.book.waitUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The drawer's menu titles, as laid out. */
fun menuTitles(home: HomeActivity): List<String> {
    val menu = home.findViewById<RecyclerView>(R.id.home_menu_list)
    // Measuring with 0 specs and laying out at 600 by 2000 makes the RecyclerView bind its rows.
    // Only rows that fit in that area become children and are listed.
    menu.measure(0, 0); menu.layout(0, 0, 600, 2000)
    return (0 until menu.childCount).map { menu.getChildAt(it).findViewById<TextView>(R.id.home_menu_item_title).text.toString() }
}

/** Taps the drawer's item with this title. */
fun clickMenu(home: HomeActivity, title: String) {
    // Waiting first guarantees the title is present, so indexOf below finds it.
    waitUntil { title in menuTitles(home) }
    val menu = home.findViewById<RecyclerView>(R.id.home_menu_list)
    // The titles are read again after a fresh layout, so the index matches the current children.
    menu.getChildAt(menuTitles(home).indexOf(title)).performClick()
}

/**
 * setText runs the field's text watchers as typing would, which the register test needs for the
 * strength bar.
 */
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Opens the login screen from Home's drawer (the system has started Facebook's init provider, as on a device). */
fun openLogin(home: HomeActivity): AuthActivity {
    // The provider is set up before the tap, so the Facebook SDK is initialised by the time the
    // login screen is created.
    Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    clickMenu(home, "Log in")
    return open(nextStarted(home), AuthActivity::class.java)
}

/** Logs in from the drawer and waits until the drawer shows the user. */
fun logIn(home: HomeActivity, email: String = "sara@example.com", password: String = "secret12"): AuthActivity {
    val auth = openLogin(home)
    auth.type(R.id.edUsername, email)
    auth.type(R.id.edPassword, password)
    auth.findViewById<View>(R.id.btnLogin).performClick()
    // The login screen finishing shows the credentials were accepted; the drawer refreshes after
    // that, hence the second wait.
    waitUntil { auth.isFinishing }
    waitUntil { "Log out" in menuTitles(home) }
    return auth
}

/** The message of the dialog shown last, once one shows. */
fun shownMessage(): String {
    // Waiting on a showing AlertDialog passes over dialogs of other kinds and ones already
    // dismissed.
    waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    return (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
}

@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    @After
    fun defaultConfig() = serveAppInfo(null)

    /** Log in from the drawer: the screen closes with OK and the drawer shows the user and the auth items. */
    @Test
    fun logInFromTheDrawerShowsTheUsersMenu() {
        val home = startHome()
        val auth = logIn(home)
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        // The user's full name heads the list, followed by the items only a logged-in user gets.
        assertEquals(listOf("Sara Haddad", "My bookings", "Settings", "About us", "Rate us", "Send feedback", "Log out"), menuTitles(home))
    }

    /** A wrong password shows the backend's message and keeps the screen open. */
    @Test
    fun aWrongPasswordShowsTheBackendsMessage() {
        val auth = openLogin(startHome())
        auth.type(R.id.edUsername, "sara@example.com")
        auth.type(R.id.edPassword, "wrong-one")
        auth.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("The email or password is not correct.", shownMessage())
        assertFalse(auth.isFinishing)
    }

    /** An invalid email and an empty password both show their field errors; nothing is sent. */
    @Test
    fun invalidFieldsShowTheirErrors() {
        val auth = openLogin(startHome())
        auth.type(R.id.edUsername, "not-an-email")
        // The password is left empty, so both fields fail on the one tap.
        auth.findViewById<View>(R.id.btnLogin).performClick()
        assertNotNull(auth.findViewById<TextInputLayout>(R.id.inputUsername).error)
        assertNotNull(auth.findViewById<TextInputLayout>(R.id.inputPassword).error)
        // No dialog at all shows the form was rejected before any backend answer could be
        // displayed.
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(auth.isFinishing)
    }

    /** Log out from the drawer, confirmed: the guest's menu comes back, also on the next start. */
    @Test
    fun logOutShowsTheGuestsMenu() {
        val home = startHome()
        logIn(home)
        clickMenu(home, "Log out")
        assertEquals("Do you want to log out?", shownMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { "Log in" in menuTitles(home) }
        // The guest's menu lacks the name, My bookings and Log out.
        assertEquals(listOf("Log in", "Settings", "About us", "Rate us", "Send feedback"), menuTitles(home))
        // A second launch reads the stored session, so Log in here shows that the log-out
        // outlasted the running Home.
        val again = startHome()
        waitUntil { menuTitles(again).isNotEmpty() }
        assertTrue("Log in" in menuTitles(again))
    }

    /** Register from the login screen: the strength bar follows the password, then the new user is logged in. */
    @Test
    fun registerLogsTheNewUserIn() {
        val home = startHome()
        val auth = openLogin(home)
        // The first tap on Register switches the screen to the registration form, and the wait
        // holds until its name field exists.
        auth.findViewById<View>(R.id.btnRegister).performClick()
        waitUntil { auth.findViewById<View>(R.id.edFirstName) != null }
        auth.type(R.id.edFirstName, "Nora")
        auth.type(R.id.edLastName, "Salem")
        // A nanoTime suffix makes the email new on every run, because the backend refuses an email
        // it already knows, as a later test shows.
        auth.type(R.id.edUsername, "nora.${System.nanoTime()}@example.com")
        auth.type(R.id.edPassword, "Tr4vel!now")
        // Typing alone drives the strength bar, before anything is submitted.
        assertEquals(100, auth.findViewById<ProgressBar>(R.id.progressStrength).progress)
        assertEquals("Strong", auth.findViewById<TextView>(R.id.tvStrengthValue).text.toString())
        auth.findViewById<View>(R.id.btnRegister).performClick()
        waitUntil { auth.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        waitUntil { "Nora Salem" in menuTitles(home) }
        assertTrue("Log out" in menuTitles(home))
    }

    /** An empty form marks every field; nothing is sent. */
    @Test
    fun registerShowsEachFieldsError() {
        val auth = openLogin(startHome())
        auth.findViewById<View>(R.id.btnRegister).performClick()
        waitUntil { auth.findViewById<View>(R.id.edFirstName) != null }
        // A three-digit password is reported through the separate password error text, not through
        // a TextInputLayout error.
        auth.type(R.id.edPassword, "123")
        auth.findViewById<View>(R.id.btnRegister).performClick()
        for (field in listOf(R.id.inputFirstName, R.id.inputLastName, R.id.inputUsername)) {
            assertNotNull(auth.findViewById<TextInputLayout>(field).error)
        }
        assertEquals(View.VISIBLE, auth.findViewById<View>(R.id.tvPasswordError).visibility)
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** An email that is already registered shows the backend's message. */
    @Test
    fun registeringAKnownEmailShowsTheBackendsMessage() {
        val auth = openLogin(startHome())
        auth.findViewById<View>(R.id.btnRegister).performClick()
        waitUntil { auth.findViewById<View>(R.id.edFirstName) != null }
        auth.type(R.id.edFirstName, "Sara")
        auth.type(R.id.edLastName, "Haddad")
        // This is the email that logIn uses by default, which the backend already has.
        auth.type(R.id.edUsername, "sara@example.com")
        auth.type(R.id.edPassword, "another1")
        auth.findViewById<View>(R.id.btnRegister).performClick()
        assertEquals("This email is already registered.", shownMessage())
        assertFalse(auth.isFinishing)
    }

    /** Forgotten password: the typed email is sent and the answer shown; an unknown email shows the backend's message. */
    @Test
    fun forgottenPasswordSendsTheEmail() {
        val auth = openLogin(startHome())
        auth.type(R.id.edUsername, "nobody@example.com")
        auth.findViewById<View>(R.id.tvForgotPassword).performClick()
        assertEquals("No account is registered with this email.", shownMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button's dismissal is posted to the main looper. Idling lets it complete,
        // so the next shownMessage waits for the new dialog instead of returning the old one while
        // it is still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        auth.type(R.id.edUsername, "john@example.com")
        auth.findViewById<View>(R.id.tvForgotPassword).performClick()
        assertEquals(auth.getString(R.string.forget_password_success_message), shownMessage())
    }

    /** Google hands back the account (its id token and profile): the app logs in with the backend as provider 3. */
    @Test
    fun aGoogleAccountHandedBackLogsTheUserIn() {
        val home = startHome()
        val auth = openLogin(home)
        auth.findViewById<View>(R.id.googleText).performClick()
        // Started intents are consumed until the sign-in one, and the others are dropped. If none
        // matches, first throws and the test fails.
        val signIn = generateSequence { shadowOf(auth).nextStartedActivityForResult }
                .first { it.intent.component?.className == SignInHubActivity::class.java.name }
        // The sign-in service's answer: GoogleSignInAccount's factory (named zaa in the served library).
        val account = GoogleSignInAccount.zaa("g-42", "google-id-token", "layla@example.com", "Layla Nasser",
                "Layla", "Nasser", null, Long.MAX_VALUE / 2000, "g-42", emptySet())
        // receiveResult hands the account to the login screen's result handling, as if the sign-in
        // screen had returned it.
        shadowOf(auth).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        waitUntil { auth.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        waitUntil { "Layla Nasser" in menuTitles(home) }
    }

    /** Facebook hands back a token whose email permission was declined: the app shows its error and stays on the login screen. */
    @Test
    fun aDeclinedFacebookEmailShowsItsError() {
        val auth = openLogin(startHome())
        auth.findViewById<View>(R.id.facebookText).performClick()
        val login = generateSequence { shadowOf(auth).nextStartedActivityForResult }
                .first { it.intent.component?.className == FacebookActivity::class.java.name }
        // The request the login screen sent is read back from its intent, so the result built
        // below answers that same request.
        val request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<android.os.Parcelable>("request")
        // The second list holds declined permissions, so email is declined while public_profile is
        // granted.
        val token = AccessToken("fb-token", auth.getString(R.string.facebook_app_id), "fb-7", listOf("public_profile"),
                listOf("email"), null, null, null, null, null)
        // The login screen's answer, from LoginClient's result factory (package-private in the served library).
        val result = Class.forName("com.facebook.login.LoginClient\$Result").getDeclaredMethod("createTokenResult", request!!.javaClass, AccessToken::class.java)
                .apply { isAccessible = true }.invoke(null, request, token) as android.os.Parcelable
        shadowOf(auth).receiveResult(login.intent, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        // The expected text is the app's own err_msg_9002 string.
        assertEquals(auth.getString(R.string.err_msg_9002), shownMessage())
        assertFalse(auth.isFinishing)
    }

    /** With the config's hard_cutoff on, the login screen offers no Register. */
    @Test
    fun registerIsHiddenUnderAHardCutoff() {
        // The flag is served before startHome, so the config the app fetches on start already
        // carries it.
        serveAppInfo("""{"hard_cutoff": true}""")
        val auth = openLogin(startHome())
        // The wait is the assertion: if Register stays visible, waitUntil times out and fails the
        // test.
        waitUntil { auth.findViewById<View>(R.id.btnRegister).visibility != View.VISIBLE }
    }
}
