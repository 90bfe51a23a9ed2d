/*
 * Robolectric tests of MeasureView built alone with no attributes, checking the gap that
 * setDimensions sets and that distanceInPixels stays positive.
 */
package pt.com.dradarex.pdmirror;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureViewTest {

	private final MeasureView view = new MeasureView(RuntimeEnvironment.getApplication(), null);

	@Test
	public void setDimensionsSpaces256InchesWhateverTheWidthAndZeroWithoutOne() {
		view.setDimensions(1000, 600, 320);
		// At 320 per inch, 818 px is about 2.556 in, the same spacing as 408 px at 160 in
		// MainActivityTest, and the width doesn't change it.
		assertEquals(818, view.distanceInPixels());
		view.setDimensions(2000, 600, 320);
		assertEquals(818, view.distanceInPixels());
		view.setDimensions(0, 600, 320);
		assertEquals(0, view.distanceInPixels());
	}

	@Test
	public void distanceStaysPositiveAfterTheCirclesCross() {
		view.setDimensions(1000, 600, 100);
		for (int i = 0; i < 300; i++) view.increaseLeftX();
		assertEquals(44, view.distanceInPixels());
	}
}
