/*
 * Shows the frame choices in a grid. A tap returns the item's position as the "result" extra with
 * RESULT_OK and closes the screen. EditPhoto uses that position as its index into frameDrawables.
 */
package tools.photoframe.snowfall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

public class GridLayoutActivity extends Activity implements
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_layout);
		
		RelativeLayout banner_container = (RelativeLayout)findViewById(R.id.banner_container);
		
		GridView gridview = (GridView) findViewById(R.id.grid_view);
		// The order of the adapter's items sets which position maps to which frame.
		gridview.setAdapter(new GridAdapter(this));
		
		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Send intent back to parent
				Intent out = new Intent();
				// Positions start at 0, which matches frameDrawables' first entry.
				out.putExtra("result", position);
				setResult(Activity.RESULT_OK, out);
				// Close
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	}
}
