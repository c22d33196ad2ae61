/*
 * Starts the game for a user with a given device id, after setting certification rules and an
 * identity on the server, then drives the app and checks which dialog shows. One is the real-name
 * notice with its verify button; the other is the time-up dialog, whose only way on is exit. A
 * minor's limit follows a default period, overridden by weekend, holiday and other-date periods
 * built from today's date.
 */
package com.weltaria.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorlatra.common.dbtcertification.R;
import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.CertificationEndpoints;
import standin.LocalServer;

/** Real-name check and under-age limits on the game screen. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CertificationManagerImpTest {
    /**
     * Play window covering the whole day; a minor under it is not shown the time-up dialog within
     * the tests' 6 s.
     */
    private static final String ALWAYS = "{\"PlayArea\":[\"00:00\",\"24:00\"],\"PlayDuration\":180}";
    /**
     * Empty play window: under it a minor gets the time-up dialog, and setUp makes it every test's
     * default.
     */
    private static final String NEVER = "{\"PlayArea\":[\"00:00\",\"00:00\"],\"PlayDuration\":180}";

    private final LocalServer server = LocalServer.get();
    private AppDriver driver;

    @Before
    public void setUp() {
        server.reset();
        CertificationEndpoints.setRules("{\"DefaultPeriodControl\":" + NEVER + "}");
    }

    /**
     * Starts the app of a user who agreed to the privacy policy before, with this device id (the
     * id the install keeps, DevicesUtils), and waits for the check's answer.
     */
    private GameAct startGame(String uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE).edit().putBoolean("alreadyAgreeFlag", true).commit();
        // The device id is the uid the check sends, so setIdentity with the same uid decides what
        // the check answers.
        SharedPreferencesUtil.getInstance().setString(app, "DBT_DEVICEID", uid);
        driver = new AppDriver(null);
        GameAct game = driver.startToGame();
        assertTrue(server.awaitRequest(CertificationEndpoints.CHECK_PATH, 5000));
        driver.run(300);
        return game;
    }

    /** The latest dialog if it shows and holds the view. */
    private static View shownView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    private boolean timeUpShownForMinor(String rules) throws Exception {
        CertificationEndpoints.setRules(rules);
        CertificationEndpoints.setIdentity("minor", "20150601");
        startGame("minor");
        // A minor is already certified, so no verify notice shows; only the time-up dialog may
        // follow after 6 s.
        assertNull(shownView(R.id.qvYanZheng));
        driver.run(6000);
        return shownView(R.id.nextBTN) != null;
    }

    @Test
    public void unverifiedUserVerifiesAtTheSignInServiceFromTheNotice() throws Exception {
        startGame("adult");
        // No identity is set for this uid, so the user is unverified and the notice with the
        // verify button shows.
        View goVerify = shownView(R.id.qvYanZheng);
        assertNotNull(goVerify);

        goVerify.performClick();
        assertTrue(server.awaitRequest(CertificationEndpoints.VERIFY_PATH, 5000));
        driver.run(300);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dbt_certification_verify_failed),
                ShadowToast.getTextOfLatestToast());
        assertNotNull(shownView(R.id.qvYanZheng));

        // The user completes real-name at the service as an adult, then verifies again.
        CertificationEndpoints.setIdentity("adult", "19900101");
        goVerify.performClick();
        // The first verify is already in the log, so this waits for a second one.
        assertTrue(server.awaitRequests(CertificationEndpoints.VERIFY_PATH, 2, 5000));
        driver.run(300);
        assertNull(shownView(R.id.qvYanZheng));
        driver.run(6000);
        assertNull(shownView(R.id.nextBTN));
        assertTrue(SharedPreferencesUtil.getInstance().getString(CertificationManagerImp.SP_CERTIFICATION_INFO, "")
                .contains("\"certified\":1"));
    }

    @Test
    public void unverifiedUserWhoPutsOffVerifyingIsLimitedAsAMinor() throws Exception {
        startGame("player");
        // Putting off verification closes the notice, and under the empty default window the
        // time-up dialog follows at once, as for a minor.
        shownView(R.id.laterBTN).performClick();
        driver.run(300);
        assertNotNull(shownView(R.id.nextBTN));
    }

    @Test
    public void minorPlaysUntilTheDailyDurationIsUsedThenCanOnlyExit() throws Exception {
        CertificationEndpoints.setRules("{\"DefaultPeriodControl\":{\"PlayArea\":[\"00:00\",\"24:00\"],\"PlayDuration\":1}}");
        CertificationEndpoints.setIdentity("minor", "20150601");
        GameAct game = startGame("minor");
        assertNull(shownView(R.id.qvYanZheng));
        // With PlayDuration 1 and a whole-day window, 50 s of play does not bring up the dialog
        // but 65 s does, and at least 60 play seconds are stored.
        driver.run(50000);
        assertNull(shownView(R.id.nextBTN));
        driver.run(15000);
        View exit = shownView(R.id.nextBTN);
        assertNotNull(exit);
        assertTrue(SharedPreferencesUtil.getInstance().getLong(CertificationManagerImp.SP_PLAY_SECONDS, 0) >= 60);

        exit.performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void weekendPeriodAppliesOnItsDays() throws Exception {
        Calendar now = Calendar.getInstance();
        // Maps Calendar's Sunday = 1 … Saturday = 7 to Monday = 1 … Sunday = 7: Monday gives (2 +
        // 5) % 7 + 1 = 1, and Sunday gives (1 + 5) % 7 + 1 = 7.
        int weekDay = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // The weekend lists today with a whole-day window, the holiday is next month ((MONTH + 1)
        // % 12 + 1, so December gives 1), and the other date is long past, so only the weekend
        // matches.
        assertFalse(timeUpShownForMinor("{\"TimeControl\":{"
                + "\"OtherDate\":{\"Data\":[\"2000-01-01\"],\"PeriodControl\":" + NEVER + "},"
                + "\"Holiday\":{\"Data\":\"" + ((now.get(Calendar.MONTH) + 1) % 12 + 1) + "\",\"PeriodControl\":" + NEVER + "},"
                + "\"Weekend\":{\"Data\":[" + weekDay + "],\"PeriodControl\":" + ALWAYS + "}},"
                + "\"DefaultPeriodControl\":" + NEVER + "}"));
    }

    @Test
    public void holidayPeriodAppliesInItsMonthsOverTheWeekend() throws Exception {
        Calendar now = Calendar.getInstance();
        int weekDay = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // The holiday data holds 13, which is no month, beside the current month. Holiday and
        // weekend both match today, and the expected result shows that the holiday's whole-day
        // window wins.
        assertFalse(timeUpShownForMinor("{\"TimeControl\":{"
                + "\"Holiday\":{\"Data\":\"13, " + (now.get(Calendar.MONTH) + 1) + "\",\"PeriodControl\":" + ALWAYS + "},"
                + "\"Weekend\":{\"Data\":[" + weekDay + "],\"PeriodControl\":" + NEVER + "}},"
                + "\"DefaultPeriodControl\":" + NEVER + "}"));
    }

    @Test
    public void otherDatePeriodAppliesOnItsDatesOverTheHoliday() throws Exception {
        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Today is listed as an other date and the current month as a holiday, and the other
        // date's whole-day window is expected to win over the holiday's empty one.
        assertFalse(timeUpShownForMinor("{\"TimeControl\":{"
                + "\"OtherDate\":{\"Data\":[\"2000-01-01\",\"" + today + "\"],\"PeriodControl\":" + ALWAYS + "},"
                + "\"Holiday\":{\"Data\":\"" + (now.get(Calendar.MONTH) + 1) + "\",\"PeriodControl\":" + NEVER + "}},"
                + "\"DefaultPeriodControl\":" + NEVER + "}"));
    }
}
