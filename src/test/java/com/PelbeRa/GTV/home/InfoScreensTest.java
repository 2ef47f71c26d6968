/*
 * Checks the three order information screens against the test backend's order. Each screen is
 * opened after login, and its text views are compared with fixed labels, or with patterns where
 * the value depends on the current time. The second test calls OrderPresenter directly to show
 * that each getOrderInformation call returns its own CountDownLatch. That latch is released on a
 * normal answer, on an answer with no body and on a server error, with the failures set through
 * BackendServer.failing.
 */
package com.PelbeRa.GTV.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.PelbeRa.GTV.AppTestCase;
import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.InfoAndOptionsActivity;
import com.PelbeRa.GTV.activities.TimeRemainigVideoActivity;
import com.PelbeRa.GTV.activities.WhatsNextActivity;

import com.PelbeRa.GTV.presenter.OrderPresenter;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/** Job 11: info and options, what's next and time remaining, from the order's data as the homes open them. */
public class InfoScreensTest extends AppTestCase {

    /**
     * Reads a text view's current text by id; callers poll it with waitUntil where the text is
     * filled in after the order info arrives.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void infoWhatsNextAndTimeRemainingShowTheOrder() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD, true);

        InfoAndOptionsActivity info = open(InfoAndOptionsActivity.class);
        // Waited on first, so the order info has arrived before the other fields are read.
        waitUntil("the order info", () -> text(info, R.id.tvPhotosShared).equals("Photos shared: 6"));
        assertEquals("Alpine Spring Trip", text(info, R.id.tvMainTitle));
        assertEquals("Spaces left: 34", text(info, R.id.tvSpacesLeft));
        // Cut-off and remaining time are checked by prefix and by pattern, with the actual text
        // passed as the failure message.
        assertTrue(text(info, R.id.tvUploadCutOff), text(info, R.id.tvUploadCutOff).startsWith("Upload cut-off: 2030-12-31"));
        // The counts change with the clock, so any number of days, hours and minutes matches.
        assertTrue(text(info, R.id.tvTimeRemaining), text(info, R.id.tvTimeRemaining).matches("Time remaining: \\d+ days \\d+ hours \\d+ minutes"));

        WhatsNextActivity next = open(WhatsNextActivity.class);
        assertTrue(text(next, R.id.textViewCutOff), text(next, R.id.textViewCutOff).startsWith("Photos can be uploaded until "));

        TimeRemainigVideoActivity remaining = open(TimeRemainigVideoActivity.class);
        waitUntil("the order info", () -> text(remaining, R.id.textViewUploadCutOff).startsWith("Upload cut-off: 2030-12-31"));
        assertTrue(text(remaining, R.id.textViewTimeRemaining), text(remaining, R.id.textViewTimeRemaining).matches("\\d+ days, \\d+ hours and \\d+ minutes left to add your photos."));
    }

    @Test
    public void eachOrderInfoRequestReleasesItsOwnLatchOnAnyAnswer() {
        logIn(TRAVELLER, TRAVELLER_PASSWORD, true);
        InfoAndOptionsActivity info = open(InfoAndOptionsActivity.class);
        waitUntil("the order info", () -> text(info, R.id.tvPhotosShared).equals("Photos shared: 6"));
        // A second presenter over the opened screen, so the latches it returns can be watched
        // directly.
        OrderPresenter presenter = new OrderPresenter(info, info);
        CountDownLatch first = presenter.getOrderInformation(presenter.getCurrentOrder(), false);
        waitUntil("the first answer", () -> first.getCount() == 0);

        // From here the backend answers getinfo_v6 with 204 and no body; the latch must still be
        // released, and the screen must be given the invalid_response message.
        BackendServer.failing.put("getinfo_v6", 204);
        CountDownLatch empty = presenter.getOrderInformation(presenter.getCurrentOrder(), false);
        // Checked at once, before the answer: a new latch starts at one, showing that the first,
        // already released latch is not returned again.
        assertEquals("a new request waits for its own answer", 1, empty.getCount());
        waitUntil("the answer without a body", () -> empty.getCount() == 0);
        assertEquals(info.getString(R.string.invalid_response), info.getApiMessage());

        // A 500 answer must also release the latch; otherwise the waitUntil below times out.
        BackendServer.failing.put("getinfo_v6", 500);
        CountDownLatch failed = presenter.getOrderInformation(presenter.getCurrentOrder(), false);
        waitUntil("the failed request's answer", () -> failed.getCount() == 0);
    }
}
