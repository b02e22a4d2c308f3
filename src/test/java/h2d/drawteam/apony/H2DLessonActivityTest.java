/*
 * Checks the lesson activity through its intent. One test opens the first lesson from the list and
 * pages through its steps with the next and previous buttons. The other starts the activity with
 * bad extras and checks the failure messages.
 */
package h2d.drawteam.apony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.worldof.fairy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes decoded step images hold real pixels, which stepColour reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H2DLessonActivityTest {

	private static H2DLessonActivity start(Intent intent) {
		return Robolectric.buildActivity(H2DLessonActivity.class, intent).setup().get();
	}

	private static int stepColour(H2DLessonActivity lesson) {
		ImageView step = (ImageView) lesson.findViewById(R.id.lesson_step);
		// The top-left pixel stands for the whole image, and the walk below needs it to differ
		// between neighbouring steps.
		return ((BitmapDrawable) step.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void walksTheStepsOfTheLessonOpenedFromTheList() {
		H2DActivity list = Robolectric.buildActivity(H2DActivity.class).setup().get();
		ListView lessons = (ListView) list.findViewById(R.id.lessonsList);
		lessons.getAdapter().getView(0, null, lessons).performClick();
		H2DLessonActivity lesson = start(shadowOf(list).getNextStartedActivity());

		TextView counter = (TextView) lesson.findViewById(R.id.stepsNumber);
		View prev = lesson.findViewById(R.id.btn_prev);
		View next = lesson.findViewById(R.id.btn_next);
		assertEquals("Little Pony", lesson.getTitle().toString());
		// An empty counter marks the intro before step 1.
		assertEquals("", counter.getText().toString());

		int colour = stepColour(lesson);
		for (int step = 1; step <= 4; step++) {
			next.performClick();
			assertEquals(step + " / 4", counter.getText().toString());
			// The old colour is read before the assignment, so each step is compared with the one
			// before it.
			assertNotEquals(colour, colour = stepColour(lesson));
		}
		// On step 4 of 4 the next button is gone.
		assertEquals(View.GONE, next.getVisibility());
		RelativeLayout.LayoutParams buttons = (RelativeLayout.LayoutParams)
				lesson.findViewById(R.id.buttons_container).getLayoutParams();
		assertEquals((int) (50 * lesson.getResources().getDisplayMetrics().density + 0.5),
				buttons.bottomMargin);

		prev.performClick();
		assertEquals("3 / 4", counter.getText().toString());
		assertEquals(View.VISIBLE, next.getVisibility());
		for (int step = 3; step > 0; step--)
			prev.performClick();
		assertEquals("", counter.getText().toString());
		assertFalse(lesson.isFinishing());
		// A previous press on the intro finishes the activity instead of moving back a step.
		prev.performClick();
		assertTrue(lesson.isFinishing());
	}

	@Test
	public void failsWithoutExtrasOrAStepImage() {
		Intent none = new Intent();
		assertEquals("Nothing to load",
				assertThrows(RuntimeException.class, () -> start(none)).getMessage());

		Intent missing = new Intent().putExtra("id", 2).putExtra("steps", 3).putExtra("name", "x");
		// The id 2 appears zero-padded as 02 in the message.
		assertEquals("Failed to load step 0 of lesson with ID: 02",
				assertThrows(RuntimeException.class, () -> start(missing)).getMessage());
	}
}
