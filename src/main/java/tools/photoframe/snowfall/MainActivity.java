/*
 * Lets the user pick any image through ACTION_GET_CONTENT, copies the returned content into a
 * fixed file under external storage, and starts EditPhoto with that file's absolute path in the
 * "ImageUri" extra. A cancelled pick starts nothing, and a copy that throws shows a toast and
 * starts nothing.
 */
package tools.photoframe.snowfall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start screen. Its button opens the system image picker, and the picked photo opens in
 * EditPhoto.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code matched in onActivityResult; results for any other code are ignored.
	 */
	private static final int PICK_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_choose).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks can arrive with null data, so this check keeps data.getData() below from
		// throwing.
		if (resultCode != RESULT_OK || requestCode != PICK_PHOTO || data == null) {
			return;
		}
		// EditPhoto opens a file path, so the picked photo is copied to a file first.
		File copy = new File(Environment.getExternalStorageDirectory() + "/"
				+ getString(R.string.app_name) + "/temp", "picked_photo");
		// Each pick overwrites this same file.
		copy.getParentFile().mkdirs();
		try (InputStream input = getContentResolver().openInputStream(data.getData());
				OutputStream output = new FileOutputStream(copy)) {
			byte[] buf = new byte[8192];
			int bytesRead;
			// read returns -1 only at end of stream, and never 0 for a non-empty buffer, so the
			// loop stops only when all bytes are copied.
			while ((bytesRead = input.read(buf)) > 0) {
				output.write(buf, 0, bytesRead);
			}
		} catch (IOException e) {
			Toast.makeText(this, "Could not open the photo", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(new Intent(this, EditPhoto.class).putExtra("ImageUri", copy.getAbsolutePath()));
	}
}
