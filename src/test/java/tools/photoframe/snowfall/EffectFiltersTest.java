/*
 * Checks EffectFilters on small plain bitmaps against hand-worked colours. It covers the per-pixel
 * effects, the 3x3 convolutions on plain and half-black half-white images, and rounded corners.
 * The random effects are checked only for the changes they are allowed to make.
 */
package tools.photoframe.snowfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectFiltersTest {
	private final EffectFilters ef = new EffectFilters();

	/**
	 * A size x size ARGB_8888 bitmap filled with one colour.
	 */
	private static Bitmap plain(int size, int color) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static void assertColor(int r, int g, int b, Bitmap result) {
		assertEquals(Color.rgb(r, g, b), result.getPixel(0, 0));
	}

	@Test
	public void perPixelEffectsMapKnownColoursAndLeaveTheSource() {
		Bitmap src = plain(2, Color.rgb(100, 150, 200));
		// The grey is 0.299*100 + 0.587*150 + 0.114*200 = 140.75, which rounds to 141; contrast 70
		// gives a factor of 1.7^2 = 2.89, which takes red 100 to about 48 and pushes blue past
		// 255, where it is clamped.
		assertColor(141, 141, 141, ef.grayscale(src));
		assertColor(155, 105, 55, ef.invert(src));
		assertColor(180, 230, 255, ef.doBrightness(src, 80));
		assertColor(48, 193, 255, ef.createContrast(src, 70.0));
		assertColor(160, 150, 157, ef.doGamma(src, 2, 1, 0.5));
		// Depth 32 rounds 100/32 = 3.125 to 3, giving 96; sepia adds 10 times 1.5, 0.6 and 0.12 to
		// the grey of 140.75, giving 156, 147 and 142.
		assertColor(96, 160, 192, ef.decreaseColorDepth(src, 32));
		assertColor(0, 150, 200, ef.applyShading(src, Color.CYAN));
		assertColor(156, 147, 142, ef.createSepiaToning(src, 10, 1.5, 0.6, 0.12));
		assertColor(0, 255, 0, ef.tintImage(plain(2, Color.RED), 120));
		assertEquals(0x80, Color.alpha(ef.invert(plain(2, Color.argb(0x80, 0, 0, 0))).getPixel(0, 0)));
		assertColor(100, 150, 200, src);

		Bitmap pink = plain(2, Color.rgb(200, 100, 100));
		assertColor(200, 100, 100, ef.applySaturation(pink, 1));
		assertColor(200, 150, 150, ef.applySaturation(pink, 0.5f));
		// Pink has saturation 0.5; level 3 asks for 1.5, which is capped at 1, so green and blue
		// drop to 0.
		assertColor(200, 0, 0, ef.applySaturation(pink, 3));
	}

	@Test
	public void convolutionsKeepPlainAreasAndMarkEdges() {
		Bitmap plain = plain(5, Color.rgb(100, 150, 200));
		// Each kernel's weights sum either to 0 or to its factor, so a plain area comes out as the
		// offset or unchanged.
		assertColor(100, 150, 200, ef.smooth(plain, 100.0));
		assertColor(127, 127, 127, ef.emboss(plain));
		assertColor(95, 95, 95, ef.engrave(plain));
		assertColor(100, 150, 200, ef.removeMean(plain));

		// Black in columns 0 to 2, white in columns 3 to 5.
		Bitmap edged = plain(6, Color.BLACK);
		for (int x = 3; x < 6; x++) {
			for (int y = 0; y < 6; y++) {
				edged.setPixel(x, y, Color.WHITE);
			}
		}
		Bitmap emboss = ef.emboss(edged);
		assertEquals(Color.rgb(127, 127, 127), emboss.getPixel(0, 2));
		assertEquals(Color.BLACK, emboss.getPixel(2, 2));
		assertEquals(Color.WHITE, emboss.getPixel(3, 2));
		// At (2,2), smooth sums three white neighbours, 765, over 108, giving 7; emboss there adds
		// -510 to 127, which is clamped to black.
		assertEquals(Color.rgb(7, 7, 7), ef.smooth(edged, 100.0).getPixel(2, 2));
		assertEquals(Color.WHITE, ef.engrave(edged).getPixel(3, 2));
		assertEquals(Color.BLACK, ef.removeMean(edged).getPixel(2, 2));
	}

	@Test
	public void roundCornerClearsOnlyTheCorners() {
		Bitmap round = ef.roundCorner(plain(20, Color.BLUE), 8f);
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(0, Color.alpha(round.getPixel(19, 19)));
		assertEquals(Color.BLUE, round.getPixel(10, 10));
		assertEquals(Color.BLUE, round.getPixel(0, 10));
	}

	@Test
	public void randomEffectsTouchOnlyWhatTheyMay() {
		int grey = Color.rgb(100, 100, 100);
		Bitmap black = ef.applyBlackFilter(plain(50, grey));
		Bitmap flea = ef.applyFleaEffect(plain(50, grey));
		int blackened = 0, specks = 0;
		for (int x = 0; x < 50; x++) {
			for (int y = 0; y < 50; y++) {
				int b = black.getPixel(x, y), f = flea.getPixel(x, y);
				assertTrue(b == grey || b == Color.BLACK);
				// Flea only ORs in colour bits, so the grey bits and the full alpha must stay.
				assertEquals(grey, f & grey);
				assertEquals(0xFF, Color.alpha(f));
				blackened += b == Color.BLACK ? 1 : 0;
				specks += f != grey ? 1 : 0;
			}
		}
		// 2500 is every pixel, so some but not all pixels must change.
		assertTrue(blackened > 0 && blackened < 2500);
		assertTrue(specks > 0 && specks < 2500);
	}
}
