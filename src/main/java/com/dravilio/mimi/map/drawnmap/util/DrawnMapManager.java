/*
 * Keeps the state of one scenic area's hand-drawn map as a single shared instance. It loads a JSON
 * config, either from an offline zip that it unpacks on a background thread (file mode) or passed
 * in directly (cache mode), and turns that JSON into map corners, routes, small spots, voice menus
 * and audio file paths. Per-user settings such as current language, voice type and activation live
 * in a MapInfoItem row keyed by scenic id, user id and map type "0". An init method must run
 * before the JSON getters, and the scenic id must be known before map info is read or saved.
 * Several results are cached lazily in fields, and destory or reset clears them between scenics.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;
import android.database.DatabaseUtils;
import android.location.Location;
import android.text.TextUtils;

import com.dravilio.fastdevelop.afinal.ACache;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.bean.json.BandScenicActivatePrice;
import com.dravilio.mimi.bean.json.ScenicSpotBean;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.drawnmap.bean.MapDialogItem;
import com.dravilio.mimi.map.drawnmap.bean.MapItem;
import com.dravilio.mimi.map.drawnmap.mapview.MapMark;
import com.dravilio.mimi.map.drawnmap.offline.MapInfoItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.route.Route;
import com.dravilio.mimi.map.drawnmap.route.RouteItem;
import com.dravilio.mimi.map.drawnmap.voice.LANSecond;
import com.dravilio.mimi.map.drawnmap.voice.Voice;
import com.dravilio.mimi.map.drawnmap.voice.VoiceItem;
import com.dravilio.mimi.map.drawnmap.voice.VoiceLanguages;
import com.dravilio.mimi.map.drawnmap.voice.VoiceType;
import com.dravilio.mimi.util.FileUtil;
import com.dravilio.mimi.util.SaveUserUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class DrawnMapManager extends OfflineContext {
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static DrawnMapManager drawnMapManager;
	private static final String zipSuffix = ".zip";
	/**
	 * Raw config JSON: "-1" before any init and "-2" after a failed file read; every JSON getter
	 * parses whatever string is here.
	 */
	private String json = "-1";
	private LoadResListener loadResListener;
	/**
	 * Full path of the downloaded package. zipName is its last path segment and names the folder
	 * that resource paths are built under.
	 */
	public String fileName;
	public String zipName;
	/**
	 * Becomes true once the package has been unzipped or was already present, and is the value
	 * reported through loadOver.
	 */
	private boolean isEnable;
	/**
	 * Corner locations are computed once from the JSON and reused until destory clears them.
	 */
	private Location leftLocation;
	private Location rightLocation;
	/**
	 * Small-spot voices and tip voices, each parsed on first use and then reused.
	 */
	private List<Voice> voices;
	private List<Voice> voices_tip;
	private boolean zipEnable = true;
	/**
	 * Stays none until an init runs, then file or cache; decides how spot icons are addressed and
	 * whether activation fields are parsed.
	 */
	private OfflinePackageManager.OfflinePackageType offlinePackageType = OfflinePackageManager.OfflinePackageType.none;
	private ACache aCache;
	/**
	 * Round-robin index for getTipVoice; starts at -1 so the first call uses index 0.
	 */
	private int tipPosition = -1;
	public List<ScenicSpotBean> scenicSpot;
	/**
	 * Filled from the "same_scenic_ticket" JSON object, only in cache mode.
	 */
	private BandScenicActivatePrice same_scenic_ticket;
	
	public void setSame_scenic_ticket(BandScenicActivatePrice same_scenic_ticket) {
		this.same_scenic_ticket = same_scenic_ticket;
	}
	public BandScenicActivatePrice getSame_scenic_ticket() {
		return same_scenic_ticket;
	}

	/**
	 * Private so that instances come only from getInstance; also opens a named ACache for this
	 * context.
	 */
	private DrawnMapManager(Context mContext) {
		super(mContext);
		aCache = ACache.get(mContext, "lvji");
	}

	/**
	 * Cached settings row for the current user and scenic; getMapInfo reloads it when the
	 * logged-in user changes.
	 */
	private MapInfoItem mapInfo;
	/**
	 * scenic_id and map_id come from setId/setMapId or are read lazily from the JSON.
	 */
	private String scenic_id;
	private String map_id;


	/**
	 * Forces map type "0", stamps the logged-in user and the scenic_id field (not getId()), caches
	 * the item and upserts it. Call setId or getId first, or the row is stored with a null scenic
	 * id. Exceptions are printed and swallowed.
	 */
	public void setMapInfo(MapInfoItem mapInfo) {
		try {
			//地图类型：0，手绘
			mapInfo.setMap_type("0") ; 
			mapInfo.setUser_id(SaveUserUtil.getInstance(getmContext()).getUserId());
			mapInfo.setScenic_id(scenic_id);
			this.mapInfo = mapInfo;
			updateOrAddForMapInfo(mapInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 更新或者添加地图信息数据
	 * @param mapInfoItem
	 */
	private void updateOrAddForMapInfo(MapInfoItem mapInfoItem) {
		List<MapInfoItem> isHadItem;
		// sqlEscapeString quotes each value, so scenic "12" and user "u1" give: scenic_id ='12'
		// and user_id='u1' and map_type="0". String.valueOf turns a null id into the text "null".
		String whereStr = "scenic_id =" + DatabaseUtils.sqlEscapeString(String.valueOf(mapInfoItem.getScenic_id()))
				+ " and user_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mapInfoItem.getUser_id()))
				+ " and map_type=\"0\"";
 
		isHadItem = DbUtil.getDbUtil(getmContext()).getFinalDb().findAllByWhere(MapInfoItem.class, whereStr);
		// With no matching row the item is inserted; otherwise every row matching the same clause
		// is updated.
		if (isHadItem == null
				|| getDbUtil().getFinalDb().findAllByWhere(MapInfoItem.class, whereStr).size() <= 0) {
			DbUtil.getDbUtil(getmContext()).getFinalDb().save(mapInfoItem);
		} else {
			DbUtil.getDbUtil(getmContext()).getFinalDb().update(mapInfoItem, whereStr);

		}
	}

	/**
	 * Returns the cached item only when it belongs to the currently logged-in user, otherwise
	 * queries by scenic_id and user and takes the first row. Returns null when nothing matches or
	 * the lookup throws.
	 */
	public MapInfoItem getMapInfo() {
		try {
			if (mapInfo != null && SaveUserUtil.getInstance(getmContext()).getUserId().equals(mapInfo.getUser_id())) {
				return mapInfo;
			}
			List<MapInfoItem> infoItems = DbUtil.getDbUtil(getmContext()).getAll(
					MapInfoItem.class,
					"scenic_id =" + DatabaseUtils.sqlEscapeString(String.valueOf(scenic_id))
							+ " and user_id="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(SaveUserUtil.getInstance(getmContext()).getUserId()))
							+ " and map_type=\"0\"");
			if (infoItems != null && infoItems.size() > 0) {
				mapInfo = infoItems.get(0);
				// The auto-guide default of "1" is set only in memory and is not written back to
				// the database.
				if(FDValidateUtil.isEmptyString(mapInfo.getIs_auto_guide())){
					mapInfo.setIs_auto_guide("1");
				}
				return mapInfo;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private String activatePrice;
	/**
	 * Flag kept for callers; nothing in this class reads it.
	 */
	private boolean isEnterIndoor;
	public void setEnterIndoor(boolean isEnterIndoor) {
		this.isEnterIndoor = isEnterIndoor;
	}
	
	public boolean isEnterIndoor() {
		return isEnterIndoor;
	}

	public void setActivatePrice(String activatePrice) {
		this.activatePrice = activatePrice;
	}
	public String getActivatePrice() {
		return activatePrice;
	}
	/**
	 * 判断是否需要激活
	 * @return
	 */
	public boolean needActivate(){
		MapInfoItem info = getMapInfo();
		if(info !=null && info.getNeed_activate() !=null && "1".equals(info.getNeed_activate())){
			if(info.getIs_activate() !=null && "1".equals(info.getIs_activate())){
				return false ;
			}
			return true ;
		}else{
			return false ;
		}
	}
	/**
	 * 初始化离线包数据
	 * 
	 * @param loadResListener
	 * @param fileName
	 *            本地下载离线包全路径
	 */
	public void init(LoadResListener loadResListener, String fileName) {
		this.loadResListener = loadResListener;
		this.fileName = fileName;
		zipName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
		offlinePackageType = OfflinePackageManager.OfflinePackageType.file;
		if (loadResListener != null)
			loadResListener.loadStart();// 开始解压
		new Thread() {
			public void run() {
				unzipPackage();
			}
		}.start();
	}

	/**
	 * 
	 * @param json
	 */
	public void init(String json) {
		offlinePackageType = OfflinePackageManager.OfflinePackageType.cache;
		this.json = json;
		loadJsonComplete();
		
	}
	/**
	 * Acts only in cache mode. When readJsonStr calls it during a file-mode load it does nothing,
	 * so activation price and ticket keep their previous values.
	 */
	private void loadJsonComplete(){
		if(offlinePackageType == OfflinePackageManager.OfflinePackageType.cache){
			setActivatePrice(FDJsonUtil.getString(json, "activation_money"));
			String content = FDJsonUtil.getString(json, "same_scenic_ticket");
			System.out.println("content");
			// An empty or missing ticket object clears any ticket left from an earlier load.
			if(FDValidateUtil.isEmptyString(content)){
				setSame_scenic_ticket(null);
			}else{
				setSame_scenic_ticket(FDJsonUtil.getBean(content, BandScenicActivatePrice.class));
			}
		}
	}

	/**
	 * Packages returned by getVoicePakcageList. getVoicePackagePath and iSVoicePackageExist search
	 * this list, so it must be non-null before they are called.
	 */
	public List<PackageItem> voicePackageList;

	/**
	 * 初始化并在后台解压语音离线包
	 * 
	 * @param scenicId
	 *            景区id
	 */

	public void initVoicePackage(String scenicId) {
		voicePackageList = getVoicePakcageList(scenicId);
		if (voicePackageList != null && voicePackageList.size() > 0) {
			final List<PackageItem> packages = new ArrayList<PackageItem>(voicePackageList);
			new Thread() {
				@Override
				public void run() {
					for (PackageItem mPackageItem : packages) {
						unzipVoicePackage(mPackageItem);
					}
				}
			}.start();
		}
	}

	/**
	 * Clears scenic-specific data. The voice list is emptied in place before being dropped, so any
	 * other holder of the same list also sees it empty.
	 */
	private void reset() {
		scenicSpot = null;
		mapInfo = null;
		scenic_id = null;
		map_id = null;
		if (voicePackageList != null)
			voicePackageList.clear();
		voicePackageList = null;
	}

	/**
	 * 获取当前使用离线包类型
	 * 
	 * @return
	 */
	public OfflinePackageManager.OfflinePackageType getType() {
		return offlinePackageType;
	}

	/**
	 * 检测文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	private boolean isExistsFile(String fileName) {
		File fileDir = new File(fileName);
		return fileDir.exists();
	}

	/**
	 * 解压离线包
	 */
	private void unzipPackage() {
		try {
			if (!isExistsFile(new StringBuilder(getUnZipPath()).append(zipName).toString())) {
				File fileDir = new File(getUnZipPath());
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// The target directory is created first so the extraction has somewhere to write.
				FDFileUtil.upZipFile(new File(fileName), getUnZipPath(), zipName);
				isEnable = true;
			} else {
				zipEnable = true;
				isEnable = true;
			}
			readJsonStr(new StringBuilder(getUnZipPath()).append(zipName).append("/json/").toString());
			if (loadResListener != null)
				loadResListener.loadOver(isEnable);

		} catch (Exception e) {
			if (loadResListener != null)
				loadResListener.loadOver(false);
			e.printStackTrace();
		}
	}

	/**
	 * 解压语音离线包
	 * 
	 * @param mPackageItem
	 */
	private void unzipVoicePackage(PackageItem mPackageItem) {
		try {
			if (mPackageItem == null || !"1".equals(mPackageItem.getPackage_type())) {
				return;
			}
			String name = getTarname(FileUtil.getNetworkUrl(mPackageItem.getOffline_package(), true));
			if (!isExistsFile(new StringBuilder(getUnZipPath()).append(name).toString())) {
				File fileDir = new File(getUnZipPath());
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				FDFileUtil.upZipFile(
						new File(getTarpath(FileUtil.getNetworkUrl(mPackageItem.getOffline_package(), true))),
						getUnZipPath(), name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得全部包解压路径
	 * 
	 * @return
	 */
	public String getPackagePath() {
		return new StringBuilder(getUnZipPath()).append(zipName).append("/").toString();
	}

	/**
	 * 获得语音包路径
	 * 
	 * @return
	 */
	public String getVoicePackagePath(Voice mVoice) {
		String zipName = "";
		for (PackageItem mPackageItem : voicePackageList) {
			if (mVoice.getLan_id().equals(mPackageItem.getLan_id())
					&& mVoice.getType_id().equals(mPackageItem.getType_id())) {
				zipName = getTarname(FileUtil.getNetworkUrl(mPackageItem.getOffline_package(), true));
				break;
			}
		}
		if (zipName.isEmpty()) {
			zipName = getTarname(FileUtil.getNetworkUrl(voicePackageList.get(0).getOffline_package(), true));
		}
		return new StringBuilder(getUnZipPath()).append(zipName).append("/").toString();
	}

	/**
	 * 检测语音包是否存在
	 * 
	 * @param mVoice
	 * @return
	 */
	public boolean iSVoicePackageExist(Voice mVoice) {
		boolean isExist = false;
		for (PackageItem mPackageItem : voicePackageList) {
			if (mVoice.getLan_id().equals(mPackageItem.getLan_id())
					&& mVoice.getType_id().equals(mPackageItem.getType_id())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * 提取json
	 * 
	 * @param dirPath
	 */
	public void readJsonStr(String dirPath) {
		File f = new File(dirPath);
		if (!f.exists()) {
			return;
		}
		File[] files = f.listFiles();// 列出所有文件
		if (files.length > 0) {
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(files[0]);
				// available() is taken as the file length, so the whole file is read in one
				// buffer.
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				json = EncodingUtils.getString(buffer, "UTF-8");
				loadJsonComplete();
			} catch (IOException e) {
				e.printStackTrace();
				json = "-2";
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The context from the first call is kept, and contexts passed in later calls are ignored.
	 */
	public static DrawnMapManager getInstance(Context mContext) {
		if (drawnMapManager == null)
			drawnMapManager = new DrawnMapManager(mContext);
		return drawnMapManager;
	}

	/**
	 * json, zipName and tipPosition are kept. Only the fields cleared here and in
	 * reset start over.
	 */
	public void destory() {
		// The guard is true once getInstance has run, which is the only way to obtain an instance.
		if (drawnMapManager != null) {
			reset();
			leftLocation = null;
			rightLocation = null;
			voices_tip = null;
			if (voices != null) {
				voices.clear();
				voices = null;
			}
		}
	}

	/**
	 * 获得背景图名称
	 * 
	 * @return
	 */
	public String getBgName() {
		if (json == null) {
			return null;
		}
		return FDJsonUtil.getString(FDJsonUtil.getString(FDJsonUtil.getString(json, "hand_painted_map"), "map"),
				"filename");
	}

	/**
	 * 获得当前景区id
	 * 
	 * @return
	 */
	public String getId() {
		if (scenic_id != null) {
			return scenic_id;
		}
		if (json == null) {
			return null;
		}
		scenic_id = FDJsonUtil.getString(json, "scenic_id");
		return scenic_id;
	}

	public void setId(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public void setMapId(String map_id) {
		this.map_id = map_id;
	}

	/**
	 * 获得当前背景图id
	 * 
	 * @return
	 */
	public String getMapId() {
		if (map_id != null) {
			return map_id;
		}
		if (json == null) {
			return null;
		}
		map_id = FDJsonUtil.getString(FDJsonUtil.getString(FDJsonUtil.getString(json, "hand_painted_map"), "map"),
				"map_id");
		return map_id;
	}

	/**
	 * 获得景区名称
	 * 
	 * @return
	 */
	public String getName() {
		if (json == null) {
			return null;
		}
		return FDJsonUtil.getString(json, "scenic_name");
	}

	/**
	 * 获得背景图左上角经纬度
	 * 
	 * @return
	 */
	public Location getLeftLocation() {
		if (json == null) {
			return null;
		}
		if (leftLocation != null) {
			return leftLocation;
		}
		String hand_painted_map = FDJsonUtil.getString(json, "hand_painted_map");
		leftLocation = new Location("MiMi");
		// 经
		double lon = FDDataUtils.getDouble(FDJsonUtil.getString(hand_painted_map, "left_top_lon"), 0);
		// 纬
		double lat = FDDataUtils.getDouble(FDJsonUtil.getString(hand_painted_map, "left_top_lat"), 0);
		leftLocation.setLatitude(lat);
		leftLocation.setLongitude(lon);
		return leftLocation;
	}

	/**
	 * 获得背景图右下角经纬度
	 * 
	 * @return
	 */
	public Location getRightLocation() {
		if (json == null) {
			return null;
		}
		if (rightLocation != null) {
			return rightLocation;
		}
		String hand_painted_map = FDJsonUtil.getString(json, "hand_painted_map");
		rightLocation = new Location("MiMi");
		// 经
		double lon = FDDataUtils.getDouble(FDJsonUtil.getString(hand_painted_map, "right_bottom_lon"), 0);
		// 纬
		double lat = FDDataUtils.getDouble(FDJsonUtil.getString(hand_painted_map, "right_bottom_lat"), 0);
		rightLocation.setLatitude(lat);
		rightLocation.setLongitude(lon);
		return rightLocation;
	}

	/**
	 * 判断当前坐标，是否在景区范围内
	 * 
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @return
	 */
	public boolean inScenic(double lon, double lat) {
		Location left = getLeftLocation();
		Location right = getRightLocation();
		if (lon >= left.getLongitude() && lon <= right.getLongitude() && lat <= left.getLatitude()
				&& lat >= right.getLatitude()) {
			return true;
		}
		return false;
	}

	/**
	 * 获得路线
	 * 
	 * @param hsaHead
	 *            是否存在一个头部节点
	 * @return
	 */
	public List<MapDialogItem> getRouteNames(boolean hsaHead) {
		List<MapDialogItem> list = new ArrayList<MapDialogItem>();
		List<Route> routes = FDJsonUtil.toBean(
				FDJsonUtil.getString(FDJsonUtil.getString(json, "hand_painted_map"), "route"), Route.class);
		if (routes != null) {
			if (hsaHead) {
				MapDialogItem m = new MapDialogItem();
				m.setText("");
				list.add(m);
			}
			for (Route route : routes) {
				MapDialogItem mapDialogItem = new MapDialogItem();
				mapDialogItem.setObject(route.getR_detail());
				mapDialogItem.setText(route.getR_name());
				list.add(mapDialogItem);
			}
		}
		return list;
	}

	/**
	 * 通过路线数据获得路线标记点
	 * 
	 * @param routeJson
	 * @return
	 */
	public List<MapMark> getRouteMapMarks(String routeJson) {
		// Each route point becomes a Coordinate mark at its integer x and y with its label.
		// Unparseable input returns null rather than an empty list.
		List<RouteItem> mapItems = FDJsonUtil.toBean(routeJson, RouteItem.class);
		if (mapItems != null) {
			List<MapMark> mapMarks = new ArrayList<MapMark>();
			for (RouteItem mapItem : mapItems) {
				mapMarks.add(new MapMark(null, getmContext(), FDDataUtils.getInteger(mapItem.getX()),
						FDDataUtils.getInteger(mapItem.getY()), 0, 0, mapItem.getText(),
						MapMark.MapMarkType.Coordinate));
			}
			return mapMarks;
		}
		return null;
	}

	/**
	 * 获得语音语言列表
	 * 
	 * @return
	 */
	public List<VoiceItem> getAllVoice() {
		List<VoiceItem> result = new ArrayList<VoiceItem>();
		List<VoiceLanguages> voiceLanguages = FDJsonUtil.toBean(FDJsonUtil.getString(json, "languages"),
				VoiceLanguages.class);
		if (voiceLanguages != null) {
			for (VoiceLanguages voiceLanguage : voiceLanguages) {
				if (voiceLanguage.getLan_second() != null) {
					List<LANSecond> lan_second = FDJsonUtil.toBean(voiceLanguage.getLan_second(), LANSecond.class);
					VoiceItem voiceItem;
					for (LANSecond lanSecond : lan_second) {
						voiceItem = new VoiceItem();
						voiceItem.setLan_icon(lanSecond.getLan_icon());
						voiceItem.setLan_id(lanSecond.getLan_id());
						voiceItem.setLan_name(lanSecond.getLan_name());
						voiceItem.setVoices(FDJsonUtil.toBean(lanSecond.getVoice_type(), VoiceType.class));
						result.add(voiceItem);
					}
				} else if (voiceLanguage.getVoice_type() != null) {
					VoiceItem voiceItem = new VoiceItem();
					voiceItem.setLan_icon(voiceLanguage.getLan_icon());
					voiceItem.setLan_id(voiceLanguage.getLan_id());
					voiceItem.setLan_name(voiceLanguage.getLan_name());
					voiceItem.setVoices(FDJsonUtil.toBean(voiceLanguage.getVoice_type(), VoiceType.class));
					result.add(voiceItem);
				}

			}
		}
		return result;
	}

	/**
	 * 获得语音列表
	 * 
	 * @param typeJson
	 *            若为null将获取一级
	 * @param level
	 *            当前等级,typeJson将根据等级获得步同结果
	 * @return
	 */
	public List<MapDialogItem> getVoiceTypeNames(String typeJson, int level) {
		List<MapDialogItem> list = new ArrayList<MapDialogItem>();
		MapDialogItem mapDialogItem;
		if (typeJson == null) {
			List<VoiceLanguages> voiceLanguages = FDJsonUtil.toBean(FDJsonUtil.getString(json, "languages"),
					VoiceLanguages.class);
			if (voiceLanguages != null) {
				for (VoiceLanguages voiceLanguage : voiceLanguages) {
					mapDialogItem = new MapDialogItem();
					if (voiceLanguage.getLan_second() != null) {
						mapDialogItem.setObject(voiceLanguage.getLan_second());
						mapDialogItem.setCurrentLevel(1);
					} else if (voiceLanguage.getVoice_type() != null) {
						mapDialogItem.setObject(voiceLanguage.getVoice_type());
						mapDialogItem.setCurrentLevel(2);
					} else {
						mapDialogItem.setLast(true);
					}
					mapDialogItem.setId(voiceLanguage.getLan_id());
					mapDialogItem.setText(voiceLanguage.getLan_name());
					mapDialogItem.setPic(new StringBuilder(getMainDir()).append(zipName).append("/")
							.append(voiceLanguage.getLan_icon()).toString());

					list.add(mapDialogItem);
				}
			}
		} else if (level == 1) {
			List<LANSecond> lan_second = FDJsonUtil.toBean(typeJson, LANSecond.class);
			if (lan_second != null) {
				for (LANSecond lanSecond : lan_second) {
					mapDialogItem = new MapDialogItem();
					if (lanSecond.getVoice_type() != null) {
						mapDialogItem.setObject(lanSecond.getVoice_type());
						mapDialogItem.setCurrentLevel(2);
					} else {
						mapDialogItem.setLast(true);
					}
					mapDialogItem.setId(lanSecond.getLan_id());
					mapDialogItem.setText(lanSecond.getLan_name());
					mapDialogItem.setPic(new StringBuilder(getMainDir()).append(zipName).append("/")
							.append(lanSecond.getLan_icon()).toString());
					list.add(mapDialogItem);
				}
			}

		} else if (level == 2) {
			List<VoiceType> voiceTypes = FDJsonUtil.toBean(typeJson, VoiceType.class);
			if (voiceTypes != null) {
				for (VoiceType voiceType : voiceTypes) {
					mapDialogItem = new MapDialogItem();
					// Voice types are always leaves, and their object is the plain type_id rather
					// than JSON.
					mapDialogItem.setLast(true);
					mapDialogItem.setObject(voiceType.getType_id());
					mapDialogItem.setText(voiceType.getType_name());
					mapDialogItem.setId(voiceType.getType_id());
					mapDialogItem.setPic(new StringBuilder(getMainDir()).append(zipName).append("/")
							.append(voiceType.getType_icon()).toString());

					list.add(mapDialogItem);
				}
			}

		}
		return list;
	}

	/**
	 * 总述voices
	 * 
	 * @return
	 */
	public String getSummarizeVoicePath() {
		List<Voice> voices = FDJsonUtil.toBean(
				FDJsonUtil.getString(FDJsonUtil.getString(json, "scenic_summarize"), "voices"), Voice.class);
		if (voices != null) {

			String result = "";
			for (Voice voice : voices) {
				MapInfoItem info = getMapInfo();
				if (info != null && voice.getType_id().equals(info.getCurrent_type_id())) {
					result = voice.getVoice();
				}
			}
			if (result.equals("") && voices.size() > 0) {
				result = voices.get(0).getVoice();
			}
			FDDebug.d("声音路径", "result" + result);
			return new StringBuilder(getMainDir()).append(zipName).append("/").append(result).toString();
		}
		return "";
	}

	/**
	 * 获得当前景区所有小景点
	 * 
	 * @return
	 */
	public List<MapItem> getAllMapItem() {
		List<MapItem> mapItems = FDJsonUtil.toBean(
				FDJsonUtil.getString(FDJsonUtil.getString(json, "hand_painted_map"), "small_scenic"), MapItem.class);
		FDDebug.d("小景点JSON::::::"
				+ FDJsonUtil.getString(FDJsonUtil.getString(json, "hand_painted_map"), "small_scenic"));
		if (mapItems != null) {
			for (MapItem mapItem : mapItems) {
				// 取区域中心点作为坐标
				mapItem.setX(FDDataUtils.getInteger(mapItem.getX1())
						+ Math.abs(FDDataUtils.getInteger(mapItem.getX1()) - FDDataUtils.getInteger(mapItem.getX2())) / 2.0f
						+ "");
				mapItem.setY(FDDataUtils.getInteger(mapItem.getY1())
						+ Math.abs(FDDataUtils.getInteger(mapItem.getY1()) - FDDataUtils.getInteger(mapItem.getY2())) / 2.0f
						+ "");
				if (getType() == OfflinePackageManager.OfflinePackageType.file) {
					mapItem.setSmall_scenic_icon(new StringBuilder(getUnZipPath()).append(zipName).append("/")
							.append(mapItem.getSmall_scenic_icon()).toString());
					FDDebug.d("小景点：：：" + mapItem.getSmall_scenic_icon());
				} else {
					mapItem.setSmall_scenic_icon(InterfaceUrls.BASE_FILE_URL
							+ mapItem.getSmall_scenic_icon());
				}
			}
			return mapItems;
		}
		return null;
	}
	
	/**
	 * Forces the next getScenicSpotBeanList call to parse the JSON again.
	 */
	public void  clearScenicSpot(){
		scenicSpot = null;
	}
	/**
	 * 获得相关景点
	 * @return
	 */
	public List<ScenicSpotBean> getScenicSpotBeanList() {
		if(scenicSpot == null ){
			String content = FDJsonUtil.getString(json , "associate_scenicSpot");
			if( TextUtils.isEmpty(content)){
				return scenicSpot ;
			}
			scenicSpot = FDJsonUtil.toBean(content, ScenicSpotBean.class);
		}
		return scenicSpot;
	}
	
	/**
	 * 根据小景点id获得语音
	 * 
	 * @param smallSecnicID
	 * @return
	 */
	public Voice getVoice(String smallSecnicID) {
		System.out.println("声音JSON::::::"
				+ FDJsonUtil.getString(FDJsonUtil.getString(json, "hand_painted_map"), "voices_small_scenic"));
		if (voices == null) {
			voices = FDJsonUtil.toBean(
					FDJsonUtil.getString(FDJsonUtil.getString(json, "hand_painted_map"), "voices_small_scenic"),
					Voice.class);
		}
		String result = "";
		if (voices != null && voices.size() != 0) {

			List<Voice> smallSecnicVoiceList = new ArrayList<Voice>();
			for (Voice voice : voices) {
				// Each parsed voice needs a non-null small_scenic_id for this comparison.
				if (voice.getSmall_scenic_id().equals(smallSecnicID)) {
					smallSecnicVoiceList.add(voice);
				}
			}
			if (smallSecnicVoiceList.size() == 0) {
				return null;
			}

			MapInfoItem info = getMapInfo();
			// 未选择语言时默认使用第一条语音的语言和类型
			if (info != null && TextUtils.isEmpty(info.getCurrent_lan_id())) {
				info.setCurrent_lan_id(smallSecnicVoiceList.get(0).getLan_id());
				info.setCurrent_type_id(smallSecnicVoiceList.get(0).getType_id());
				setMapInfo(info);
			}
			for (Voice voice : smallSecnicVoiceList) {
				if (info != null && voice.getType_id().equals(info.getCurrent_type_id())
						&& voice.getLan_id().equals(info.getCurrent_lan_id())) {

					System.out.println("voice::::::::" + voice.toString());
					result += voice.getVoice();
					FDDebug.d("从配置文件选语音" + result);
					return voice;
				}
			}
		}
		return null;
	}

	/**
	 * 获得提示音path
	 * 
	 * @return
	 */
	public String getTipVoice() {
		if (voices_tip == null)
			voices_tip = FDJsonUtil.toBean(
					FDJsonUtil.getString(FDJsonUtil.getString(json, "hand_painted_map"), "voices_tip"), Voice.class);
		String mainDir = new StringBuilder(getMainDir()).append(zipName).append("/").toString();
		List<String> resultAl = new ArrayList<String>();
		if (voices_tip != null && voices_tip.size() != 0) {
			MapInfoItem info = getMapInfo();
			if (info != null) {
				for (Voice voice : voices_tip) {
					if (voice.getType_id().equals(info.getCurrent_type_id())
							&& voice.getLan_id().equals(info.getCurrent_lan_id())) {
						resultAl.add(new StringBuilder(mainDir).append(voice.getVoice()).toString());
					}
				}
			}
			if (resultAl.size() > 0) {
				tipPosition++;
				// tipPosition keeps growing across calls and scenics, and the modulo keeps the
				// index within the current match count.
				return resultAl.get(tipPosition % resultAl.size());
			}

			return new StringBuilder(mainDir).append(voices_tip.get(0).getVoice()).toString();

		}
		return "";
	}

	/**
	 * 获得结束音path
	 * 
	 * @return
	 */
	public String getEndVoice() {
		List<Voice> voices = FDJsonUtil.toBean(
				FDJsonUtil.getString(FDJsonUtil.getString(json, "hand_painted_map"), "voices_end"), Voice.class);
		String result = new StringBuilder(getMainDir()).append(zipName).append("/").toString();
		if (voices != null && voices.size() != 0) {
			MapInfoItem info = getMapInfo();
			if (info != null) {
				for (Voice voice : voices) {
					if (voice.getType_id().equals(info.getCurrent_type_id())
							&& voice.getLan_id().equals(info.getCurrent_lan_id())) {
						return new StringBuilder(result).append(voice.getVoice()).toString();
					}
				}
			}

			if (voices.size() > 0) {
				return new StringBuilder(result).append(voices.get(0).getVoice()).toString();
			}

		}
		return "";
	}

	/**
	 * loadStart is called before unzipping on the thread that called init. loadOver is called from
	 * the unzip thread with isEnable on success or false when an exception was thrown.
	 */
	public interface LoadResListener {
		public void loadStart();

		public void loadOver(boolean isSucess);
	}
}
