/*
 * Runs MainActivity as the launcher starts it and feeds its picker a PNG written to the cache dir,
 * giving EditPhotoTest the intent that opens EditPhoto. Its own tests check the downsampled photo
 * and the banner shown in EditPhoto, and that a cancelled pick starts nothing.
 */
package tools.photoframe.snowfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/** Starts the app from its launcher, with storage mounted, and opens its photo picker. */
	static MainActivity launchAndPick() {
		// MainActivity writes the picked copy under external storage, so storage is marked mounted
		// first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("tools.photoframe.snowfall");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		main.findViewById(R.id.btn_choose).performClick();
		return main;
	}

	/** Picks a width x height photo in the app and gives the intent that opens it in EditPhoto. */
	static Intent pickPhoto(int width, int height) throws IOException {
		MainActivity main = launchAndPick();
		// The picker intent is consumed here, so the next started activity after the result is the
		// EditPhoto one.
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		File photo = new File(main.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries a file URI, which the content resolver opens like a picked content
		// URI.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * The bitmap a view shows; this assumes its drawable is a BitmapDrawable.
	 */
	static Bitmap bitmapOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void pickedPhotoOpensInEditPhotoDownsampledUnderTheBanner() throws IOException {
		Intent edit = pickPhoto(1700, 900);
		assertEquals(EditPhoto.class.getName(), edit.getComponent().getClassName());

		EditPhoto editPhoto = Robolectric.buildActivity(EditPhoto.class, edit).setup().get();
		Bitmap shown = bitmapOf(editPhoto.findViewById(R.id.mainImgview));
		// 1700x900 comes out at 425x225, a quarter on each side.
		assertEquals(425, shown.getWidth());
		assertEquals(225, shown.getHeight());
		// Exactly one banner view must be added to the banner container.
		assertEquals(1, ((ViewGroup) editPhoto.findViewById(R.id.banner_container)).getChildCount());
	}

	@Test
	public void cancelledPickStartsNothing() {
		MainActivity main = launchAndPick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		// A cancelled result with null data must start no activity.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
