/*
 * Tests two visit rules. A visit expires once its length has passed since its start, measured on
 * the device's clock after the stored server time difference. A patient closed to visits gets a
 * card with no visit button and no phone, even when the device is nearby.
 */
package com.torrania.medicontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.torrania.medicontrol.domain.model.VisitModel;
import com.torrania.medicontrol.ui.activity.PatientsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The rules that the visits rest on.
 */
public class RulesTest extends AppTestCase {

    /**
     * Builds a visit as the server would send it: the start is formatted in the server's pattern
     * in GMT-3, read with Gson, and generateFields then derives the rest; for example, hours 2
     * gives a start 7,200,000 ms before now.
     */
    private static VisitModel visitStartedHoursAgo(int hours, String length) {
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        serverFormat.setTimeZone(TimeZone.getTimeZone("GMT-3"));
        // The long literal keeps hours times 3,600,000 from overflowing int arithmetic.
        String start = serverFormat.format(new Date(System.currentTimeMillis() - hours * 3600_000L));
        VisitModel visit = new Gson().fromJson("{\"id\":1,\"idPaciente\":101,\"inicio\":\"" + start
                + "\",\"duracion\":\"" + length + "\"}", VisitModel.class);
        visit.generateFields();
        return visit;
    }

    @Test
    public void visitExpiresByItsLengthOnTheDevicesClock() {
        assertTrue(visitStartedHoursAgo(2, "01:00:00").expired());
        assertFalse(visitStartedHoursAgo(2, "03:00:00").expired());
        // The length string "03:00:00" reads as 10,800 seconds.
        assertEquals(3 * 3600, visitStartedHoursAgo(2, "03:00:00").getLength());
        // The device's clock runs three hours ahead of the server's: the visit started an hour ago.
        app.getPreferencesService().setServerTimeDiff(3 * 3600);
        // An hour has passed, so a length of an hour and a half has not run out.
        assertFalse(visitStartedHoursAgo(2, "01:30:00").expired());
    }

    @Test
    public void patientClosedForVisitsOffersNoVisitEvenNearby() {
        // The list opens at that position, and its first card is Jorge Ruiz. The visit button is
        // INVISIBLE, so it keeps its space, while the phone row is GONE.
        PatientsActivity activity = openPatients(-34.6265, -58.4401);
        View jorge = cards(activity).get(0);
        assertEquals("Jorge Ruiz", text(jorge, R.id.card_title));
        assertEquals(View.INVISIBLE, jorge.findViewById(R.id.patient_visit_button).getVisibility());
        assertEquals(View.GONE, jorge.findViewById(R.id.card_phone).getVisibility());
        // The second card's address ends with its distance in kilometres.
        assertTrue(text(cards(activity).get(1), R.id.card_address).endsWith(" km )"));
    }
}
