/*
 * Declares the click and long-click callbacks for the home screen's function buttons, each
 * receiving the tapped View.
 */
package com.dravilio.mimi.custominterface;

import android.view.View;

public interface OnHomeFunctionBtnCallback {
	void OnAccostClick(View v);
	void OnAccostLongClick(View v);
	void OnSceneryClick(View v);
	void OnDiscoverClick(View v);
	void OnTripClick(View v);
}
