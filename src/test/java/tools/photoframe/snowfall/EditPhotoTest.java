/*
 * Drives EditPhoto through Robolectric with a photo picked via MainActivityTest.pickPhoto. It
 * checks drag and pinch gestures on the main image, the effect preview strip and a tapped effect,
 * and the frame picker round trip through GridLayoutActivity. It also checks that effects stay
 * hidden for a photo that does not decode, and that saving writes numbered JPEGs which sharing
 * then hands on. Native graphics mode makes bitmaps hold real pixels, so decoded sizes and pixel
 * comparisons mean something.
 */
package tools.photoframe.snowfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.photoframe.snowfall.MainActivityTest.bitmapOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {
	/**
	 * Opens EditPhoto on a 400x300 single-colour PNG, through the same intent MainActivity builds.
	 */
	private EditPhoto start() throws Exception {
		return Robolectric.buildActivity(EditPhoto.class, MainActivityTest.pickPhoto(400, 300))
				.setup().get();
	}

	/**
	 * Builds one event with a pointer for each x,y pair in xy, with pointer ids from 0 upward;
	 * times, meta state and flags are zero and precision is one.
	 */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void dragMovesAndSpreadZoomsThePhoto() throws Exception {
		EditPhoto edit = start();
		ImageView image = edit.findViewById(R.id.mainImgview);
		edit.findViewById(R.id.btn_filter).performClick();
		float[] values = new float[9];

		// The first touch after opening the strip must hide it again.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		assertEquals(View.GONE, edit.findViewById(R.id.filterLayout).getVisibility());
		// Dragging from (100,100) to (150,120) should translate the image by (50,20) at unchanged
		// scale.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 120));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 120));
		image.getImageMatrix().getValues(values);
		assertEquals(50, values[Matrix.MTRANS_X], 0.01);
		assertEquals(20, values[Matrix.MTRANS_Y], 0.01);
		assertEquals(1, values[Matrix.MSCALE_X], 0.01);

		// Two fingers 100 px apart (x 50 and 150) that spread to 200 px apart (x 0 and 200) should
		// double the scale on both axes without skew.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 100));
		// Pointer index 1 is shifted into the action's index bits, marking the second finger as
		// the one going down.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 100, 150, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 100, 200, 100));
		image.getImageMatrix().getValues(values);
		assertEquals(2, values[Matrix.MSCALE_X], 0.01);
		assertEquals(2, values[Matrix.MSCALE_Y], 0.01);
		assertEquals(0, values[Matrix.MSKEW_X], 0.01);
	}

	@Test
	public void effectsShowTheirPreviewsAndATapAppliesOne() throws Exception {
		EditPhoto edit = start();
		edit.findViewById(R.id.btn_filter).performClick();
		ViewGroup strip = edit.findViewById(R.id.filterLayout);
		assertEquals(View.VISIBLE, strip.getVisibility());
		ViewGroup previews = (ViewGroup) strip.getChildAt(0);
		// Expects 21 previews, each 90x90 pixels; the two sepia variants must differ, so each
		// preview is rendered with its own settings.
		assertEquals(21, previews.getChildCount());
		for (int i = 0; i < previews.getChildCount(); i++) {
			Bitmap preview = bitmapOf((ImageView) previews.getChildAt(i));
			assertEquals(90, preview.getWidth());
			assertEquals(90, preview.getHeight());
		}
		assertFalse(bitmapOf(edit.findViewById(R.id.effect_sepia))
				.sameAs(bitmapOf(edit.findViewById(R.id.effect_sepia_green))));

		ImageView image = edit.findViewById(R.id.mainImgview);
		Bitmap before = bitmapOf(image);
		edit.findViewById(R.id.effect_invert).performClick();
		// Polls for up to about ten seconds until the shown bitmap is a different object, idling
		// the main looper so work posted to it runs.
		for (int i = 0; i < 1000 && bitmapOf(image) == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Whatever dialog the effect showed must have closed once the result is in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Bitmap after = bitmapOf(image);
		// Every seventh pixel in each direction is checked; XOR with 0xFFFFFF flips red, green and
		// blue and keeps alpha, which is what invert does.
		for (int x = 0; x < before.getWidth(); x += 7) {
			for (int y = 0; y < before.getHeight(); y += 7) {
				assertEquals(before.getPixel(x, y) ^ 0xFFFFFF, after.getPixel(x, y));
			}
		}
	}

	@Test
	public void chosenFrameIsLaidOverThePhoto() throws Exception {
		EditPhoto edit = start();
		edit.findViewById(R.id.btn_frame).performClick();
		ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		// The frame picker is started with request code 1.
		assertEquals(1, started.requestCode);

		GridLayoutActivity grid = Robolectric.buildActivity(GridLayoutActivity.class, started.intent)
				.setup().get();
		GridView gridView = grid.findViewById(R.id.grid_view);
		assertEquals(27, gridView.getAdapter().getCount());
		// Tapping position 3 must finish the grid with RESULT_OK and return 3 under "result".
		gridView.performItemClick(null, 3, 3);
		assertTrue(grid.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		Intent result = shadowOf(grid).getResultIntent();
		assertEquals(3, result.getIntExtra("result", -1));

		View frame = edit.findViewById(R.id.frameLayout);
		shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, result);
		Drawable chosen = frame.getBackground();
		assertTrue(((BitmapDrawable) chosen).getBitmap()
				.sameAs(BitmapFactory.decodeResource(edit.getResources(), R.drawable.obj_5)));
		// 27 is one past the last index of the 27 frames, so this result must leave the earlier
		// background object in place.
		shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", 27));
		assertSame(chosen, frame.getBackground());
	}

	@Test
	public void effectsWaitForAPhotoThatDecodes() throws Exception {
		// An empty temp file named .jpg does not decode, so the filter button must leave the strip
		// hidden.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent open = new Intent().putExtra("ImageUri", File.createTempFile("broken", ".jpg").getPath());
		EditPhoto edit = Robolectric.buildActivity(EditPhoto.class, open).setup().get();
		edit.findViewById(R.id.btn_filter).performClick();
		assertEquals(View.GONE, edit.findViewById(R.id.filterLayout).getVisibility());
	}

	@Test
	public void saveWritesNumberedJpegsAndShareHandsOnTheLast() throws Exception {
		Intent open = MainActivityTest.pickPhoto(400, 300);
		EditPhoto edit = Robolectric.buildActivity(EditPhoto.class, open).setup().get();
		// Share before any save only shows a toast and no dialog.
		edit.findViewById(R.id.btn_sharee).performClick();
		assertEquals("Save image first", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		edit.findViewById(R.id.btn_save).performClick();
		File folder = new File(Environment.getExternalStorageDirectory(), edit.getString(R.string.app_name));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(folder, "obj__1.jpg").getPath(), options);
		View photo = edit.findViewById(R.id.mainPhoto);
		assertEquals("image/jpeg", options.outMimeType);
		// The saved JPEG has the measured size of the mainPhoto view, and the picked file is still
		// a PNG afterwards, so saving does not overwrite it.
		assertEquals(photo.getMeasuredWidth(), options.outWidth);
		assertEquals(photo.getMeasuredHeight(), options.outHeight);
		BitmapFactory.decodeFile(open.getStringExtra("ImageUri"), options);
		assertEquals("image/png", options.outMimeType);

		edit.findViewById(R.id.btn_save).performClick();
		File second = new File(folder, "obj__2.jpg");
		assertTrue(second.exists());
		edit.findViewById(R.id.btn_sharee).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		Intent chooser = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// A directory already named obj__3.jpg blocks the third save's file, which must end in the
		// "Save failed" toast.
		new File(folder, "obj__3.jpg").mkdir();
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
	}
}
