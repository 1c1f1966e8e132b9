/*
 * Shows the expression panel: it inflates its layout, puts a DefaultExpressionFragment into
 * expression_content, and replaces that child fragment whenever the radio group selection changes
 * to the default, second or recent set. Each tab switch builds a new child fragment and swaps it
 * in through the activity's support fragment manager. The send button forwards to the host
 * activity, which must implement SendListener because onAttach casts it.
 */
package com.dravilio.mimi.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dravilio.mimi.base.BaseFragment;
import com.t20000.lvji.R;

/**
 * 表情主页
 */
public class ExpressionFragment extends BaseFragment{
	private RadioGroup radioGroup;
	DefaultExpressionFragment defaultExpressionFragment;
	SingleExpressionFragment mengLuExpressionFragment;
	RecentlyExpressionFragment recentlyExpressionFragment;
	private Button send ;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied; mainView
		// must be assigned before initView, which finds its views on it.
		mainView = LayoutInflater.from(getActivity()).inflate(R.layout.expression, null);
		initView();
		return mainView;
	}
	
	SendListener listener;
	
	public interface SendListener {
		void OnSend();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host activity that does not implement SendListener fails here with ClassCastException,
		// before onCreateView runs.
		listener = (SendListener) activity;
	}

	
	 
	 public void initView() {
	        defaultExpressionFragment = new DefaultExpressionFragment();
	        // Shows the default set up front, since the check listener below only reacts to later
	        // selection changes.
	        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.expression_content, defaultExpressionFragment, "countenanceFragment").commit();

	        radioGroup = (RadioGroup) mainView.findViewById(R.id.radiogroup);
	        send = (Button) mainView.findViewById(R.id.send);
	        send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					listener.OnSend();
					
				}
			});

	        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(RadioGroup arg0, int arg1) {
	                // Reads the checked id from the group rather than from arg1; an id matching
	                // none of the three cases leaves the current child fragment in place.
	                switch (arg0.getCheckedRadioButtonId()) {
	                    case R.id.default_tx:
	                        defaultExpressionFragment = new DefaultExpressionFragment();
	                        getActivity().getSupportFragmentManager().beginTransaction()
	                                .replace(R.id.expression_content, defaultExpressionFragment, "defaultExpressionFragment").commit();
	                        break;
	                    case R.id.expression_lu:
	                    	mengLuExpressionFragment = new SingleExpressionFragment();
	                        getActivity().getSupportFragmentManager().beginTransaction()
	                                .replace(R.id.expression_content, mengLuExpressionFragment, "mengLuExpressionFragment").commit();
	                        break;
	                    case R.id.recently:
	                        recentlyExpressionFragment = new RecentlyExpressionFragment();
	                        getActivity().getSupportFragmentManager().beginTransaction()
	                                .replace(R.id.expression_content, recentlyExpressionFragment, "recentlyExpressionFragment").commit();
	                        break;
	                }
	            }
	        });
	    }
	
}
