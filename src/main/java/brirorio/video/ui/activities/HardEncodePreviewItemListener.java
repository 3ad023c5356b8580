/*
 * Records the tapped preview resolution row, marks it checked in the list for the current camera
 * facing, then asks the list's adapter to redraw.
 */
package brirorio.video.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.hardware.Camera.CameraInfo;

import brirorio.AppComm;
import brirorio.video.ui.adapters.PreviewListAdapter;

class HardEncodePreviewItemListener implements AdapterView.OnItemClickListener {

    final HardEncodeVideoActivity activity;

    HardEncodePreviewItemListener(HardEncodeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This raw row position is what HardEncodeSavePositionListener later saves as the preview
        // position.
        activity.selectedResolution = position;
        // A facing other than back or front leaves both lists unmarked, though the position is
        // still stored.
        switch (AppComm.audioPlayer.cameraFacing) {
            case CameraInfo.CAMERA_FACING_BACK:
                activity.markChecked(AppComm.recorder.backResolutions, position);
                break;
            case CameraInfo.CAMERA_FACING_FRONT:
                activity.markChecked(AppComm.recorder.frontResolutions, position);
                break;
        }
        PreviewListAdapter adapter = (PreviewListAdapter) parent.getAdapter();
        adapter.notifyDataSetChanged();
    }
}
