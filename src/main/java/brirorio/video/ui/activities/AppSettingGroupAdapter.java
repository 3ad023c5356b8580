/*
 * Supplies the settings screen's list with five fixed group titles, one row per title, by
 * inflating a row layout and writing the title into its text view. Items and ids are just the
 * position, so a group is known only by its index.
 */
package brirorio.video.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import brirorio.soonmeet.R;

class AppSettingGroupAdapter extends BaseAdapter {

    final AppSettingActivity activity;
    private LayoutInflater   inflater;

    /**
     * Row index maps to this array, so reordering the entries changes which group each position
     * means.
     */
    private String[]         groupNames = new String[] { "登录设置", "视频设置", "音频设置", "定位设置", "关于" };

    public AppSettingGroupAdapter(AppSettingActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return groupNames.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call instead of reusing convertView, and with a null
        // parent the root's layout params are dropped.
        convertView = inflater.inflate(R.layout.group_listview_infalte_layout, null);

        TextView groupNameText = (TextView) convertView.findViewById(R.id.groupNameText);
        groupNameText.setText(groupNames[position]);

        return convertView;
    }
}
