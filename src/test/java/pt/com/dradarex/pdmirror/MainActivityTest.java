/*
 * Robolectric tests of MainActivity. Each test opens the screen through an ActivityController and
 * drives the plus and minus buttons with raw touch events, moving the main looper's clock by hand
 * so that hold repeats fire at exact times. Results are read from MeasureView's gap, the label,
 * backgrounds and icon resources. Other tests check the help dialog, brightness and finishing on
 * pause, and the lines logged by the EasyTracker stub. Some tests seed the "PDMirror" preferences
 * before opening, since the density stored there decides the scale.
 */
package pt.com.dradarex.pdmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so that later lifecycle steps such as pause and stop can be driven. open() replaces
	 * both fields, so a second open() measures a fresh activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	// Opens the screen as Android does, with window focus given after layout.
	private void open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
	}

	private String label() {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	private void touch(int id, int action) {
		long now = SystemClock.uptimeMillis();
		// Each event is built fresh at (1,1) in the button's own coordinates, with its down time
		// set to now. It goes through dispatchTouchEvent, so the button's touch handling sees it,
		// not just a click.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	private void idle(long millis) {
		// Moves the paused main looper's clock and runs every task due by then. Without it, posted
		// repeat callbacks would never fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// A tap moves the gap one step; a hold repeats from 500 ms on, every 40 ms, until the release,
	// which clicks once more. The label follows.
	private void checkButton(int id, int step) {
		// Traced with start 408 and step 1: 409 after the tap, still 409 at 499 ms held, 410 at
		// 500 ms, 411 at 540 ms, and 412 after the release.
		int start = measureView().distanceInPixels();
		touch(id, MotionEvent.ACTION_DOWN);
		touch(id, MotionEvent.ACTION_UP);
		idle(0);
		assertEquals(start + step, measureView().distanceInPixels());
		touch(id, MotionEvent.ACTION_DOWN);
		idle(499);
		assertEquals(start + step, measureView().distanceInPixels());
		idle(1);
		assertEquals(start + 2 * step, measureView().distanceInPixels());
		idle(40);
		assertEquals(start + 3 * step, measureView().distanceInPixels());
		touch(id, MotionEvent.ACTION_UP);
		// The long wait shows that the repeats stop at the release: a repeat still running would
		// push the gap past start + 4 * step.
		idle(1000);
		assertEquals(start + 4 * step, measureView().distanceInPixels());
		// Checked against formatMeasures itself, so the label is tied to the final gap rather than
		// to a fixed text.
		assertEquals(activity.formatMeasures(start + 4 * step), label());
	}

	private MeasureView measureView() {
		return activity.findViewById(R.id.measureView);
	}

	private int background(int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	private int icon(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensDarkWithTheGapOf256InchesAtTheDisplayXdpi() {
		open();
		// No density is stored, so the scale is the display's xdpi, 160 under Robolectric. 408 px
		// / 160 = 2.55 in, and 2.55 × 25.4 = 64.77, shown as 64.8 mm.
		assertEquals(160f, activity.widthDensity, 0f);
		assertEquals(408, measureView().distanceInPixels());
		assertEquals("PD: 64.8 mm / 2.55 in", label());
		assertFalse(measureView().areLightsOn());
		assertEquals(Color.BLACK, background(R.id.mainLayout));
		assertEquals(R.drawable.infoiconwhite, icon(R.id.helpButton));
	}

	@Test
	public void rightCirclePlusAndMinusMoveItAndRepeatWhileHeld() {
		open();
		checkButton(R.id.imageButton2r, 1);
		checkButton(R.id.imageButton22r, -1);
	}

	@Test
	public void leftCircleButtonsAreWiredInReverse() {
		open();
		checkButton(R.id.imageButton2, 1);
		checkButton(R.id.imageButton22, -1);
	}

	@Test
	public void lightsButtonSwitchesTheSchemeBothWays() {
		open();
		// One click turns the lights on. The second click below must restore every dark colour and
		// white icon.
		activity.findViewById(R.id.lightsButton).performClick();
		assertTrue(measureView().areLightsOn());
		assertEquals(Color.parseColor("#E8EDFF"), background(R.id.buttonsView2));
		assertEquals(R.drawable.infoicon, icon(R.id.helpButton));
		assertEquals(R.drawable.hidegui, icon(R.id.lightsButton));
		activity.findViewById(R.id.lightsButton).performClick();
		assertFalse(measureView().areLightsOn());
		assertEquals(Color.BLACK, background(R.id.topLayout));
		assertEquals(R.drawable.hideguiwhite, icon(R.id.lightsButton));
	}

	@Test
	public void helpDialogGoOpensTheHelpPageAndCancelOnlyCloses() {
		open();
		activity.findViewById(R.id.helpButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Help", shadowOf(dialog).getTitle().toString());
		// The negative button only dismisses. idle(0) lets the dismissal run before the checks
		// that the dialog is closed and nothing was started.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.helpButton).performClick();
		// The positive button must start an ACTION_VIEW intent on the help page instead of closing
		// quietly.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://www.measure-help.example/how-it-works.html", started.getDataString());
	}

	@Test
	public void resumeGivesFullBrightnessAndPauseFinishes() {
		open();
		// After resume the window asks for full brightness, 1F on the 0 to 1 scale.
		assertEquals(1F, activity.getWindow().getAttributes().screenBrightness, 0F);
		assertFalse(activity.isFinishing());
		// Pause alone is enough to mark the activity finishing, so leaving the screen closes it.
		controller.pause();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startAndStopReachTheAnalytics() {
		open();
		controller.pause().stop();
		StringBuilder logged = new StringBuilder();
		// Joining every message with ';' checks both order and count: exactly one start, then one
		// stop, for this activity.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) logged.append(item.msg).append(';');
		assertEquals("activityStart MainActivity;activityStop MainActivity;", logged.toString());
	}

	private static void storeDensity(int density) {
		// commit() writes at once, so the value is in place before open() reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("PDMirror", Context.MODE_PRIVATE).edit().putInt("density", density).commit();
	}

	@Test
	public void aStoredDensityIsUsedAndANegativeOneFallsBackToXdpi() {
		storeDensity(400);
		open();
		assertEquals(400f, activity.widthDensity, 0f);
		assertEquals("PD: 64.9 mm / 2.56 in", label());
		// A negative stored density is not used: the scale falls back to the 160 xdpi.
		storeDensity(-5);
		open();
		assertEquals(160f, activity.widthDensity, 0f);
	}

	@Test
	public void formatMeasuresGivesMillimetresAndInchesAtTheDensity() {
		open();
		activity.widthDensity = 400;
		// 320 px at 400 per inch is 0.80 in, and 0.8 × 25.4 = 20.32, shown as 20.3 mm.
		assertEquals("PD: 20.3 mm / 0.80 in", activity.formatMeasures(320));
	}
}
