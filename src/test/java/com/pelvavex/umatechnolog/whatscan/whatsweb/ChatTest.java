/*
 * Robolectric tests for the two chat screens. One screen builds four shareable links from a
 * country code, a number and a message, and the other opens WhatsApp for a number. Helpers build
 * each screen, set its country picker to India, fill the fields and read texts back. The tests
 * cover link building and encoding, copy and share, empty input, clearing the message, the send
 * intent, a missing WhatsApp, and the upgrade path. BillingService's test answer is reset after
 * every test.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_DirectChat.DirectWhatsCreateLinkActivity;
import com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_SearchProfile.ProfileWhatsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Index i in each of these four arrays belongs to the same link card, for i from 0 to 3.
     * assertShown and the copy-and-share loop both rely on that alignment.
     */
    private static final int[] CARDS = {R.id.cardView_3, R.id.cardView_4, R.id.cardView_5, R.id.cardView_6};
    private static final int[] TEXTS = {R.id.textWALink1, R.id.textWALink2, R.id.textWALink3, R.id.textWALink4};
    private static final int[] COPIES = {R.id.imageCopy1, R.id.imageCopy2, R.id.imageCopy3, R.id.imageCopy4};
    private static final int[] SHARES = {R.id.imageShare1, R.id.imageShare2, R.id.imageShare3, R.id.imageShare4};

    @After
    public void unpaid() {
        // Runs after every test, so the paid answer set by the premium test does not carry into
        // the next test.
        BillingService.setAnswerPaidForTest(false);
    }

    /** Picks India (91) in the picker, types the number and message, and presses the link button. */
    private static DirectWhatsCreateLinkActivity directChat(String number, String message) {
        // setup() takes the activity through create to resume, so its views exist before the
        // fields are filled.
        DirectWhatsCreateLinkActivity chat = Robolectric.buildActivity(DirectWhatsCreateLinkActivity.class).setup().get();
        ((CountryCodePicker) chat.findViewById(R.id.CodePicker)).setCountryForNameCode("IN");
        type(chat, R.id.number, number);
        type(chat, R.id.messagetxt, message);
        // Links are built on this click. Fields changed afterwards have no effect until WALink is
        // clicked again.
        chat.findViewById(R.id.WALink).performClick();
        return chat;
    }

    private static ProfileWhatsActivity openChat(String number) {
        ProfileWhatsActivity chat = Robolectric.buildActivity(ProfileWhatsActivity.class).setup().get();
        ((CountryCodePicker) chat.findViewById(R.id.CodePicker)).setCountryForNameCode("IN");
        type(chat, R.id.number, number);
        return chat;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expects one flag per card, in CARDS order. True expects VISIBLE and false expects GONE, so
     * an INVISIBLE card fails either way. Passing fewer than four flags throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void assertShown(Activity activity, boolean... shown) {
        for (int i = 0; i < CARDS.length; i++) {
            assertEquals("card " + (i + 1), shown[i] ? View.VISIBLE : View.GONE,
                    activity.findViewById(CARDS[i]).getVisibility());
        }
    }

    @Test
    public void homeOpensBothChatScreens() {
        // Both buttons are clicked on the same home screen, and each assertion checks the screen
        // started by the click just before it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_direct_chat).performClick();
        assertEquals(DirectWhatsCreateLinkActivity.class, HomeTest.nextScreen(home));
        home.findViewById(R.id.btn_open_chat).performClick();
        assertEquals(ProfileWhatsActivity.class, HomeTest.nextScreen(home));
    }

    @Test
    public void linkButtonBuildsFourLinksWithTheMessageEncoded() {
        // The message has a space and an ampersand to test encoding. "hi there & you" becomes
        // hi+there+%26+you, with + for spaces and %26 for the & so it cannot split the query.
        DirectWhatsCreateLinkActivity chat = directChat("9876543210", "hi there & you");
        assertShown(chat, true, true, true, true);
        // The India code 91 is put directly before the typed number, with no + or separator: 91
        // and 9876543210 give 919876543210.
        assertEquals("https://wa.me/919876543210", text(chat, R.id.textWALink1));
        assertEquals("https://wa.me/919876543210?text=hi+there+%26+you", text(chat, R.id.textWALink2));
        // The api.whatsapp.com forms add text with & after phone, while the wa.me forms start
        // their query with ?.
        assertEquals("https://api.whatsapp.com/send?phone=919876543210", text(chat, R.id.textWALink3));
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=hi+there+%26+you",
                text(chat, R.id.textWALink4));
    }

    @Test
    public void eachCopyAndShareHandsOnItsOwnLink() {
        DirectWhatsCreateLinkActivity chat = directChat("5551234", "hello");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy and share are checked card by card, so each button must hand on its own card's
        // link, not the first card's.
        for (int i = 0; i < CARDS.length; i++) {
            String link = text(chat, TEXTS[i]);
            chat.findViewById(COPIES[i]).performClick();
            assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("Copied Link", ShadowToast.getTextOfLatestToast());
            chat.findViewById(SHARES[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the share started by its own click.
            Intent share = shadowOf(chat).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void withoutAMessageTheTextLinksHide() {
        DirectWhatsCreateLinkActivity chat = directChat("9876543210", "hello");
        // The number stays as it was. Only the message is emptied before the second click rebuilds
        // the links.
        type(chat, R.id.messagetxt, "");
        chat.findViewById(R.id.WALink).performClick();
        // Cards 2 and 4 carry the message, so they hide when it is empty, while cards 1 and 3
        // stay.
        assertShown(chat, true, false, true, false);
        assertEquals("https://wa.me/919876543210", text(chat, R.id.textWALink1));
    }

    @Test
    public void anEmptyNumberShowsTheErrorAndBuildsNothing() {
        // The error is read from the number field's setError text. No card shows and link 1 stays
        // empty, which confirms nothing was built.
        DirectWhatsCreateLinkActivity chat = directChat("", "hello");
        assertEquals("Please enter Number", ((EditText) chat.findViewById(R.id.number)).getError().toString());
        assertShown(chat, false, false, false, false);
        assertEquals("", text(chat, R.id.textWALink1));
    }

    @Test
    public void clearEmptiesOnlyTheMessage() {
        DirectWhatsCreateLinkActivity chat = directChat("9876543210", "hello");
        // removemsg clears only the message field. The cards keep the old message text because
        // links are rebuilt only on a WALink click.
        chat.findViewById(R.id.removemsg).performClick();
        assertEquals("", text(chat, R.id.messagetxt));
        assertEquals("9876543210", text(chat, R.id.number));
        assertShown(chat, true, true, true, true);
        assertEquals("https://wa.me/919876543210?text=hello", text(chat, R.id.textWALink2));
    }

    @Test
    public void sendOpensTheChatForTheFullNumber() {
        // The number is typed with a space. The expected 919876543210 shows that the space is
        // dropped and 91 is prepended.
        ProfileWhatsActivity chat = openChat("98765 43210");
        chat.findViewById(R.id.sendWhatsapp).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("whatsapp://send/?phone=919876543210", view.getDataString());
    }

    @Test
    public void sendWithAnEmptyNumberShowsTheErrorAndOpensNothing() {
        ProfileWhatsActivity chat = openChat("");
        chat.findViewById(R.id.sendWhatsapp).performClick();
        assertEquals("Please enter number", ((EditText) chat.findViewById(R.id.number)).getError().toString());
        // Null means no intent was recorded, so nothing was started.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void sendWithNoAppToTakeItSaysWhatsAppIsMissing() {
        ProfileWhatsActivity chat = openChat("9876543210");
        // checkActivities(true) makes startActivity fail when no activity resolves the intent. The
        // screen is expected to answer that failure with this toast.
        shadowOf(chat.getApplication()).checkActivities(true);
        chat.findViewById(R.id.sendWhatsapp).performClick();
        assertEquals("Please install WhatsApp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeOpensPremiumFromBothScreens() {
        // Both screens carry an upgrade button, so the same check runs on each.
        for (Class<? extends Activity> screen : java.util.List.of(DirectWhatsCreateLinkActivity.class,
                ProfileWhatsActivity.class)) {
            Activity chat = Robolectric.buildActivity(screen).setup().get();
            chat.findViewById(R.id.upgrade).performClick();
            assertEquals(GetPremiumActivity.class, HomeTest.nextScreen(chat));
        }
    }

    @Test
    public void upgradeBannerStaysWhileNoAdLoadsAndGoesForPremium() {
        Activity unpaid = Robolectric.buildActivity(ProfileWhatsActivity.class).setup().get();
        // Runs the tasks queued on the main looper, so anything posted at start has finished
        // before the banner and ad container are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.pro_banner).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.ad_view_container).getVisibility());

        // With BillingService answering paid, the buy click on the premium screen takes effect,
        // and a screen built afterwards hides the banner.
        BillingService.setAnswerPaidForTest(true);
        Robolectric.buildActivity(GetPremiumActivity.class).setup().get().findViewById(R.id.buy).performClick();
        Activity premium = Robolectric.buildActivity(DirectWhatsCreateLinkActivity.class).setup().get();
        assertEquals(View.GONE, premium.findViewById(R.id.pro_banner).getVisibility());
    }
}
