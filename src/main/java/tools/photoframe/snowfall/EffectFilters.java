package tools.photoframe.snowfall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.Random;

/**
 * Photo effects. Each one returns a new bitmap of the source's size and leaves the source as it
 * is. Results are clamped to 0..255 per channel, and alpha is kept unless stated.
 */
public class EffectFilters {
	private final Random random = new Random();

	/** Changes one pixel, given as a colour int. */
	private interface PixelMap {
		int map(int color);
	}

	private static int[] pixelsOf(Bitmap src) {
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	private static Bitmap bitmapOf(int[] pixels, int w, int h) {
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	private static Bitmap mapPixels(Bitmap src, PixelMap f) {
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = f.map(pixels[i]);
		}
		return bitmapOf(pixels, src.getWidth(), src.getHeight());
	}

	private static int clamp(double value) {
		return (int) Math.round(Math.max(0, Math.min(255, value)));
	}

	private static int argb(int color, double r, double g, double b) {
		return Color.argb(Color.alpha(color), clamp(r), clamp(g), clamp(b));
	}

	/** Each channel becomes the luminance: sepia toning with no tone added. */
	public Bitmap grayscale(Bitmap src) {
		return createSepiaToning(src, 0, 0, 0, 0);
	}

	public Bitmap invert(Bitmap src) {
		return mapPixels(src, c -> argb(c, 255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c)));
	}

	public Bitmap doBrightness(Bitmap src, int value) {
		return mapPixels(src, c -> argb(c, Color.red(c) + value, Color.green(c) + value,
				Color.blue(c) + value));
	}

	public Bitmap createContrast(Bitmap src, double value) {
		double factor = Math.pow((100 + value) / 100, 2);
		return mapPixels(src, c -> argb(c, contrast(Color.red(c), factor),
				contrast(Color.green(c), factor), contrast(Color.blue(c), factor)));
	}

	private static double contrast(int channel, double factor) {
		return ((channel / 255.0 - 0.5) * factor + 0.5) * 255;
	}

	public Bitmap doGamma(Bitmap src, double red, double green, double blue) {
		return mapPixels(src, c -> argb(c, gamma(Color.red(c), red), gamma(Color.green(c), green),
				gamma(Color.blue(c), blue)));
	}

	private static double gamma(int channel, double gamma) {
		return 255 * Math.pow(channel / 255.0, 1 / gamma);
	}

	public Bitmap decreaseColorDepth(Bitmap src, int bitOffset) {
		return mapPixels(src, c -> argb(c, depth(Color.red(c), bitOffset),
				depth(Color.green(c), bitOffset), depth(Color.blue(c), bitOffset)));
	}

	private static double depth(int channel, int bitOffset) {
		return Math.round((double) channel / bitOffset) * bitOffset;
	}

	/** Each pixel is ANDed bit by bit with the colour, alpha included. */
	public Bitmap applyShading(Bitmap src, int color) {
		return mapPixels(src, c -> c & color);
	}

	/** The grey value, with depth times red, green and blue added to the three channels. */
	public Bitmap createSepiaToning(Bitmap src, int depth, double red, double green, double blue) {
		return mapPixels(src, c -> {
			double grey = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
			return argb(c, grey + depth * red, grey + depth * green, grey + depth * blue);
		});
	}

	/** Multiplies each pixel's HSV saturation by level, up to full saturation. */
	public Bitmap applySaturation(Bitmap src, float level) {
		float[] hsv = new float[3];
		return mapPixels(src, c -> {
			Color.colorToHSV(c, hsv);
			hsv[1] = Math.min(1f, hsv[1] * level);
			return Color.HSVToColor(Color.alpha(c), hsv);
		});
	}

	/** Turns each pixel's hue by degree degrees. */
	public Bitmap tintImage(Bitmap src, int degree) {
		float[] hsv = new float[3];
		return mapPixels(src, c -> {
			Color.colorToHSV(c, hsv);
			hsv[0] = (hsv[0] + degree) % 360;
			return Color.HSVToColor(Color.alpha(c), hsv);
		});
	}

	public Bitmap smooth(Bitmap src, double value) {
		return convolute(src, new double[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 0);
	}

	public Bitmap emboss(Bitmap src) {
		return convolute(src, new double[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 127);
	}

	public Bitmap engrave(Bitmap src) {
		return convolute(src, new double[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	public Bitmap removeMean(Bitmap src) {
		return convolute(src, new double[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	/**
	 * Applies a 3x3 kernel, given row by row, to each colour channel: the weighted sum is divided
	 * by factor and offset is added. Pixels past the edge repeat the edge pixel.
	 */
	private static Bitmap convolute(Bitmap src, double[] kernel, double factor, double offset) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = pixelsOf(src), out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					int px = Math.min(w - 1, Math.max(0, x + k % 3 - 1));
					int py = Math.min(h - 1, Math.max(0, y + k / 3 - 1));
					int c = in[py * w + px];
					r += kernel[k] * Color.red(c);
					g += kernel[k] * Color.green(c);
					b += kernel[k] * Color.blue(c);
				}
				out[y * w + x] = argb(in[y * w + x], r / factor + offset, g / factor + offset,
						b / factor + offset);
			}
		}
		return bitmapOf(out, w, h);
	}

	/** The image inside a rounded rectangle of corner radius round; outside it is transparent. */
	public Bitmap roundCorner(Bitmap src, float round) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), round, round, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return result;
	}

	/** Turns about one pixel in five black, at random. */
	public Bitmap applyBlackFilter(Bitmap src) {
		return mapPixels(src, c -> random.nextInt(5) == 0 ? c & 0xFF000000 : c);
	}

	/** Adds random specks of noise to about one pixel in ten. */
	public Bitmap applyFleaEffect(Bitmap src) {
		return mapPixels(src, c -> random.nextInt(10) == 0 ? c | random.nextInt(0x1000000) : c);
	}
}
