package brirorio.video.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import brirorio.soonmeet.R;

/**
 * One message line a row (R.layout.message_list_item, text view R.id.itemText).
 */
public class MessageAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * The caller's list is kept, not copied; its changes show after notifyDataSetChanged.
	 */
	private final ArrayList items;
	private final int layout;

	public MessageAdapter(Context context, ArrayList items) {
		this(context, items, R.layout.message_list_item);
	}

	/**
	 * Lets subclasses use another layout, which must still contain R.id.itemText.
	 */
	MessageAdapter(Context context, ArrayList items, int layout) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabelHolder holder;
		// All rows share one layout, so a reused row always carries the holder in its tag and
		// skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			holder = new LabelHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.itemText);
			convertView.setTag(holder);
		} else {
			holder = (LabelHolder) convertView.getTag();
		}
		bind(convertView, holder, items.get(position));
		return convertView;
	}

	void bind(View row, LabelHolder holder, Object item) {
		// A null item shows as "null".
		holder.titleText.setText(String.valueOf(item));
	}
}
