/*
 * Shows a bottom-anchored menu of download actions whose buttons depend on which of five layouts
 * the caller picks. setContentID inflates the chosen layout, keeps it as mainView and wires only
 * the buttons that layout contains to one shared listener. A click dismisses the dialog, then
 * forwards the clicked view to the matching DownlaodDialogCallBack method, chosen by view id. Call
 * setContentID before the dialog is first shown, because onCreate installs mainView as the content
 * view. setLayoutParams separately docks the window to the bottom at full width.
 */
package com.dravilio.mimi.map.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dravilio.mimi.map.DownloadManageFragment;
import com.t20000.lvji.R;

/**
 * 类描述：下载管理弹出选择窗口
 */
public class DownloadManageDialog extends Dialog{

	  /**
	   * Layout resource id most recently passed to setContentID.
	   */
	  private  int id;
	  private  View mainView;
	  private  Button pause;
	  private  Button delete;
	  private  Button cancel;
	  private  Button continuDownload;
	  private  Button startUpdate;
	  private  Button restart_download;
	  DownloadManageFragment manager = null;
	  private Context context;
	  /**
	   * Set only by the three-argument constructor; when null, a button click just dismisses the
	   * dialog.
	   */
	  DownlaodDialogCallBack mDownlaodDialogCallBack = null;

	/**
	 * Leaves the callback null, so dialogs built this way only close on click.
	 */
	public DownloadManageDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	


	public DownloadManageDialog(Context context, int theme,DownlaodDialogCallBack mDownlaodDialogCallBack) {
		super(context, theme);
		this.context = context;
		this.mDownlaodDialogCallBack=mDownlaodDialogCallBack;
	}
	
	/**
	 * Runs when the dialog is first created, typically on the first show, and installs mainView
	 * again as the content.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainView);
	}
	
	public View getMainView(){
		 return mainView;
	}
	
	
	/**
	 * 设置界面样式
	 * @param id
	 */
	public void setContentID(int id){
		    // Inflated with no parent, so a fresh view tree replaces any earlier one on each call.
		    mainView = LayoutInflater.from(context).inflate(id, null);
		    this.id = id;
	        this.setContentView(mainView);
		// Each case looks up only the buttons its layout defines; delete and cancel exist in all
		// five, so every layout can at least delete or close. A layout id outside these cases is
		// still shown, but none of its buttons get listeners.
		switch (id) {
		case  R.layout.download_style1:
			pause = (Button) mainView.findViewById(R.id.dialog_pause);
			delete = (Button) mainView.findViewById(R.id.dialog_delete);
			cancel = (Button) mainView.findViewById(R.id.dialog_cancel);
	        pause.setOnClickListener(mOnClickListener);
	        delete.setOnClickListener(mOnClickListener);
	        cancel.setOnClickListener(mOnClickListener);
			break;
		case  R.layout.download_style2:
			continuDownload = (Button) mainView.findViewById(R.id.continue_download);
			delete = (Button) mainView.findViewById(R.id.dialog_delete);
			cancel = (Button) mainView.findViewById(R.id.dialog_cancel);
			continuDownload.setOnClickListener(mOnClickListener);
			delete.setOnClickListener(mOnClickListener);
			cancel.setOnClickListener(mOnClickListener);
			break;
		case  R.layout.download_style3:
			startUpdate = (Button) mainView.findViewById(R.id.start_update);
			delete = (Button) mainView.findViewById(R.id.dialog_delete);
			cancel = (Button) mainView.findViewById(R.id.dialog_cancel);
			startUpdate.setOnClickListener(mOnClickListener);
			delete.setOnClickListener(mOnClickListener);
			cancel.setOnClickListener(mOnClickListener);
			break;
		case  R.layout.download_style4:
			delete = (Button) mainView.findViewById(R.id.dialog_delete);
			cancel = (Button) mainView.findViewById(R.id.dialog_cancel);
			delete.setOnClickListener(mOnClickListener);
			cancel.setOnClickListener(mOnClickListener);
			// Only style4 offers a restart button.
			restart_download=(Button)mainView.findViewById(R.id.dialog_restart);
			restart_download.setOnClickListener(mOnClickListener);
			break;
		case  R.layout.download_style5:
			delete = (Button) mainView.findViewById(R.id.dialog_delete);
			cancel = (Button) mainView.findViewById(R.id.dialog_cancel);
			delete.setOnClickListener(mOnClickListener);
			cancel.setOnClickListener(mOnClickListener);
			break;
		}
	}
	
	
	
	private void deal(){
		switch (id) {
		default:
			return;
		}
	}

   /**
    * Shared by every wired button; because dispatch goes by view id, the same id means the same
    * callback in any layout.
    */
   private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dismissal happens before the switch, so even an id with no case closes the dialog.
			DownloadManageDialog.this.dismiss();
			
			switch (v.getId()) {
			case R.id.dialog_cancel:
				if(mDownlaodDialogCallBack!=null)
				mDownlaodDialogCallBack.cancel(v);
				break;
				
            case  R.id.dialog_pause:
            	if(mDownlaodDialogCallBack!=null)
            	mDownlaodDialogCallBack.pause(v);
				break;
				
            case  R.id.dialog_delete:
            	if(mDownlaodDialogCallBack!=null)
            	mDownlaodDialogCallBack.delete(v);
				break;
				
            case  R.id.continue_download:
            	if(mDownlaodDialogCallBack!=null)
            	mDownlaodDialogCallBack.continueDownload(v);
				break;
				
            case  R.id.start_update:
            	if(mDownlaodDialogCallBack!=null)
            	mDownlaodDialogCallBack.update(v);
				break;
				
            case R.id.dialog_restart:
            	if(mDownlaodDialogCallBack!=null)
            	mDownlaodDialogCallBack.reStart(v);
            	break;
			}
		}
	};
	
	
	/**
	 * styleID is applied as the window animation style; the window then sits at the screen bottom,
	 * matches the parent width and wraps its content height.
	 */
	public void  setLayoutParams(int styleID){
		 Window dialogWindow = this.getWindow();   
		 dialogWindow.setWindowAnimations(styleID);
         WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
         lp.gravity = Gravity.BOTTOM;   
         lp.width = WindowManager.LayoutParams.MATCH_PARENT;
         lp.height  = WindowManager.LayoutParams.WRAP_CONTENT;  
         dialogWindow.setAttributes(lp);   
	}
	
	/**
	 * Each method receives the button that was tapped.
	 */
	public interface DownlaodDialogCallBack {
		void cancel(View view);
		void pause(View view);
		void delete(View view);
		void continueDownload(View view);
		void update(View view);
		void reStart(View view);
	}
}
