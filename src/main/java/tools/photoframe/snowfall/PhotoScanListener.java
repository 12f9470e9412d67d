package tools.photoframe.snowfall;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Called back when the media scanner has scanned a photo that EditPhoto saved.
 */
public class PhotoScanListener implements MediaScannerConnection.OnScanCompletedListener {
	public PhotoScanListener(EditPhoto editPhoto) {
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Log.i("PhotoScanListener", "Scanned " + path + " as " + uri);
	}
}
