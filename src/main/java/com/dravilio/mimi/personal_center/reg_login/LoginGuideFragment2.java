/*
 * Inflates loginguide2 and, in onActivityCreated, sizes imageView1 to the "width" and "height"
 * arguments. Those arguments are given as numeric strings and parsed to pixel ints, the same way
 * LoginGuideFragment does for its layout.
 */
package com.dravilio.mimi.personal_center.reg_login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.t20000.lvji.R;

public class LoginGuideFragment2 extends Fragment {

	private View viewRoot;//根布局
	private int mianW;
	private ImageView imageView;

	private int mianH;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.loginguide2, null);
		Bundle bundle = getArguments();
		// The arguments bundle must be set and hold both keys as parseable integers, or view
		// creation throws.
		mianW = Integer.parseInt(bundle.getString("width"));
		mianH = Integer.parseInt(bundle.getString("height"));
		return viewRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		imageView = (ImageView) viewRoot.findViewById(R.id.imageView1);
		// This runs after onCreateView, so viewRoot and the parsed sizes are already set.
		LinearLayout.LayoutParams login_viewpagerParams = new LinearLayout.LayoutParams(
				mianW, mianH);
		imageView.setLayoutParams(login_viewpagerParams);
	}

}
