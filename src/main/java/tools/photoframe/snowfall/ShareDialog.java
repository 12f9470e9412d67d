package tools.photoframe.snowfall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers to share a saved photo. Its Share button hands the photo to the system share chooser,
 * and the dialog closes.
 */
public class ShareDialog extends AlertDialog {
	public ShareDialog(final Context context, final Uri uri) {
		super(context);
		setTitle("Share image");
		setButton(BUTTON_POSITIVE, "Share", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_STREAM, uri);
				context.startActivity(Intent.createChooser(send, "Share image"));
			}
		});
	}
}
