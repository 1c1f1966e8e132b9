package com.dravilio.mimi.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 应用内所有Fragment的基类
 **/
public class BaseFragment extends Fragment {
	/** 子类在onCreateView里加载并返回的根布局 */
	protected View mainView;

}
