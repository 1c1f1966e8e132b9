/*
 * Shows the chat attachment panel with four tiles: camera, photo album, location and contact.
 * Camera is delegated to the host activity. Album raises the static isSendPic flag before opening
 * AlbumActivity. Location and contact pickers are started for result from the host activity with
 * request codes 4 and 6. Their results therefore arrive in that activity's onActivityResult, not
 * in this fragment's.
 */
package com.dravilio.mimi.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.dravilio.mimi.album.AlbumActivity;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.contacts.SelectionContactsListActivity;
import com.dravilio.mimi.map.MyLocationActivity;
import com.t20000.lvji.R;

public class AddFragment extends BaseFragment implements View.OnClickListener {

	public static int LOCATION_OK = 5;
	/**
	 * Static, so it is shared by every instance and by any code that reads it. It is set true on
	 * the photo tile, and nothing here clears it, so it stays true until other code resets it.
	 */
	public static boolean isSendPic;

	interface CommunicationListener {

		void OnCommunication(BDLocation locaiton);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own layout_ attributes are not
		// resolved against container. mainView must be assigned before initView looks up the
		// tiles.
		mainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_chat_add, null);
		initView();
		return mainView;
	}

	public void initView() {
		mainView.findViewById(R.id.camera_layout).setOnClickListener(this);
		mainView.findViewById(R.id.photo_layout).setOnClickListener(this);
		mainView.findViewById(R.id.Location_layout).setOnClickListener(this);
		mainView.findViewById(R.id.linkman_layout).setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_layout:
			((BaseFragmentActivity) getActivity()).camera();
			break;
		case R.id.photo_layout:
			isSendPic = true;
			album();
			break;
		case R.id.Location_layout:
			Intent locationIntent = new Intent(getActivity(), MyLocationActivity.class);
			// Started through the activity rather than the fragment, so request code 4 comes back
			// to the activity's onActivityResult.
			getActivity().startActivityForResult(locationIntent, 4);
			break;
		case R.id.linkman_layout:
			Intent intent = new Intent(getActivity(), SelectionContactsListActivity.class);
			// The "single_type" value under "type_key" tells SelectionContactsListActivity which
			// selection mode to use. The result comes back to the activity with request code 6.
			intent.putExtra("type_key", "single_type");
			getActivity().startActivityForResult(intent, 6); 
			break;
		}
	}

	public void album() {
		Intent picture = new Intent(getActivity(), AlbumActivity.class);
		getActivity().startActivity(picture);
	}

}
