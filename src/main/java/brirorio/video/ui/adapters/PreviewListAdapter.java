package brirorio.video.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import brirorio.soonmeet.R;

/**
 * Rows of preview sizes (HashMap "resolution" and "state") in R.layout.preview_list_item: the label
 * in R.id.itemText, the check mark in R.id.itemState.
 */
public class PreviewListAdapter extends MessageAdapter {

	public PreviewListAdapter(Context context, ArrayList items) {
		super(context, items, R.layout.preview_list_item);
	}

	@Override
	void bind(View row, LabelHolder holder, Object item) {
		HashMap map = (HashMap) item;
		holder.titleText.setText(String.valueOf(map.get("resolution")));
		// The check mark is looked up on every bind; the holder caches only the label.
		ImageView state = (ImageView) row.findViewById(R.id.itemState);
		// Any state other than "checked", a missing one included, shows the unchecked image.
		state.setImageResource("checked".equals(map.get("state")) ? R.drawable.item_checked
				: R.drawable.item_unchecked);
	}
}
