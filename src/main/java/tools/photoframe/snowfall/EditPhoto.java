/*
 * Loads the image whose file path arrives in the "ImageUri" extra, shrinking it by a power of two
 * until both sides are at most 800 px, and shows it in an ImageView that ImageTouchListener drags,
 * pinch-scales and rotates by rewriting its image matrix. The filter button draws 90x90 previews
 * of every effect, and buttonClicked runs ApplyEffectTask in the background, choosing the effect
 * from the tapped view's id and applying it to the full-size sourceBitmap. The frame button opens
 * GridLayoutActivity for a result, and the returned index picks a background from frameDrawables.
 * Save captures photoLayout as a JPEG into editedFile, copies it to a numbered file and asks the
 * media scanner to index it. Share works only after a save has set savedFile.
 */
package tools.photoframe.snowfall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditPhoto extends Activity implements View.OnClickListener {
	private RelativeLayout photoLayout;
	private ImageView mainImageView;

	/**
	 * savedMatrix is a snapshot taken when a gesture starts. On each move, currentMatrix is
	 * rebuilt from that snapshot plus the total gesture delta, so per-event changes never pile up.
	 */
	private Matrix savedMatrix = new Matrix();
	private Matrix currentMatrix = new Matrix();

	/**
	 * editedFile is set in onCreate and receives each capture. savedFile stays null until a save
	 * assigns it, and the share button checks for that.
	 */
	public File editedFile, savedFile = null;
	private BannerView bannerView;
	/**
	 * Decoded in onCreate only when external storage is mounted; otherwise it stays null, which
	 * the filter button checks. Effects always read this original and never overwrite it, so
	 * picking a second effect replaces the first instead of stacking on it.
	 */
	private Bitmap sourceBitmap = null;

	/**
	 * One instance runs per tap; the view passed in only serves to pick the effect by its id.
	 */
	private class ApplyEffectTask extends AsyncTask<Void, Void, Bitmap> {
		View view;

		Bitmap clone;
		private ProgressDialog progressDialog;

		public ApplyEffectTask(View view) {
			this.view = view;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Each branch calls EffectFilters with the same arguments as the matching preview in
			// onClick, so the full-size result looks like its thumbnail. If the id matches no
			// branch, clone stays null and null is what onPostExecute receives.
			EffectFilters ef = new EffectFilters();
			if (view.getId() == R.id.effect_black) {
				clone = ef.applyBlackFilter(sourceBitmap);
			} else if (view.getId() == R.id.effect_sheding_yellow) {
				clone = ef.applyShading(sourceBitmap, Color.YELLOW);
			} else if (view.getId() == R.id.effect_sheding_cyan) {
				clone = ef.applyShading(sourceBitmap, Color.CYAN);
			} else if (view.getId() == R.id.effect_sepia_green) {
				clone = ef.createSepiaToning(sourceBitmap, 10, 0.88, 2.45, 1.43);
			} else if (view.getId() == R.id.effect_contrast) {
				clone = ef.createContrast(sourceBitmap, 70.0);
			} else if (view.getId() == R.id.effect_sepia_green) {
				clone = ef.createSepiaToning(sourceBitmap, 10, 0.88, 2.45, 1.43);
			} else if (view.getId() == R.id.effect_sheding_cyan) {
				clone = ef.applyShading(sourceBitmap, Color.CYAN);
			} else if (view.getId() == R.id.effect_sheding_yellow) {
				clone = ef.applyShading(sourceBitmap, Color.YELLOW);
			} else if (view.getId() == R.id.effect_brightness) {
				clone = ef.doBrightness(sourceBitmap, 80);
			} else if (view.getId() == R.id.effect_color_depth_32) {
				clone = ef.decreaseColorDepth(sourceBitmap, 32);
			} else if (view.getId() == R.id.effect_emboss) {
				clone = ef.emboss(sourceBitmap);
			} else if (view.getId() == R.id.effect_engrave) {
				clone = ef.engrave(sourceBitmap);
			} else if (view.getId() == R.id.effect_flea) {
				clone = ef.applyFleaEffect(sourceBitmap);
			} else if (view.getId() == R.id.effect_gamma) {
				clone = ef.doGamma(sourceBitmap, 1.8, 1.8, 1.8);
			} else if (view.getId() == R.id.effect_grayscale) {
				clone = ef.grayscale(sourceBitmap);
			} else if (view.getId() == R.id.effect_invert) {
				clone = ef.invert(sourceBitmap);
			} else if (view.getId() == R.id.effect_mean_remove) {
				clone = ef.removeMean(sourceBitmap);
			} else if (view.getId() == R.id.effect_round_corner) {
				clone = ef.roundCorner(sourceBitmap, 45.0F);
			} else if (view.getId() == R.id.effect_saturation) {
				clone = ef.applySaturation(sourceBitmap, 1);
			} else if (view.getId() == R.id.effect_sepia) {
				clone = ef.createSepiaToning(sourceBitmap, 10, 1.5, 0.6, 0.12);
			} else if (view.getId() == R.id.effect_sepia_blue) {
				clone = ef.createSepiaToning(sourceBitmap, 10, 1.2, 0.87, 2.1);
			} else if (view.getId() == R.id.effect_smooth) {
				clone = ef.smooth(sourceBitmap, 100.0);
			} else if (view.getId() == R.id.effect_sheding_green) {
				clone = ef.applyShading(sourceBitmap, Color.GREEN);
			} else if (view.getId() == R.id.effect_tint) {
				clone = ef.tintImage(sourceBitmap, 100);
			}

			return clone;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The dialog is cancelable, so the user may already have closed it. Cancelling only
			// closes the dialog, and the task still finishes and sets the image.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			try {
				mainImageView.setImageBitmap(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Indeterminate and cancelable, with an empty title. Its cancel listener only closes
			// the dialog.
			progressDialog = ProgressDialog.show(EditPhoto.this, "", "please wait..", true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.cancel();
						}
					});
		}

	}

	/**
	 * Every call starts a separate task, so if taps come quickly, the image shown is whichever
	 * task finishes last.
	 */
	public void buttonClicked(View view) {
		new ApplyEffectTask(view).execute();
	}

	/**
	 * Indexed directly by the grid position that GridLayoutActivity returns, so the grid's items
	 * must follow this order; there are 27 entries, valid indexes 0 to 26. An index out of range
	 * throws inside onActivityResult's try, and the frame stays unchanged.
	 */
	static Integer[] frameDrawables = { R.drawable.obj_2, R.drawable.obj_3,
			R.drawable.obj_4, R.drawable.obj_5, R.drawable.obj_6,
			R.drawable.obj_7, R.drawable.obj_8, R.drawable.obj_9,
			R.drawable.obj_10, R.drawable.obj_11, R.drawable.obj_12,
			R.drawable.obj_13, R.drawable.obj_14, R.drawable.obj_15,
			R.drawable.obj_16, R.drawable.obj_17, R.drawable.obj_18,
			R.drawable.obj_19, R.drawable.obj_20, R.drawable.obj_21,
			R.drawable.obj_23, R.drawable.obj_24, R.drawable.obj_25,
			R.drawable.obj_26, R.drawable.obj_27, R.drawable.obj_29,
			R.drawable.obj_30 };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one the frame button passes to startActivityForResult.
		if (resultCode == RESULT_OK && requestCode == 1) {
			try {
				Bundle extras = data.getExtras();
				int value = extras.getInt("result");

				findViewById(R.id.frameLayout).setBackgroundResource(
						frameDrawables[value]);

			} catch (Exception e) {
			}
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_filter:
			// Without a decoded photo there is nothing to preview, and the panel stays hidden.
			if (sourceBitmap == null) {
				break;
			}
			findViewById(R.id.filterLayout).setVisibility(View.VISIBLE);

			EffectFilters ef = new EffectFilters();

			// A single 90x90 copy feeds all the previews, and they are computed one after another
			// on the UI thread.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, 90,
					90, false);
			smoothView.setImageBitmap(ef.smooth(scaledBitmap, 100.0));
			gammaView.setImageBitmap(ef.doGamma(scaledBitmap, 1.8, 1.8, 1.8));
			grayscaleView.setImageBitmap(ef.grayscale(scaledBitmap));
			meanRemoveView.setImageBitmap(ef.removeMean(scaledBitmap));
			sepiaView.setImageBitmap(ef.createSepiaToning(scaledBitmap, 10, 1.5, 0.6, 0.12));
			sepiaBlueView
					.setImageBitmap(ef.createSepiaToning(scaledBitmap, 10, 1.2, .87, 2.10));
			tintView.setImageBitmap(ef.tintImage(scaledBitmap, 100));
			roundCornerView.setImageBitmap(ef.roundCorner(scaledBitmap, 45.0F));
			embossView.setImageBitmap(ef.emboss(scaledBitmap));
			shedingYellowView.setImageBitmap(ef.applyShading(scaledBitmap, Color.YELLOW));
			shedingCyanView.setImageBitmap(ef.applyShading(scaledBitmap, Color.CYAN));
			sepiaGreenView
					.setImageBitmap(ef.createSepiaToning(scaledBitmap, 10, 0.88, 2.45, 1.43));
			brightnessView.setImageBitmap(ef.doBrightness(scaledBitmap, 80));
			saturationView.setImageBitmap(ef.applySaturation(scaledBitmap, 1));
			contrastView.setImageBitmap(ef.createContrast(scaledBitmap, 70.0));
			invertView.setImageBitmap(ef.invert(scaledBitmap));
			shedingGreenView
					.setImageBitmap(ef.applyShading(scaledBitmap, Color.GREEN));
			engraveView.setImageBitmap(ef.engrave(scaledBitmap));
			fleaView.setImageBitmap(ef.applyFleaEffect(scaledBitmap));
			blackView.setImageBitmap(ef.applyBlackFilter(scaledBitmap));
			colorDepth32View.setImageBitmap(ef.decreaseColorDepth(scaledBitmap, 32));
			break;

		case R.id.btn_frame:
			findViewById(R.id.filterLayout).setVisibility(View.GONE);

			Intent in = new Intent(getApplicationContext(),
					GridLayoutActivity.class);
			// The chosen position comes back through onActivityResult.
			startActivityForResult(in, 1);

			break;

		case R.id.btn_save: {
			findViewById(R.id.filterLayout).setVisibility(View.GONE);

			// Turning the cache off first discards any earlier capture, so getDrawingCache below
			// reflects the layout as it is now, including the frame and image matrix.
			photoLayout.setDrawingCacheEnabled(false);
			photoLayout.setDrawingCacheEnabled(true);
			int measuredWidth = photoLayout.getMeasuredWidth();
			int measuredHeight = photoLayout.getMeasuredHeight();
			// Lays the view out at the origin with its measured size, so the capture covers the
			// whole layout.
			photoLayout.layout(0, 0, measuredWidth, measuredHeight);

			Bitmap b = photoLayout.getDrawingCache(true);
			try {
				// The composed JPEG, quality 90, goes to the temp file editedFile from onCreate
				// before it is copied below.
				FileOutputStream out = new FileOutputStream(editedFile);
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(EditPhoto.this, "Save failed", Toast.LENGTH_SHORT).show();
				// Leaves the save early, so the counter is not advanced and savedFile keeps its
				// previous value.
				break;
			}

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(EditPhoto.this);
			// The counter persists across launches and is incremented before use, so the first
			// save is named obj__1.jpg, the next obj__2.jpg, and so on.
			int i = pref.getInt("count", 0);

			SharedPreferences.Editor ed = pref.edit();
			ed.putInt("count", ++i);
			ed.commit();

			String fullPath, sdcardPath = Environment
					.getExternalStorageDirectory().toString();

			File appFolder = new File(sdcardPath + "/" + getString(R.string.app_name));
			// The result of mkdir is ignored; if the folder already exists, the copy below still
			// targets it.
			appFolder.mkdir();

			// With storage mounted, the copy gets the numbered name; otherwise it goes to the
			// app's internal files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {

				fullPath = sdcardPath + "/" + getString(R.string.app_name) +  "/" +  "obj__"+ i + ".jpg";

				savedFile = new File(fullPath);		
				FileOutputStream out = null;

				try {
					// Opening and closing at once creates or truncates the target as an empty file
					// before the copy fills it.
					out = new FileOutputStream(savedFile);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				savedFile = new File(getFilesDir(), "obj__");
			}

			try {
				InputStream input = new FileInputStream(editedFile);
				OutputStream output = new FileOutputStream(savedFile);

				// Copies in 1024-byte chunks until read returns -1 at end of file. For example, a
				// 2500-byte JPEG is written as 1024, 1024 and 452 bytes.
				byte[] buf = new byte[1024];
				int bytesRead;
				while ((bytesRead = input.read(buf)) > 0) {
					output.write(buf, 0, bytesRead);
				}
				input.close();
				output.close();

			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(EditPhoto.this, "Save failed", Toast.LENGTH_SHORT).show();
				break;
			}

			photoLayout.setDrawingCacheEnabled(false);
			// The toast shows the storage root, not the full file path.
			Toast.makeText(EditPhoto.this, "Save to : " + sdcardPath,
					Toast.LENGTH_SHORT).show();
			try {
				// The scan lets other apps see the new file. Any exception from the scan or the
				// broadcast is swallowed.
				MediaScannerConnection.scanFile(
						this.getApplicationContext(),
						new String[] { savedFile.getAbsolutePath() },
						null,
						new PhotoScanListener(EditPhoto.this));
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
			}
			// This is shown whenever the copy succeeded, whatever happens to the scan.
			Toast.makeText(getApplicationContext(),
					"changes are saved successfully", Toast.LENGTH_SHORT)
					.show();

		}
			break;

		case R.id.btn_sharee:
			findViewById(R.id.filterLayout).setVisibility(View.GONE);

			// savedFile is set by an earlier save, even one whose copy failed after the file was
			// named.
			if (savedFile != null) {
				Uri path = Uri.fromFile(savedFile);
				ShareDialog d = new ShareDialog(EditPhoto.this, path);
				d.show();
			} else {
				Toast.makeText(EditPhoto.this, "Save image first",
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo);
		
		// Starts the ad library, then loads a banner and adds it to the container; onDestroy
		// releases it.
		UnityAds.initialize(getApplicationContext() , "UNITY_GAME_ID", Application.testMode , Application.enablePerPlacementLoad);
		RelativeLayout banner_container = (RelativeLayout)findViewById(R.id.banner_container);
		bannerView = Application.createBanner(this);
		bannerView.load();
		banner_container.addView(bannerView);

		photoLayout = (RelativeLayout) findViewById(R.id.mainPhoto);
		mainImageView = (ImageView) findViewById(R.id.mainImgview);

		findViewById(R.id.frameLayout).setEnabled(false);

		// The previews are kept in fields so onClick can fill them without looking them up again.
		smoothView = (ImageView) findViewById(R.id.effect_smooth);

		gammaView = (ImageView) findViewById(R.id.effect_gamma);
		grayscaleView = (ImageView) findViewById(R.id.effect_grayscale);
		meanRemoveView = (ImageView) findViewById(R.id.effect_mean_remove);

		sepiaView = (ImageView) findViewById(R.id.effect_sepia);
		sepiaBlueView = (ImageView) findViewById(R.id.effect_sepia_blue);
		tintView = (ImageView) findViewById(R.id.effect_tint);
		roundCornerView = (ImageView) findViewById(R.id.effect_round_corner);
		embossView = (ImageView) findViewById(R.id.effect_emboss);
		shedingYellowView = (ImageView) findViewById(R.id.effect_sheding_yellow);
		shedingCyanView = (ImageView) findViewById(R.id.effect_sheding_cyan);
		sepiaGreenView = (ImageView) findViewById(R.id.effect_sepia_green);
		brightnessView = (ImageView) findViewById(R.id.effect_brightness);
		saturationView = (ImageView) findViewById(R.id.effect_saturation);
		contrastView = (ImageView) findViewById(R.id.effect_contrast);
		invertView = (ImageView) findViewById(R.id.effect_invert);
		shedingGreenView = (ImageView) findViewById(R.id.effect_sheding_green);
		engraveView = (ImageView) findViewById(R.id.effect_engrave);
		fleaView = (ImageView) findViewById(R.id.effect_flea);
		blackView = (ImageView) findViewById(R.id.effect_black);
		colorDepth32View = (ImageView) findViewById(R.id.effect_color_depth_32);


		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_frame).setOnClickListener(this);
		findViewById(R.id.btn_filter).setOnClickListener(this);

		findViewById(R.id.btn_sharee).setOnClickListener(this);

		// Only mainImageView gets this listener, which is why onTouch can cast its view to
		// ImageView.
		mainImageView.setOnTouchListener(new ImageTouchListener());

		 String sdcardPath = Environment.getExternalStorageDirectory().toString();

		 // mkdirs also creates the app folder if it is missing; its result is ignored.
		 File tempFolder = new File(sdcardPath + "/" +  getString(R.string.app_name) + "/" + "temp");
		 tempFolder.mkdirs();		

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		
			// editedFile, named TEMP_PHOTO_FILE_NAME1 in the temp folder, receives each save's
			// capture, so the incoming image file is only read.
			editedFile = new File(sdcardPath + "/" +  getString(R.string.app_name) + "/" + "temp/", "TEMP_PHOTO_FILE_NAME1");
			FileOutputStream out = null;

			try {
				// Opening and closing creates or truncates the temp file ahead of the first save.
				out = new FileOutputStream(editedFile);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Throws if the intent has no extras, because the extras are read without a check.
			File imageFile = new File(getIntent().getExtras()
					.getString("ImageUri"));
			if (imageFile != null) {
				String imagePath = imageFile.getAbsolutePath();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating any pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);

				int imageHeight = options.outHeight;
				int imageWidth = options.outWidth;

				int scale = 1;

				// Halves both sides until neither is over 800. For example, 3000x2000 becomes
				// 1500x1000 and then 750x500, leaving scale at 4.
				while (imageWidth > 800 || imageHeight > 800) {
					imageWidth /= 2;
					imageHeight /= 2;
					scale *= 2;
				}
				// decode with inSampleSize
				options = new BitmapFactory.Options();
				// A power-of-two inSampleSize makes the decoder skip pixels, so scale 4 turns a
				// 3000x2000 file into about 750x500.
				options.inSampleSize = scale;
				sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
				mainImageView.setImageBitmap(sourceBitmap);
			}

		} else {
			// The file goes to internal storage, and no image is decoded, so sourceBitmap stays
			// null.
			editedFile = new File(getFilesDir(), "obj__1.jpg");		
		} 

	}

	ImageView smoothView, gammaView, grayscaleView, meanRemoveView, 
			sepiaView, sepiaBlueView, tintView, roundCornerView, embossView, 
			shedingYellowView, shedingCyanView, sepiaGreenView, 
			brightnessView, saturationView, contrastView, shedingGreenView, engraveView,
			fleaView, blackView, colorDepth32View, invertView;

	/**
	 * touchMode is 0 when idle, 1 while one finger drags and 2 while two fingers scale and rotate.
	 */
	class ImageTouchListener implements View.OnTouchListener {
		ImageView touchedView;
		float downX, downY;
		float moveX, moveY;

		int touchMode = 0;
		PointF startPoint = new PointF();

		PointF midPoint = new PointF();
		private float startAngle;
		float startSpacing = 1f;

		/**
		 * Needs at least two pointers. Returns the direction, in degrees, of the vector from
		 * pointer 1 to pointer 0; for example, pointer 0 at (0,0) and pointer 1 at (100,100) gives
		 * atan2(-100,-100), which is -135.
		 */
		private float angle(MotionEvent event) {
			double delta_x = (event.getX(0) - event.getX(1));
			double delta_y = (event.getY(0) - event.getY(1));
			double radians = Math.atan2(delta_y, delta_x);
			return (float) Math.toDegrees(radians);
		}

		/**
		 * The straight-line distance between the first two pointers; offsets of 30 and 40 give 50.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			touchedView = (ImageView) view;

			// Any touch on the photo hides the filter panel.
			findViewById(R.id.filterLayout).setVisibility(View.GONE);
			int moveThreshold = 10;
			// Masking removes the pointer-index bits, so a second finger's events match
			// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(currentMatrix);
				startPoint.set(event.getX(), event.getY());

				downX = event.getX();
				downY = event.getY();
				touchMode = 1;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				startAngle = angle(event);
				startSpacing = spacing(event);
				savedMatrix.set(currentMatrix);
				// Adds both pointers' coordinates, then halves them on the next line to get the
				// midpoint that scaling pivots on.
				midPoint.set(event.getX(0) + event.getX(1), event.getY(0)
						+ event.getY(1));
				midPoint.set(midPoint.x / 2, midPoint.y / 2);
				touchMode = 2;
				break;

			// Lifting either finger ends the gesture, and the finger still down does nothing until
			// a new ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				moveX = event.getX();
				moveY = event.getY();
				if (Math.abs(Math.abs(downX) - Math.abs(moveX)) > moveThreshold
						|| Math.abs(Math.abs(downY) - Math.abs(moveY)) > moveThreshold) {
				}

				// The offset is measured from where the finger first landed and applied to the
				// snapshot, so the image follows the finger exactly.
				if (touchMode == 1) {
					currentMatrix.set(savedMatrix);
					currentMatrix.postTranslate(
							event.getX() - startPoint.x,
							event.getY() - startPoint.y
							);
				} else if (touchMode == 2) {
					float newDistance = spacing(event);
					currentMatrix.set(savedMatrix);
					// Scaling is skipped when the fingers are 10 px apart or less. For example, a
					// start spacing of 200 and a current one of 300 give a factor of 1.5 about the
					// midpoint.
					if (newDistance > 10f) {
						float sc = newDistance / startSpacing;
						currentMatrix.postScale(sc, sc, midPoint.x,
								midPoint.y);
					}

					float newAngle = angle(event);
					// Rotates by the change in angle since the second finger landed, about the
					// view's centre rather than the midpoint; going from 30 to 45 degrees rotates
					// by 15.
					currentMatrix.postRotate(newAngle - startAngle,
							touchedView.getMeasuredWidth() / 2,
							touchedView.getMeasuredHeight() / 2);
				}

				break;

			case MotionEvent.ACTION_UP:
				touchMode = 0;
				break;
			}
			// The matrix is applied after every event, including the ones that do not change it.
			touchedView.setImageMatrix(currentMatrix);

			// Returning true consumes the event, so the rest of the gesture is delivered here.
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		// The banner is released before super.onDestroy and the field cleared, so it is not
		// destroyed twice.
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
