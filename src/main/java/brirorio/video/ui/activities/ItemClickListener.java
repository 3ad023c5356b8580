/*
 * Records a tapped resolution row: it stores the position in resolutionValue, updates the checked
 * state against the resolution list for the current camera facing, and redraws the list through
 * its adapter.
 */
package brirorio.video.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.hardware.Camera.CameraInfo;

import brirorio.AppComm;
import brirorio.video.ui.adapters.PreviewListAdapter;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final VideoActivity activity;

	ItemClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.resolutionValue = position;
		// Facings other than back or front skip the checked-state update, but resolutionValue is
		// still set.
		switch (AppComm.audioPlayer.cameraFacing) {
		case CameraInfo.CAMERA_FACING_BACK:
			activity.updateCheckedState(AppComm.recorder.backResolutions, position);
			break;
		case CameraInfo.CAMERA_FACING_FRONT:
			activity.updateCheckedState(AppComm.recorder.frontResolutions,
					position);
			break;
		}
		((PreviewListAdapter) parent.getAdapter()).notifyDataSetChanged();
	}

}
