/*
 * Shows the first tab of an attraction detail screen: header image, grade, name, price, phone,
 * address and intro text, two function buttons for the drawn map and audio guide, an offline
 * package download row and a popup of ticket prices from other sites. Data arrives through
 * refreshView, which may be called before the view exists; onCreateView then finds the views in
 * initDetailView and calls refreshView with the stored item. refreshDownloadView derives the
 * download row and the isSkipDownloading flag from OfflinePackageManager, and runs at first bind,
 * on resume and on matching download broadcasts. onClick routes taps to other screens, network
 * calls and the popup, all reading the shared item field.
 */
package com.dravilio.mimi.map;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.json.AttractionsDetailItemJS;
import com.dravilio.mimi.bean.json.OtherScenicTicketJS;
import com.dravilio.mimi.bean.json.OtherTicketJS;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.download.DownloadOfflineManageUtil;
import com.dravilio.mimi.download.DownloadStatusReceiver;
import com.dravilio.mimi.map.brtbeaconlocation.IndoorMapActivity;
import com.dravilio.mimi.map.collection.SceneryCommentary;
import com.dravilio.mimi.map.drawnmap.DrawnMapActivity;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.DownloadIndoorPackageUtil;
import com.dravilio.mimi.util.FileUtil;
import com.dravilio.mimi.util.GuideTipUtil;
import com.dravilio.mimi.util.Net.SceneryNetUitl;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.ObservableScrollView;
import com.nineoldandroids.view.ViewHelper;
import com.t20000.lvji.R;

import java.util.List;

/**
 * Serves as the click listener for every tappable view wired in initDetailView and as the scroll
 * callback of the ObservableScrollView, so onClick dispatches on the view id and onScrollChanged
 * receives each scroll offset.
 */
public class SceneryDetailTab1Fragment extends BaseFragment implements ObservableScrollView.Callbacks,
		View.OnClickListener
{
	/**
	 * Screen width in pixels, read in onCreate; the margins set in initDetailView are fractions of
	 * it over 320, so it must be set before that method runs.
	 */
	private int screenWidth;

	private ImageView icon_iv;
	private ImageView icon2_iv;
	private ImageView level_iv;
	private ObservableScrollView mScrollView;
	private ImageView inform_iv;
	private ImageView collect_iv;
	private ImageView share_iv;

	private LinearLayout title_ll, funtion_ll;
	private LinearLayout select_ll, content_ll, address_ll, telphone_ll,download_ll,
			inform_ll, collect_ll, share_ll;
	private ImageView drawing_map_iv, audio_guide_iv, round_iv,address_iv,telphone_iv;
	private TextView title_tv, drawing_map_tv, audio_guide_tv, content_tv,
			address_tv, telphone_tv, more_tv,ticket_tv,buy_tv,downloading_tv,download_tv;
	private LinearLayout scenery_detail_drawing_map_ll, scenery_detail_audio_guide_ll;
	private FrameLayout hodler, middle_fl;
	private RelativeLayout downloading_rl,download_item_rl;
	private ProgressBar progressPB;
	
	/**
	 * Becomes true only once refreshView has bound a non-null item to existing views; after that
	 * refreshView ignores new data, and the download receiver reacts only while it is true.
	 */
	private boolean isInit=false;
	/**
	 * Cached other-site ticket prices, fetched on the first ticket or buy tap and reused for every
	 * later tap; Myadapter reads it directly.
	 */
	OtherScenicTicketJS mOtherScenicTicketJS;
	DownloadOfflineManageUtil mDownloadOfflineManageUtil;

	/**
	 * Ticket price popup, built lazily on its first display and kept for reuse.
	 */
	PopupWindow pw;
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// Registered here and unregistered in onDestroy, so the receiver lives for the
			// fragment's whole lifetime rather than only while its view exists. All of these calls
			// share one try, so if one throws, the later ones do not run and screenWidth keeps its
			// default of 0.
			IntentFilter intentFilter =new IntentFilter("com.dravilio.download.receiver");
			getActivity().registerReceiver(mReceiver, intentFilter);
			mGuideTipUtil = new GuideTipUtil(getActivity());
			screenWidth = FDDisplayManagerUtil.getWidth(getActivity());
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onDestroy ()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The inflated view is kept across calls, so a recreated view reuses the same hierarchy;
		// initDetailView still runs each time to refind fields and rewire listeners.
		if (mainView == null)
		{
			mainView = inflater.inflate(R.layout.fragment_scenery_detail_tab1, null);
		}
		try
		{
			// The order matters: views must be found before refreshView can fill them, because
			// refreshView tests title_tv for null. Any exception is logged and the view is still
			// returned, possibly only partly bound.
			initDetailView(mainView);
			refreshView(item);
		} catch (Exception e)
		{
			FDDebug.d("e.getMessage():::::::::" + e.getMessage());
		}
		return mainView;
	}

	@Override
	public void onStart ()
	{
		super.onStart();
	}

	@Override
	public void onPause ()
	{
		super.onPause();
	}

	/**
	 * The attraction shown by this tab, set by refreshView and read by refreshDownloadView and the
	 * click handlers.
	 */
	AttractionsDetailItemJS item;

	/**
	 * Recomputes the download row's text, color and isSkipDownloading from the package list held
	 * by OfflinePackageManager; it runs at first bind, on resume and when a package of this
	 * attraction finishes downloading.
	 */
	public void refreshDownloadView()
	{
		// Returns without change when called before data or views exist, such as from onResume
		// when no item has arrived yet.
		if(item==null||download_ll==null||download_tv==null)
		{
			return ;
		}
		// A package size of zero or less hides the row entirely and leaves isSkipDownloading as it
		// was.
		if(FDDataUtils.getInteger(item.getOffline_package_size())<=0)
		{
			download_ll.setVisibility(View.GONE);
			return ;
		}else
		{
			download_ll.setVisibility(View.VISIBLE);
		}
		// Packages of this attraction already added to the manager; with none, control falls
		// through to the default download label below.
		List<PackageItem> addList=OfflinePackageManager.getOfflinePackageManager(getActivity()).getAddPakcageListbyId(item.getAttractions_id());
		if (addList != null && addList.size() > 0)
		{
			boolean isdownloading=false;
			double size=0;
			// Any item in state 1, 2, 4 or 5 marks the whole attraction as downloading; items in
			// state 0 or 3 add their size plus one to a running total, and other states are
			// ignored.
			for (PackageItem pitem : addList)
			{
				if ("1".equals(pitem.getState_type()) ||
						"2".equals(pitem.getState_type()) ||
						"4".equals(pitem.getState_type())||
						"5".equals(pitem.getState_type()))
				{
					isdownloading=true;
				}else if ("0".equals(pitem.getState_type()) ||
						"3".equals(pitem.getState_type())) {
					size+= FDDataUtils.getDouble(pitem.getSize())+1;
				}
			}
			// Downloading takes priority over the size check, so the row shows the downloading
			// text even when the totals would count as finished; the text color is not changed on
			// this path.
			if(isdownloading)
			{
				download_tv.setText(getString(R.string.downloading));
				isSkipDownloading = true;
				return ;
			}
			

			double allsize= FDDataUtils.getDouble(item.getOffline_package_size());
			// Example: offline size 100 with two packages of sizes 60 and 39 in state 0 or 3 gives
			// 61 + 40 = 101, which exceeds 100, so the row shows the finished text in gray; with
			// one package of size 60 the total of 61 stays below and the download label is shown.
			if(size>allsize)
			{
				download_tv.setText(getString(R.string.offline_finish));
				download_tv.setTextColor(getResources().getColor(R.color.gray));
				isSkipDownloading = true;
				return ;
			}
		}
		// Default path: a red label with the package size formatted by FileUtil.calculateSize;
		// isSkipDownloading false makes a tap open package selection instead of the offline list.
		download_tv.setText(getString(R.string.download_item_text,FileUtil.calculateSize(FDDataUtils.getInteger(item.getOffline_package_size()))));
		download_tv.setTextColor(getResources().getColor(R.color.red));
		isSkipDownloading = false;
	}

	/**
	 * Binds attraction data once; callers may invoke it before the view exists, in which case only
	 * item is stored.
	 */
	public void refreshView (AttractionsDetailItemJS itemJs)
	{
		try
		{
			// While not yet initialised, each call overwrites item, so the latest data wins; once
			// isInit is set, later calls change nothing.
			if (!isInit)
			{
				item = itemJs;
				// Data that comes before the views is shown when onCreateView builds them.
				if (itemJs != null && title_tv != null)
				{
					isInit=true;
					SetImageUtil.setViewImage(icon_iv, item.getSymbolpic(),
							getActivity());
					SetImageUtil.setLevel(level_iv, item.getGrade(), getActivity());
					title_tv.setText(item.getAttractions_name());
					ticket_tv.setText(getString(R.string.how_much, item.getPrice()));
					ticket_tv.setVisibility(View.VISIBLE);;
					buy_tv.setVisibility(View.VISIBLE);
					telphone_tv.setText(new StringBuilder().append(
							getResources().getString(R.string.phone)).append(" ")
							.append(item.getPhone()).toString());
					address_tv.setText(new StringBuilder().append(
							getResources().getString(R.string.address)).append(" ")
							.append(item.getAddress()).toString());
					content_tv.setText(item.getIntroVoice());
					// Indoor status "2" keeps the drawn map button disabled and routes the audio
					// guide button to indoor positioning instead of the list, matching the branch
					// taken in onClick.
					boolean isIndoor="2".equals(itemJs.getIndoor_status());
					if ("1".equals(itemJs.getExist_map())&&!isIndoor)
					{
						scenery_detail_drawing_map_ll.setEnabled(true);
						drawing_map_tv.setTextColor(Color.BLACK);
						ViewHelper.setAlpha(drawing_map_iv, 1);
						ViewHelper.setAlpha(drawing_map_tv, 1);
					}
					// The audio guide button is enabled either when sub scenic spots exist or for
					// indoor attractions, and its label switches between the two literal texts
					// accordingly.
					if ("1".equals(itemJs.getExist_sub_scenic())||isIndoor)
					{
						if("2".equals(itemJs.getIndoor_status()))
						{
							audio_guide_tv.setText("室内定位");
						}else {
							audio_guide_tv.setText("列表点播");
						}
						scenery_detail_audio_guide_ll.setEnabled(true);
						audio_guide_tv.setTextColor(Color.BLACK);
						ViewHelper.setAlpha(audio_guide_iv, 1);
						ViewHelper.setAlpha(audio_guide_tv, 1);
					}
					// Runs here so the download row is correct on the first bind, before any
					// onResume sees a bound item.
					refreshDownloadView();
					
					// Posted with a short delay so layout has placed the views and
					// getLocationOnScreen returns real positions. The tip is anchored at the drawn
					// map icon, and the third value is the distance from the top of the download
					// row to the bottom of the screen, clamped at zero when the row lies below the
					// screen.
					audio_guide_tv.postDelayed(new Runnable()
					{
						
						@Override
						public void run ()
						{
							int[] iconLocation=new int[2];
							int[] downloadLocation=new int[2];
							drawing_map_iv.getLocationOnScreen(iconLocation);
							download_ll.getLocationOnScreen(downloadLocation);
							mGuideTipUtil.tipDownloadPackage(iconLocation[0], iconLocation[1], Math.max(FDDisplayManagerUtil.getHeight(getActivity())-downloadLocation[1], 0));
						}
					}, 20);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private LinearLayout audio_guide_ll;
	private LinearLayout drawing_map_ll;
	/**
	 * Created with the fragment so it exists when onCreate registers it.
	 */
	private MDownloadReceiver mReceiver=new MDownloadReceiver();
	/**
	 * Finds the views, wires click listeners, sizes views through ParamsUtil and gives the two
	 * function buttons their disabled look; it runs on each onCreateView, even after refreshView
	 * has stopped binding data.
	 */
	private void initDetailView (View view)
	{
		hodler = (FrameLayout) view.findViewById(R.id.holder);
		icon_iv = (ImageView) view.findViewById(R.id.scenery_detail_icon_iv);
		icon2_iv = (ImageView) view.findViewById(R.id.scenery_detail_icon2_iv);
		level_iv = (ImageView) view.findViewById(R.id.scenery_detail_level_iv);
		mScrollView = (ObservableScrollView) view
				.findViewById(R.id.scenery_detail_ScrollView_sv);

		inform_iv = (ImageView) view.findViewById(R.id.scenery_detail_inform_iv);
		collect_iv = (ImageView) view.findViewById(R.id.scenery_detail_collect_iv);
		share_iv = (ImageView) view.findViewById(R.id.scenery_detail_share_iv);
		drawing_map_iv = (ImageView) view.findViewById(R.id.scenery_detail_drawing_map_iv);
		audio_guide_iv = (ImageView) view.findViewById(R.id.scenery_detail_audio_guide_iv);
		round_iv = (ImageView) view.findViewById(R.id.scenery_detail_round_iv);
		address_iv = (ImageView) view.findViewById(R.id.scenery_detail_address_iv);
		telphone_iv = (ImageView) view.findViewById(R.id.scenery_detail_telphone_iv);

		title_ll = (LinearLayout) view.findViewById(R.id.scenery_detail_title_ll);
		funtion_ll = (LinearLayout) view.findViewById(R.id.scenery_detail_funtion_ll);

		select_ll = (LinearLayout) view.findViewById(R.id.scenery_detail_select_rl);
		content_ll = (LinearLayout) view.findViewById(R.id.scenery_detail_content_ll);
		address_ll = (LinearLayout) view.findViewById(R.id.scenery_detail_address_ll);
		telphone_ll = (LinearLayout) view
				.findViewById(R.id.scenery_detail_telphone_ll);
		download_ll = (LinearLayout) view
				.findViewById(R.id.download_ll);
		inform_ll = (LinearLayout) view.findViewById(R.id.scenery_detail_inform_ll);
		collect_ll = (LinearLayout) view.findViewById(R.id.scenery_detail_collect_ll);
		share_ll = (LinearLayout) view.findViewById(R.id.scenery_detail_share_ll);
		scenery_detail_drawing_map_ll = (LinearLayout) view.findViewById(R.id.scenery_detail_drawing_map_ll);
		scenery_detail_audio_guide_ll = (LinearLayout) view.findViewById(R.id.scenery_detail_audio_guide_ll);

		ticket_tv = (TextView) view.findViewById(R.id.scenery_detail_ticket_tv);
		buy_tv = (TextView) view.findViewById(R.id.buy_tv);
		title_tv = (TextView) view.findViewById(R.id.scenery_detail_title_tv);
		drawing_map_tv = (TextView) view.findViewById(R.id.scenery_detail_drawing_map_tv);
		audio_guide_tv = (TextView) view.findViewById(R.id.scenery_detail_audio_guide_tv);
		content_tv = (TextView) view.findViewById(R.id.scenery_detail_content_tv);
		address_tv = (TextView) view.findViewById(R.id.scenery_detail_address_tv);
		telphone_tv = (TextView) view.findViewById(R.id.scenery_detail_telphone_tv);
		middle_fl = (FrameLayout) view.findViewById(R.id.scenery_detail_middle_fl);




		more_tv = (TextView) view.findViewById(R.id.scenery_detail_more_tv);
		downloading_rl=(RelativeLayout)view.findViewById(R.id.downloading_rl);
		download_item_rl=(RelativeLayout)view.findViewById(R.id.download_item_rl);
		downloading_tv=(TextView)view.findViewById(R.id.downloading_tv);
		download_tv=(TextView)view.findViewById(R.id.download_tv);
		progressPB=(ProgressBar)view.findViewById(R.id.progress_pb);

		more_tv.setOnClickListener(this);
		ticket_tv.setOnClickListener(this);
		buy_tv.setOnClickListener(this);
		inform_iv.setOnClickListener(this);
		collect_iv.setOnClickListener(this);
		share_iv.setOnClickListener(this);
		telphone_ll.setOnClickListener(this);
		address_ll.setOnClickListener(this);
		round_iv.setOnClickListener(this);
		scenery_detail_drawing_map_ll.setOnClickListener(this);
		scenery_detail_audio_guide_ll.setOnClickListener(this);
		download_ll.setOnClickListener(this);
		inform_ll.setOnClickListener(this);
		collect_ll.setOnClickListener(this);
		share_ll.setOnClickListener(this);
		// The function bar starts hidden; round_iv toggles it in onClick.
		funtion_ll.setVisibility(View.INVISIBLE);

		// 设置图像大小
		ParamsUtil.getInstance(getActivity()).setViewSize(icon_iv, 1440, 810);
		ParamsUtil.getInstance(getActivity()).setViewSize(icon2_iv,1440, 810);

		// setViewSize returns the layout params it applied, cast here to the parent's params type;
		// each cast must match the real parent layout of that view or it throws.
		LinearLayout.LayoutParams level_p=(LinearLayout.LayoutParams) ParamsUtil.getInstance(getActivity()).setViewSize(
				level_iv, 360, 54);
		// Margins scale with screen width: on a 1080 pixel wide screen, 1080*2/320 gives 6 after
		// integer division.
		level_p.topMargin=screenWidth*2/320;

		ParamsUtil.getInstance(getActivity()).setViewSize(share_iv, 106, 96);
		ParamsUtil.getInstance(getActivity()).setViewSize(collect_iv, 106, 96);
		ParamsUtil.getInstance(getActivity()).setViewSize(inform_iv, 106, 96);

		FrameLayout.LayoutParams middle_p=(FrameLayout.LayoutParams) ParamsUtil.getInstance(getActivity()).setViewSize(middle_fl, 1440, 351);
		middle_p.gravity=Gravity.TOP;
		middle_fl.setLayoutParams(middle_p);
		ParamsUtil.getInstance(getActivity()).setViewSize(hodler, 1440, 351);

		mScrollView.setCallbacks(SceneryDetailTab1Fragment.this);
		// onScrollChanged is rerun after every layout pass, so the middle bar keeps its place when
		// content changes size without any scroll.
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{

					@Override
					public void onGlobalLayout ()
					{
						onScrollChanged(mScrollView.getMScrollY());
					}
				});

		FrameLayout.LayoutParams select_p=(FrameLayout.LayoutParams) ParamsUtil.getInstance(getActivity()).setViewSize(
				select_ll, 1350, 162);
		// On a 1080 pixel wide screen this gives 5400/320 = 16.875, truncated to 16 pixels on each
		// side.
		select_p.rightMargin=screenWidth*5/320;
		select_p.leftMargin=screenWidth*5/320;
		select_p.gravity=Gravity.CENTER;
		select_ll.setLayoutParams(select_p);

		LinearLayout.LayoutParams address_iv_p=(LinearLayout.LayoutParams)ParamsUtil.getInstance(getActivity()).setViewSize(address_iv, 106, 96);
		address_iv_p.gravity=Gravity.CENTER_VERTICAL;
		address_iv_p.leftMargin=screenWidth*18/320;
		address_iv_p.rightMargin=screenWidth*4/320;
		LinearLayout.LayoutParams telphone_iv_p=(LinearLayout.LayoutParams)ParamsUtil.getInstance(getActivity()).setViewSize(telphone_iv, 106, 96);
		telphone_iv_p.gravity=Gravity.CENTER_VERTICAL;
		telphone_iv_p.leftMargin=screenWidth*18/320;
		telphone_iv_p.rightMargin=screenWidth*4/320;
		LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)ParamsUtil.getInstance(getActivity()).setViewSize(drawing_map_iv, 106, 96);
		LinearLayout.LayoutParams params1= (LinearLayout.LayoutParams)ParamsUtil.getInstance(getActivity()).setViewSize(audio_guide_iv, 106, 96);
		FrameLayout.LayoutParams round_p=(FrameLayout.LayoutParams)ParamsUtil.getInstance(getActivity()).setViewSize(round_iv, 270, 270);
		round_p.gravity=Gravity.CENTER;
		round_iv.setLayoutParams(round_p);

		// The content column is 300/320 of the screen width, for example 1012 pixels on a 1080
		// pixel screen, centered horizontally.
		LinearLayout.LayoutParams content_p=new LinearLayout.LayoutParams(screenWidth*300/320, LinearLayout.LayoutParams.WRAP_CONTENT);
		content_p.gravity=Gravity.CENTER_HORIZONTAL;
		content_ll.setLayoutParams(content_p);

		LinearLayout.LayoutParams funtion_p=(LinearLayout.LayoutParams) ParamsUtil.getInstance(getActivity()).setViewSize(
				funtion_ll, 1440, 162);
		funtion_p.topMargin=screenWidth*10/320;

		LinearLayout.LayoutParams more_detail_p=(LinearLayout.LayoutParams) ParamsUtil.getInstance(getActivity()).setViewSize(
				download_ll, 1350, 162);
		more_detail_p.gravity=Gravity.CENTER;
		more_detail_p.topMargin=screenWidth*18/320;

		LinearLayout.LayoutParams telphone_p=(LinearLayout.LayoutParams) ParamsUtil.getInstance(getActivity()).setViewSize(
				telphone_ll, 1350, 162);
		telphone_p.gravity=Gravity.CENTER_HORIZONTAL;
		telphone_p.topMargin=screenWidth*18/320;

		LinearLayout.LayoutParams address_p=(LinearLayout.LayoutParams)ParamsUtil.getInstance(getActivity()).setViewSize(
				address_ll, 1350, 162);
		address_p.gravity=Gravity.CENTER_HORIZONTAL;
		address_p.topMargin=screenWidth*18/320;
		address_p.bottomMargin=screenWidth*18/320;

		FrameLayout.LayoutParams title_p=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		title_p.leftMargin=screenWidth*10/320;
		title_p.topMargin=screenWidth*18/320;
		title_ll.setLayoutParams(title_p);

		// Both function buttons start disabled and dimmed; the block below enables them again from
		// item, because once isInit is set refreshView no longer runs its binding and a rebuilt
		// view would otherwise keep the disabled look.
		scenery_detail_drawing_map_ll.setEnabled(false);
		drawing_map_tv.setTextColor(Color.GRAY);
		ViewHelper.setAlpha(drawing_map_iv, 0.5f);
		ViewHelper.setAlpha(drawing_map_tv, 0.7f);
		scenery_detail_audio_guide_ll.setEnabled(false);
		audio_guide_tv.setTextColor(Color.GRAY);
		ViewHelper.setAlpha(audio_guide_iv, 0.5f);
		ViewHelper.setAlpha(audio_guide_tv, 0.7f);
		if (item != null)
		{
			if ("1".equals(item.getExist_map())&&!"2".equals(item.getIndoor_status()))
			{
				scenery_detail_drawing_map_ll.setEnabled(true);
				drawing_map_tv.setTextColor(Color.BLACK);
				ViewHelper.setAlpha(drawing_map_iv, 1);
				ViewHelper.setAlpha(drawing_map_tv, 1);
			}
			if ("1".equals(item.getExist_sub_scenic())||"2".equals(item.getIndoor_status()))
			{
				scenery_detail_audio_guide_ll.setEnabled(true);
				audio_guide_tv.setTextColor(Color.BLACK);
				ViewHelper.setAlpha(audio_guide_iv, 1);
				ViewHelper.setAlpha(audio_guide_tv, 1);
			}
		}

	}

	private int scrollY;
	/**
	 * Created in onCreate and used by the delayed tip in refreshView.
	 */
	GuideTipUtil mGuideTipUtil;

	@Override
	public void onScrollChanged (int scrollY)
	{
		// keep the middle bar from scrolling above the top of the holder
		this.scrollY = scrollY;
		// Example: with the holder top at 300, a scroll of 120 keeps the bar at 300, while a
		// scroll of 500 moves it to 500 so it follows the top of the visible area.
		ViewHelper.setTranslationY(middle_fl, Math.max(hodler.getTop(), scrollY));
	}

	/**
	 * Requests other-site ticket prices only while none are cached; a failed request shows nothing
	 * and a later tap tries again. The popup opens only through ticketView, once data is present.
	 */
	private void getOtherTickets(final View v)
	{
		try
		{
			if(mOtherScenicTicketJS==null)
			{
				// item is dereferenced here; with no item the exception is caught below and
				// nothing is shown.
				SceneryNetUitl.getSceneryTicketsFromOther(getActivity(), item.getAttractions_id(), new OnNetResultListener()
				{
					
					@Override
					public void onSuccess (String sender, String result)
					{
						// The prices sit under the "content" key of the response JSON.
						String content =FDJsonUtil.getString(result, "content");
						mOtherScenicTicketJS=FDJsonUtil.getBean(content, OtherScenicTicketJS.class);
						if(v!=null)
						{
							ticketView(v);
						}
					}
					
					@Override
					public void onFailed (String sender, String result)
					{
						
					}
				});
			}else
			{
				if(v!=null)
				{
					ticketView(v);
				}
			}
			
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Shows the price popup under v, building it and its adapter on the first call. If the popup
	 * is already visible a tap does nothing, and with no prices a toast is shown instead.
	 */
	private void ticketView(View v)
	{
		if(pw==null)
		{
			View pwview=LayoutInflater.from(getActivity()).inflate(R.layout.menu_ticket, null);
			ListView lv=(ListView)pwview.findViewById(R.id.listview);
			myadapter=new Myadapter();
			lv.setAdapter(myadapter);
			pw=new PopupWindow(pwview);
			pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable together with outside-touchable lets a touch outside the popup
			// dismiss it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setOutsideTouchable(true);
			
		}
		if(!pw.isShowing())
		{
			if(myadapter.getCount()>0)
			{
				// The adapter reads the cached bean directly, so notifying refreshes the rows
				// after a new fetch.
				myadapter.notifyDataSetChanged();
				pw.showAsDropDown(v);
			}else
			{
				FDToastUtil.show(getActivity(), "没找到其他网站票价");
			}
		}
	}
	@Override
	public void onDownMotionEvent ()
	{

	}

	@Override
	public void onUpOrCancelMotionEvent ()
	{

	}

	/**
	 * Dispatches each tap by view id; most handlers that open a screen for the attraction do
	 * nothing while item is still null.
	 */
	@Override
	public void onClick (View view)
	{

		switch (view.getId())
		{
		case R.id.scenery_detail_ticket_tv:
		case R.id.buy_tv:
			// Both the ticket and buy taps anchor the popup below buy_tv.
			getOtherTickets(buy_tv);
			break;
		case R.id.scenery_detail_inform_ll:
			if (item != null)
			{
				Intent intent = new Intent(getActivity(), InformActivity.class);
				
				intent.putExtra("reportId",item.getAttractions_id());
				intent.putExtra("reportType","3");
				getActivity().startActivity(intent);
			}

			break;
		case R.id.scenery_detail_collect_ll:
		{
			// Login is checked first, and only a logged-in user sends the favorite request; the
			// statistics event is counted even when item is null.
			if (!SaveUserUtil.needLogin(getActivity()))
			{
					UMengStatistticUtil.onEvent(getActivity(), "scenic_detail_collect");
				if (item != null)
				{
					collect(item.getAttractions_id());
				}
			}
		}

			break;
		case R.id.scenery_detail_share_ll:
			if (item != null)
			{
				ShareActivity.gotoShare(getActivity(), item.getSymbolpic(), item.getAttractions_name(), item.getDetail(), item.getIntroVoice());
			}
			break;
		case R.id.scenery_detail_more_tv:
			UMengStatistticUtil.onEvent(getActivity(), "scenic_detail_more_btn");
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			if (item != null)
			{
				intent.putExtra("title", new StringBuilder().append(item.getAttractions_name()).append("详情").toString());
				intent.putExtra("url", item.getDetail());
				getActivity().startActivity(intent);
			}
			break;
		case R.id.download_ll:
			// isSkipDownloading comes from refreshDownloadView: true while a package is
			// downloading or finished, so the tap opens the offline package screen; otherwise it
			// opens package selection for this attraction.
			if(isSkipDownloading)
			{
				UMengStatistticUtil.onEvent(getActivity(), "discover_offline_package");
				Intent offLine = new Intent(getActivity(), com.dravilio.mimi.offlinepackage.DownloadOffLineActivity.class);
				offLine.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getActivity().startActivity(offLine);
				
			}else {
				UMengStatistticUtil.onEvent(getActivity(), "scenic_detail_download");
				if (item!=null)
				{
					SelectOffLinePackageActivity.gotoActivity(getActivity(), item.getAttractions_id(), item.getAttractions_name(), item.getOffline_package_size(), "", false);
				}	
			}
			
			break;
		case R.id.scenery_detail_telphone_ll:
			UMengStatistticUtil.onEvent(getActivity(), "scenic_detail_phone");
			if (item != null)
			{
				// Opens the dialer with the number filled in; ACTION_DIAL does not place the call
				// itself.
				Uri telUri = Uri.parse("tel:"+item.getPhone());  
				Intent intent2 = new Intent(Intent.ACTION_DIAL, telUri);                
				startActivity(intent2); 
			}
			break;
		case R.id.scenery_detail_address_ll:
			UMengStatistticUtil.onEvent(getActivity(), "scenic_detail_address");
			if (item != null)
			{
				Intent intentshui = new Intent(getActivity(), MyPostion.class);
				intentshui.putExtra("lon", item.getLon());
				intentshui.putExtra("lat", item.getLat());
				intentshui.putExtra("address", item.getAddress());
				startActivity(intentshui);
			}
			break;
		// The map screen starts even when item is null, just without an attraction id; the cast
		// after it requires the host activity to be AttractionsDetail.
		case R.id.scenery_detail_drawing_map_ll:
			UMengStatistticUtil.onEvent(getActivity(), "scenic_detail_auto_play");
			Intent intent_h = new Intent(getActivity(), DrawnMapActivity.class);
			if (item != null)
			{
				intent_h.putExtra("attraction_id", item.getAttractions_id());
			}
			getActivity().startActivity(intent_h);
			((AttractionsDetail) getActivity()).setClosePlayer();

			break;
		case R.id.scenery_detail_audio_guide_ll:
			
			UMengStatistticUtil.onEvent(getActivity(), "scenic_detail_list_point_play");
			if (item != null)
			{
				// Indoor attractions download their indoor package first and open the indoor map
				// on success; others open the list commentary, where the host activity must
				// likewise be AttractionsDetail for the cast.
				if ("2".equals(item.getIndoor_status()))
				{
					
					downloadIndoorOfflinePackage();
				} else
				{
					SceneryCommentary.startSceneryCommentary(getActivity(), getResources().getString(R.string.list_play), item.getAttractions_id(), "list_play");
					((AttractionsDetail) getActivity()).setClosePlayer();
				}
			}
			break;
		case R.id.scenery_detail_round_iv:
			// Toggles the function bar; the statistics event counts only openings.
			if (funtion_ll.getVisibility() == View.INVISIBLE)
			{
				funtion_ll.setVisibility(View.VISIBLE);
					UMengStatistticUtil.onEvent(getActivity(), "scenic_detail_lvji_btn");
			} else
			{
				funtion_ll.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
	
	/**
	 * True from the first start or progress callback until finishDownload, so taps during an
	 * indoor download do not start another.
	 */
	boolean isDownloading;
	/**
	 * Starts an indoor package download unless one is reported as in progress.
	 */
	private void downloadIndoorOfflinePackage()
	{
		if (!isDownloading)
		{
			DownloadIndoorPackageUtil.startDownload(getActivity(), new DownloadIndoorPackageUtil.DownloadListener()
			{
				
				@Override
				public void startDownload (PackageItem packageItem)
				{
					isDownloading=true;
				}
				
				@Override
				public void loading (PackageItem packageItem, int progress)
				{
					isDownloading=true;
				}
				
				@Override
				public void finishDownload (PackageItem packageItem,
						boolean isSuccess)
				{
					isDownloading=false;
					// The indoor map opens only after a successful download, for the attraction id
					// carried by the package item.
					if (isSuccess)
					{
						IndoorMapActivity.gotoActivity(getActivity(), packageItem.getAttractions_id(), "", true, false);
					}
				}
			});
		}
	}
	
	@Override
	public void onResume ()
	{
		super.onResume();
		// Download state can change while other screens are in front, so the row is recomputed
		// each time the fragment resumes.
		refreshDownloadView();
	}
	
	/**
	 * Written by refreshDownloadView and read by the download row tap.
	 */
	boolean isSkipDownloading;
	/**
	 * Posts a favorite request for the attraction with the stored token and user id; the fixed
	 * source and type values are sent as given.
	 */
	private void collect(String AttractionsId)
	{
		SaveUserUtil user = SaveUserUtil.getInstance(getActivity());
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.setHasFile(true);
		
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		
		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);
		ajaxParams.put("source", "2");
		ajaxParams.put("type","6");
		ajaxParams.put("id",AttractionsId);
		
		NetFactory.post(getActivity(), Api.Add_FAVORITES.api, ajaxParams, new NetCallBack<String>()
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				
				// Success is decided by the "ret" field after trimming; any other value shows no
				// toast, while a request failure shows the failure toast.
				String ret = FDJsonUtil.getString(t, "ret");
				if(ret.trim().equals("success")) {
					Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				}
			};
			
			@Override
			public void onFailed(String strMsg)
			{
				super.onFailed(strMsg);
				Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
			};
		});
	}


	/**
	 * Lists other-site ticket prices from the cached bean; it keeps no data of its own, so its
	 * rows follow mOtherScenicTicketJS.
	 */
	class Myadapter extends BaseAdapter
	{
		@Override
		public int getCount ()
		{
			// Zero rows when there is no data or no price list, which ticketView treats as nothing
			// found.
			return (mOtherScenicTicketJS!=null&&mOtherScenicTicketJS.getPrices()!=null)? mOtherScenicTicketJS.getPrices().size():0;
		}

		@Override
		public Object getItem (int position)
		{
			return null;
		}

		@Override
		public long getItemId (int position)
		{
			return 0;
		}

		@Override
		public View getView (final int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled row view and inflates only when none is given.
			if(convertView==null)
			{
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_other_ticket, null);
			}
			TextView name=(TextView) convertView.findViewById(R.id.name);
			TextView price=(TextView) convertView.findViewById(R.id.price);
			TextView come_from=(TextView) convertView.findViewById(R.id.come_from);
			// Every row shows the same scenic name from the bean, with the price and source taken
			// from the entry at position.
			name.setText(mOtherScenicTicketJS.getScenic_name());
			price.setText("¥"+((OtherTicketJS) mOtherScenicTicketJS.getPrices().get(position)).getPrice());
			come_from.setText(((OtherTicketJS) mOtherScenicTicketJS.getPrices().get(position)).getTicket_from());
			
			// Each bind sets a fresh listener, so a recycled row opens the link for its current
			// position, titled with the ticket source.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick (View view)
				{
					WebViewActivity.gotoWebViewActivity(getActivity(),
							((OtherTicketJS) mOtherScenicTicketJS.getPrices().get(position)).getTicket_from(),
							((OtherTicketJS) mOtherScenicTicketJS.getPrices().get(position)).getLink());
				}
			});
			return convertView;
		}
		
	}
	Myadapter myadapter;
	/**
	 * Receives the download broadcasts registered in onCreate; only success has an effect here.
	 */
	private class MDownloadReceiver extends DownloadStatusReceiver
	{

		@Override
		public void loading (String url, double percent)
		{
			
		}

		@Override
		public void success (String url)
		{
			// Reacts only after data is bound, and only when the finished URL belongs to a package
			// of this attraction, so downloads for other attractions leave the row alone.
			if (isInit&&item!=null)
			{
				PackageItem pitem=OfflinePackageManager.getOfflinePackageManager(getActivity()).getPakcageByUrl(url);
				if (pitem!=null&&pitem.getAttractions_id().equals(item.getAttractions_id()))
				{
					refreshDownloadView();
				}
					
			}
		}

		@Override
		public void failure (String url)
		{
			if (isInit&&item==null)
			{
				
					
			}
		}
		
	}
}
