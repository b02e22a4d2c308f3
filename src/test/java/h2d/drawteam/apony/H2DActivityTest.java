/*
 * Drives the lesson list activity under Robolectric: each test builds a fresh activity, makes list
 * rows through the adapter, taps them or the back key, and answers the alert dialog that follows
 * with the helpers below. Tests of unlocking start a second activity, so the unlock has to outlive
 * the first instance.
 */
package h2d.drawteam.apony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.worldof.fairy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class H2DActivityTest {

	/**
	 * setup() runs create, start and resume, so the list and banner are in place before any
	 * assertion.
	 */
	private static H2DActivity start() {
		return Robolectric.buildActivity(H2DActivity.class).setup().get();
	}

	/** The list's row for that index, made by its adapter as the list makes it. */
	private static View row(H2DActivity activity, int index) {
		ListView list = (ListView) activity.findViewById(R.id.lessonsList);
		// A null convertView makes a new row, and performClick on it fires that row's own click
		// listener, not the list's item click.
		return list.getAdapter().getView(index, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean locked(View row) {
		return row.findViewById(R.id.locker).getVisibility() == View.VISIBLE;
	}

	/** Shows the dialog that the last step opened, and taps its button. */
	private static void answer(int button) {
		// Showing a DialogFragment is a posted fragment transaction, so the looper is idled first
		// or the latest dialog would be missing or stale; the second idle runs work posted by the
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsLessonsSortedByOrderUnderTheSeriesTitle() {
		H2DActivity activity = start();
		assertEquals("Draw a Pony", activity.getTitle().toString());
		String[][] rows = {{"Little Pony", "4 STEPS", "easy"}, {"Pony Head", "3 STEPS", "very easy"},
				{"Winged Pony", "3 STEPS", "normal"}, {"Running Pony", "2 STEPS", "hard"},
				{"Sleeping Pony", "3 STEPS", "easy"}, {"Pony Princess", "2 STEPS", "very hard"}};
		for (int i = 0; i < rows.length; i++) {
			View row = row(activity, i);
			assertEquals(rows[i][0], text(row, R.id.lesson_text_lesson_name));
			assertEquals(rows[i][1], text(row, R.id.lesson_text_steps));
			assertEquals(rows[i][2], text(row, R.id.textDifficulty));
			// Only the sixth lesson, index 5, starts locked.
			assertEquals(i >= 5, locked(row));
		}
	}

	@Test
	public void shownBannerAddsItsHeightBelowTheList() {
		H2DActivity activity = start();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
				activity.findViewById(R.id.container_list).getLayoutParams();
		// Fifty density-independent pixels rounded to whole pixels: at density 1.5 that is 75 +
		// 0.5, which truncates to 75.
		assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density + 0.5),
				params.bottomMargin);
	}

	@Test
	public void watchingTheVideoUnlocksTheLessonForGood() {
		// Index 5 is the locked lesson, so the tap offers the video; the positive button calls
		// Appodeal.show, which here reports the video as watched at once.
		row(start(), 5).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);

		H2DActivity restarted = start();
		assertFalse(locked(row(restarted, 5)));
		row(restarted, 5).performClick();
		assertEquals(H2DLessonActivity.class.getName(), shadowOf(restarted)
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void decliningTheVideoLeavesTheLessonLocked() {
		H2DActivity activity = start();
		row(activity, 5).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);

		assertTrue(locked(row(start(), 5)));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeLeaving() {
		H2DActivity activity = start();
		activity.onBackPressed();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
