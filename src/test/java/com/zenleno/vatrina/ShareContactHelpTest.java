/*
 * Robolectric tests for sharing, the contact form and the help pages, reusing helpers from
 * ShopsTest and FavoritesTest. shared() pulls the intents an activity started until it reaches a
 * chooser, then returns the plain text of the ACTION_SEND it wraps. That text is checked for a
 * category cell's share icon and for the drawer's invite entry. The contact test first leaves one
 * field empty to get an inline error, then completes the form and checks what the send-feedback
 * endpoint recorded. The help test pages through every entry of help_pages, then checks that skip
 * closes at once.
 */
package com.zenleno.vatrina;

import static com.zenleno.vatrina.ShopsTest.host;
import static com.zenleno.vatrina.ShopsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareContactHelpTest {

    /** The text that from offers through an ACTION_SEND chooser (the last chooser it started). */
    static String shared(Activity from) {
        Intent chooser;
        while (!Intent.ACTION_CHOOSER.equals((chooser = shadowOf(from).getNextStartedActivity()).getAction()));
        // A chooser carries the intent it offers in EXTRA_INTENT, so the send action, type and
        // text are read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void inviteFriendsAndACategoryAreSharedAsText() {
        Activity host = host();
        View electronics = FavoritesTest.cell(FavoritesTest.categories(host), FavoritesTest.NAME, "Electronics");
        electronics.findViewById(R.id.list_item_category_share_imageView).performClick();
        String text = shared((Activity) electronics.getContext());
        assertTrue(text.contains("Electronics"));
        // The shared text must name the category and give its count, here 5, followed by the
        // product label.
        assertTrue(text.contains("5 " + host.getString(R.string.label_product)));

        // The phone-state permission is granted before MainActivity starts, as Start.home also
        // does.
        Host.grantPhoneState();
        MainActivity main = Host.start(MainActivity.class, null);
        // The drawer's entries are the children of nav_view's first child; index 0 is passed over,
        // and any entry whose text is the invite title is clicked.
        ViewGroup drawer = (ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0);
        for (int i = 1; i < drawer.getChildCount(); i++)
            if (text(drawer.getChildAt(i)).equals(main.getString(R.string.title_invite_friends)))
                drawer.getChildAt(i).performClick();
        assertTrue(shared(main).contains(main.getString(R.string.app_name)));
    }

    @Test
    public void contactUsRefusesAnEmptyFieldThenSendsAllFiveAndCloses() {
        ContactUsActivity form = Host.start(ContactUsActivity.class, null);
        int[] ids = {R.id.contact_us_full_name_editText, R.id.contact_us_mobile_editText, R.id.contact_us_email_editText,
                R.id.contact_us_topic_editText, R.id.contact_us_message_editText};
        String[] keys = {"fullName", "mobile", "email", "topic", "msg"};
        String[] values = {"Lina Haddad", "0790000000", "lina@example.com", "Delivery", "Do you deliver to Irbid?"};
        // Every field except the mobile one (index 1) is filled, so the first send has exactly one
        // empty field to refuse.
        for (int i = 0; i < 5; i++)
            if (i != 1)
                ((EditText) form.findViewById(ids[i])).setText(values[i]);
        // The count before any click lets the check below find the request this form adds; it also
        // shows the refused click sent nothing, since only one request is added in all.
        int before = Host.API.requests("send-feedback").size();
        form.findViewById(R.id.contact_us_send_button).performClick();
        EditText mobile = form.findViewById(ids[1]);
        assertEquals(form.getString(R.string.msg_required_field), String.valueOf(mobile.getError()));
        assertNull(((EditText) form.findViewById(ids[0])).getError());
        assertFalse(form.isFinishing());

        mobile.setText(values[1]);
        form.findViewById(R.id.contact_us_send_button).performClick();
        // The form closes itself after a successful send, so waiting for finishing is also waiting
        // for the reply.
        Host.await(form::isFinishing);
        List<Map<String, String>> sent = Host.API.requests("send-feedback");
        assertEquals(before + 1, sent.size());
        for (int i = 0; i < 5; i++)
            assertEquals(values[i], sent.get(before).get(keys[i]));
        assertEquals(form.getString(R.string.msg_message_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpStepsThroughItsPagesThenClosesAndSkipCloses() {
        HelpIntro help = Host.start(HelpIntro.class, null);
        String[] pages = help.getResources().getStringArray(R.array.help_pages);
        // At least two pages are needed for the loop to show next moving from one page to another.
        assertTrue(pages.length > 1);
        for (String page : pages) {
            assertFalse(help.isFinishing());
            assertEquals(page, text(help.findViewById(R.id.help_text_textView)));
            // Next on the last page is what closes the help, as the check after the loop requires.
            help.findViewById(R.id.help_next_button).performClick();
        }
        assertTrue(help.isFinishing());
        HelpIntro skipped = Host.start(HelpIntro.class, null);
        skipped.findViewById(R.id.help_skip_button).performClick();
        assertTrue(skipped.isFinishing());
    }
}
