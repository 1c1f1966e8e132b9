/*
 * Callbacks SearchEditText forwards: onKeyDown for the icon click or IME search action, plus its
 * three text watcher events.
 */
package com.dravilio.mimi.util.customview;

import android.text.Editable;

public interface SearchTextChangeListener {
	public void onKeyDown();

	public void onTextChanged(CharSequence s, int start, int before, int count);

	public void beforeTextChanged(CharSequence s, int start, int count, int after);

	public void afterTextChanged(Editable s);

}
