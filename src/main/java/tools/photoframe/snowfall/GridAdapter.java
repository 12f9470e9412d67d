/*
 * Supplies the frame picker's grid with one square image cell per entry of
 * EditPhoto.frameDrawables. The count, the item and each cell's picture all read that same array
 * by position, and the position also serves as the item id.
 */
package tools.photoframe.snowfall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * One grid cell per frame, in the order of EditPhoto.frameDrawables, which the tapped position
 * indexes.
 */
public class GridAdapter extends BaseAdapter {
	private final Context context;

	public GridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return EditPhoto.frameDrawables.length;
	}

	@Override
	public Object getItem(int position) {
		return EditPhoto.frameDrawables[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// 100 dp in pixels, e.g. 200 on a density-2 screen; it is set only on new cells, since
			// recycled cells keep their layout params.
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new GridView.LayoutParams(size, size));
		}
		imageView.setImageResource(EditPhoto.frameDrawables[position]);
		return imageView;
	}
}
