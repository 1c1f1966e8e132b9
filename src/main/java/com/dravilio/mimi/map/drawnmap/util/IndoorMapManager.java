/*
 * Holds one indoor or scenic map package as a process-wide singleton. A caller first calls setId
 * so that isScenic and scenic_id are in place. It then calls either init(listener, fileName),
 * which unzips the package on a worker thread and parses the first file in its json folder, or
 * init(json), which parses the content synchronously. Either path selects one IndoorMapJS entry.
 * The getters then derive map corners, area centres, route marks and voice menus from that entry's
 * nested JSON strings. Per-user MapInfo is persisted in ACache under a key built from the scenic
 * id and user id, and destory clears the selection and lazily cached values.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;
import android.location.Location;

import com.dravilio.fastdevelop.afinal.ACache;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.bean.json.IndoorAreaLocationJS;
import com.dravilio.mimi.bean.json.IndoorMapJS;
import com.dravilio.mimi.bean.json.IndoorVoiceJS;
import com.dravilio.mimi.map.drawnmap.bean.MapDialogItem;
import com.dravilio.mimi.map.drawnmap.bean.MapInfo;
import com.dravilio.mimi.map.drawnmap.mapview.MapMark;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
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

public class IndoorMapManager extends OfflineContext {

	/**
	 * loadStart runs on the caller's thread before the worker starts; loadOver runs on the worker
	 * thread started by init, with true after a successful read and false when unpacking or
	 * reading throws.
	 */
	public static interface LoadResListener {
		public void loadOver(boolean success);

		public void loadStart();
	}

	/**
	 * Created by the first getInstance call and kept afterwards, so it holds the Context passed on
	 * that first call.
	 */
	private static IndoorMapManager indoorMapManager;

	/**
	 * The map entry chosen by init or readJsonStr; while it is null most getters return null or an
	 * empty list.
	 */
	IndoorMapJS mIndoorMapJS;

	private String map_id;

	private String scenic_id;
	private boolean isScenic;

	/**
	 * Top-left corner, built on the first getLeftLocation call and reused until destory clears it.
	 */
	private Location leftLocation;

	/**
	 * Bottom-right corner, cached the same way as leftLocation.
	 */
	private Location rightLocation;

	private boolean isEnable;

	private LoadResListener loadResListener;

	public String fileName;

	public String zipName;

	public List<PackageItem> voicePackageList;

	/**
	 * Set to "-2" when reading the JSON file throws an IOException.
	 */
	private String json = "-1";

	private MapInfo mapInfo;

	private boolean zipEnable = true;

	private List<Voice> voices;

	private static final String zipSuffix = ".zip";

	private OfflinePackageManager.OfflinePackageType offlinePackageType = OfflinePackageManager.OfflinePackageType.none;

	private int tipPosition = -1;

	/**
	 * Cache store named "lvji", opened once in the constructor; it holds the per-user MapInfo
	 * JSON.
	 */
	private ACache aCache;

	/**
	 * The field is assigned before persisting, so a serialization or cache failure is printed and
	 * swallowed while the in-memory value stays updated. Example key: isScenic true, scenic id
	 * "12", user "7" gives "indoor_infoscenic12_7".
	 */
	public void setMapInfo(MapInfo mapInfo) {
		try {
			this.mapInfo = mapInfo;

			aCache.put(
					("indoor_info" + (isScenic ? "scenic" : "") + scenic_id
							+ "_" + SaveUserUtil.getInstance(getmContext())
							.getUserId()), FDJsonUtil.toJSONString(mapInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads back the key written by setMapInfo. An empty stored string clears mapInfo to null; any
	 * exception leaves the previously held mapInfo as the return value.
	 */
	public MapInfo getMapInfo() {
		try {
			String mapStr = aCache.getAsString(("indoor_info" + (isScenic ? "scenic"
					: "") + scenic_id
					+ "_" + SaveUserUtil.getInstance(getmContext()).getUserId()));
			if (!mapStr.isEmpty())
				mapInfo = FDJsonUtil.getBean(mapStr, MapInfo.class);
			else
				mapInfo = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapInfo;
	}

	/**
	 * True only when need_activate is exactly "1" and is_activate is not "1". For example, need
	 * "1" with activate "0" gives true, and need "1" with activate "1" gives false; a missing
	 * MapInfo gives false.
	 */
	public boolean needActivate() {
		MapInfo mInfo = getMapInfo();
		if (mInfo == null
				|| mInfo.getNeed_activate() == null
				|| !"1".equals(mInfo.getNeed_activate())
				|| (mInfo.getIs_activate() != null && "1".equals(mInfo
				.getIs_activate())))
			return false;
		return true;
	}

	public void init(LoadResListener loadResListener, String fileName) {
		this.loadResListener = loadResListener;
		this.fileName = fileName;
		// zipName is the last path segment with its extension, e.g. "/sdcard/pkg/a.zip" gives
		// "a.zip"; the package is unpacked into getUnZipPath() plus that name.
		this.zipName = fileName.substring(fileName.lastIndexOf("/") + 1,
				fileName.length());

		this.offlinePackageType = OfflinePackageManager.OfflinePackageType.file;

		if (loadResListener != null)
			loadResListener.loadStart();

		// Unpacking and parsing run off the caller's thread; results reach the caller only through
		// loadOver.
		new Thread() {
			public void run() {

				unzipPackage();

			};
		}.start();
	}

	/**
	 * Same selection as readJsonStr but synchronous. If content is empty, or no entry matches,
	 * mIndoorMapJS keeps its previous value.
	 */
	public void init(String json) {
		offlinePackageType = OfflinePackageManager.OfflinePackageType.cache;

		String contentStr = FDJsonUtil.getString(json, "content");
		if (FDValidateUtil.isEmptyString(contentStr)) {
			return;
		}
		List<IndoorMapJS> maplist = FDJsonUtil.toBean(contentStr,
				IndoorMapJS.class);

		// Scenic mode takes the first entry of type "1"; otherwise it takes the first entry of
		// type "2" whose scenic id equals scenic_id, which must already be set by setId.
		for (IndoorMapJS item : maplist) {

			if (isScenic) {
				if ("1".equals(item.getScenic_type())) {
					mIndoorMapJS = item;
					break;
				}
			} else {
				if ("2".equals(item.getScenic_type())
						&& scenic_id.equals(item.getScenic_id())) {
					mIndoorMapJS = item;
					break;
				}
			}
		}
		loadJsonComplete();
	}

	private void loadJsonComplete() {

	}

	/**
	 * Clears the selection and cached ids only; the corner locations and voices stay until
	 * destory.
	 */
	private void reset() {
		mIndoorMapJS = null;
		mapInfo = null;
		scenic_id = null;
		map_id = null;
		if (voicePackageList != null)
			voicePackageList.clear();
		voicePackageList = null;

	}

	public OfflinePackageManager.OfflinePackageType getType() {
		return offlinePackageType;
	}

	private boolean isExistsFile(String fileName) {
		File fileDir = new File(fileName);
		return fileDir.exists();
	}

	/**
	 * Extraction is skipped when the target directory already exists, so an existing unpacked
	 * folder is reused as it is. In both branches the JSON is then read from its "json" subfolder.
	 */
	private void unzipPackage() {
		try {

			if (!isExistsFile(getUnZipPath() + zipName)) {

				File fileDir = new File(getUnZipPath());
				if (!fileDir.exists())
					fileDir.mkdirs();
				FDFileUtil.upZipFile(new File(fileName), getUnZipPath(),
						zipName);
				isEnable = true;
			} else {
				zipEnable = true;
				isEnable = true;
			}

			readJsonStr(getUnZipPath() + zipName + "/" + "json" + "/");
			if (loadResListener != null)
				loadResListener.loadOver(isEnable);

		} catch (Exception e) {

			if (loadResListener != null)
				loadResListener.loadOver(false);
			e.printStackTrace();
		}
	}

	/**
	 * Only packages whose package_type is "1" are extracted, into a folder named from the package
	 * URL; an existing folder of that name is left untouched, and errors are printed and
	 * swallowed.
	 */
	private void unzipVoicePackage(PackageItem mPackageItem) {
		try {
			if (mPackageItem == null
					|| !"1".equals(mPackageItem.getPackage_type()))
				return;
			String name = getTarname(FileUtil.getNetworkUrl(
					mPackageItem.getOffline_package(), true));
			System.out.println("name" + getUnZipPath() + name);
			if (!isExistsFile(getUnZipPath() + name)) {

				File fileDir = new File(getUnZipPath());
				if (!fileDir.exists())
					fileDir.mkdirs();
				FDFileUtil.upZipFile(
						new File(getTarpath(FileUtil.getNetworkUrl(
								mPackageItem.getOffline_package(), true))),
						getUnZipPath(), name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPackagePath() {
		return getUnZipPath() + zipName + "/";
	}

	/**
	 * dirPath must name a directory. Only the first file listListFiles returns is parsed, and the
	 * order of listFiles is not guaranteed, so the folder should hold a single JSON file.
	 */
	public void readJsonStr(String dirPath) {
		File f = new File(dirPath);
		if (!f.exists()) {
			return;
		}

		File[] files = f.listFiles();

		if (files.length > 0) {

			try {
				FileInputStream fin = new FileInputStream(files[0]);

				byte[] buffer;
				try {
					// The buffer is sized from available() and filled by one read before the
					// stream is closed in finally.
					int length = fin.available();

					buffer = new byte[length];
					fin.read(buffer);
				} finally {
					fin.close();
				}

				// The bytes are decoded as UTF-8 before the "content" array is extracted.
				String jsonStr = EncodingUtils.getString(buffer, "UTF-8");
				System.out.println("jsonStr:::::::" + jsonStr);
				String contentStr = FDJsonUtil.getString(jsonStr, "content");
				if (FDValidateUtil.isEmptyString(contentStr)) {
					return;
				}
				List<IndoorMapJS> maplist = FDJsonUtil.toBean(contentStr,
						IndoorMapJS.class);

				for (IndoorMapJS item : maplist) {

					if (isScenic) {
						if ("1".equals(item.getScenic_type())) {
							mIndoorMapJS = item;
							break;
						}
					} else {
						if ("2".equals(item.getScenic_type())
								&& scenic_id.equals(item.getScenic_id())) {
							mIndoorMapJS = item;
							break;
						}
					}
				}

				loadJsonComplete();
			} catch (IOException e) {
				e.printStackTrace();
				json = "-2";
			}
		}
	}

	private IndoorMapManager(Context mContext) {
		super(mContext);
		aCache = ACache.get(mContext, "lvji");
	}

	public static IndoorMapManager getInstance(Context mContext) {
		if (indoorMapManager == null) {
			indoorMapManager = new IndoorMapManager(mContext);
		}
		return indoorMapManager;
	}

	/**
	 * The singleton and its cache stay alive, so later use needs setId and init again to select a
	 * map.
	 */
	public void destory() {
		if (indoorMapManager != null) {
			reset();
			leftLocation = null;
			rightLocation = null;
			if (voices != null) {
				voices.clear();
				voices = null;
			}
		}
	}

	/**
	 * Follows two levels of JSON: indoor_map, then its "map" object, then "filename".
	 */
	public String getBgName() {
		return (mIndoorMapJS == null ? null : FDJsonUtil.getString(
				FDJsonUtil.getString(mIndoorMapJS.getIndoor_map(), "map"),
				"filename"));
	}

	/**
	 * When no id was set, the selected entry's scenic id is copied into scenic_id and returned on
	 * later calls.
	 */
	public String getId() {
		if (this.scenic_id != null) {
			return this.scenic_id;
		} else
			return (mIndoorMapJS == null ? null : (this.scenic_id = mIndoorMapJS
					.getScenic_id()));

	}

	public void setId(String scenic_id, boolean isScenic) {
		System.out.println("scenic_id:::::::::::" + scenic_id + "this::::"
				+ this);
		this.isScenic = isScenic;
		this.scenic_id = scenic_id;
	}

	public void setMapId(String map_id) {
		this.map_id = map_id;

	}

	/**
	 * Falls back to indoor_map's "map_id" and caches it, like getId.
	 */
	public String getMapId() {
		if (this.map_id != null) {
			return this.map_id;
		} else
			return (mIndoorMapJS == null ? null : (this.map_id = FDJsonUtil
					.getString(mIndoorMapJS.getIndoor_map(), "map_id")));

	}

	public String getName() {

		return (mIndoorMapJS == null ? null : FDJsonUtil.getString(
				mIndoorMapJS.getIndoor_map(), "scenic_name"));
	}

	public String getAreaDetail() {

		return (mIndoorMapJS == null ? null : mIndoorMapJS.getArea_details());
	}

	public Location getLeftLocation() {
		if (mIndoorMapJS == null)
			return null;
		if (leftLocation != null)
			return leftLocation;
		String indoorMap = mIndoorMapJS.getIndoor_map();
		leftLocation = new Location("MiMi");
		// Missing or unparsable coordinates become 0.0 through the default passed to getDouble.
		double lon = FDDataUtils.getDouble(
				FDJsonUtil.getString(indoorMap, "left_top_lon"), 0d);
		double lat = FDDataUtils.getDouble(
				FDJsonUtil.getString(indoorMap, "left_top_lat"), 0d);
		leftLocation.setLatitude(lat);
		leftLocation.setLongitude(lon);
		return leftLocation;
	}

	public Location getRightLocation() {
		if (mIndoorMapJS == null)
			return null;
		if (rightLocation != null)
			return rightLocation;
		String indoorMap = mIndoorMapJS.getIndoor_map();
		rightLocation = new Location("MiMi");
		double lon = FDDataUtils.getDouble(
				FDJsonUtil.getString(indoorMap, "right_bottom_lon"), 0d);
		double lat = FDDataUtils.getDouble(
				FDJsonUtil.getString(indoorMap, "right_bottom_lat"), 0d);
		rightLocation.setLatitude(lat);
		rightLocation.setLongitude(lon);
		return rightLocation;
	}

	/**
	 * Inclusive bounding-box test with the left corner as top-left and the right corner as
	 * bottom-right. With left (100, 30) and right (101, 29), the point lon 100.5, lat 29.5 is
	 * inside. A selected entry is required, because the corner getters return null without one.
	 */
	public boolean inScenic(double lon, double lan) {

		Location left = getLeftLocation();
		Location right = getRightLocation();

		return lon >= left.getLongitude() && lon <= right.getLongitude()
				&& lan <= left.getLatitude() && lan >= right.getLatitude();
	}

	/**
	 * Each RouteItem becomes a Coordinate mark at its integer x and y with its text. The method
	 * returns null when the content does not parse to a list.
	 */
	public List<MapMark> getRouteMapMarks(String content) {
		List<RouteItem> mapItems = FDJsonUtil.toBean(content, RouteItem.class);
		if (mapItems != null) {
			List<MapMark> mapMarks = new ArrayList<>();
			for (RouteItem mapItem : mapItems) {
				MapMark mapMark = new MapMark(
						null,
						getmContext(),
						FDDataUtils.getInteger(mapItem.getX()),
						FDDataUtils.getInteger(mapItem.getY()),
						0f,
						0f,
						mapItem.getText(),
						com.dravilio.mimi.map.drawnmap.mapview.MapMark.MapMarkType.Coordinate);
				mapMarks.add(mapMark);
			}
			return mapMarks;
		}
		return null;
	}

	/**
	 * Flattens the language tree. A language with lan_second yields one item per second-level
	 * entry; a language with only voice_type yields one item itself; a language with neither is
	 * skipped.
	 */
	public List<VoiceItem> getAllVoiceName() {
		List<VoiceItem> result = new ArrayList<>();
		if (mIndoorMapJS == null) {
			return result;
		}

		List<VoiceLanguages> voiceLanguages = FDJsonUtil.toBean(
				mIndoorMapJS.getLanguages(), VoiceLanguages.class);

		if (voiceLanguages != null) {
			for (VoiceLanguages voiceLanguage : voiceLanguages) {
				if (voiceLanguage.getLan_second() != null) {
					List<LANSecond> lan_second = FDJsonUtil.toBean(
							voiceLanguage.getLan_second(), LANSecond.class);
					for (LANSecond lanSecond : lan_second) {
						VoiceItem voiceItem = new VoiceItem();
						voiceItem.setLan_icon(lanSecond.getLan_icon());
						voiceItem.setLan_id(lanSecond.getLan_id());
						voiceItem.setLan_name(lanSecond.getLan_name());
						voiceItem.setVoices(FDJsonUtil.toBean(
								lanSecond.getVoice_type(), VoiceType.class));
						result.add(voiceItem);
					}
				} else if (voiceLanguage.getVoice_type() != null) {
					VoiceItem voiceItem = new VoiceItem();
					voiceItem.setLan_icon(voiceLanguage.getLan_icon());
					voiceItem.setLan_id(voiceLanguage.getLan_id());
					voiceItem.setLan_name(voiceLanguage.getLan_name());
					voiceItem.setVoices(FDJsonUtil.toBean(
							voiceLanguage.getVoice_type(), VoiceType.class));
					result.add(voiceItem);
				}
			}
		}
		return result;
	}

	/**
	 * Each call parses a fresh list, so prefixing the unpacked package path onto each voice file
	 * does not repeat across calls.
	 */
	public List<IndoorVoiceJS> getAllVoiceFile() {
		List<IndoorVoiceJS> result = new ArrayList<>();
		if (mIndoorMapJS == null) {
			return result;
		}

		List<IndoorVoiceJS> voiceList = FDJsonUtil.toBean(FDJsonUtil
				.getString(mIndoorMapJS.getIndoor_map(), "voices_area"),
				IndoorVoiceJS.class);
		if (voiceList == null) {
			return result;
		}

		for (IndoorVoiceJS item : voiceList) {
			item.setVoice(getUnZipPath() + zipName + "/" + item.getVoice());
		}

		return voiceList;
	}

	/**
	 * Builds one menu level at a time. A null json gives the top level from the languages. The
	 * caller passes back an item's object as json with its currentLevel: level 1 parses a
	 * lan_second list and level 2 parses a voice_type list. Items with no deeper data are marked
	 * last. Any other level with non-null json gives an empty list. Icon paths use getMainDir(),
	 * not getUnZipPath().
	 */
	public List<MapDialogItem> getVoiceTypeNames(String json, int level) {
		List<MapDialogItem> list = new ArrayList<>();

		if (json == null) {
			if (mIndoorMapJS == null) {
				return list;
			}
			List<VoiceLanguages> voiceLanguages = FDJsonUtil.toBean(
					mIndoorMapJS.getLanguages(), VoiceLanguages.class);
			if (voiceLanguages != null) {
				for (VoiceLanguages voiceLanguage : voiceLanguages) {
					MapDialogItem mapDialogItem = new MapDialogItem();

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
					mapDialogItem.setPic(getMainDir() + zipName + "/"
							+ voiceLanguage.getLan_icon());
					list.add(mapDialogItem);
				}
			}
		} else if (level == 1) {
			List<LANSecond> lan_second = FDJsonUtil.toBean(json,
					LANSecond.class);
			if (lan_second != null) {
				for (LANSecond lanSecond : lan_second) {
					MapDialogItem mapDialogItem = new MapDialogItem();
					if (lanSecond.getVoice_type() != null) {
						mapDialogItem.setObject(lanSecond.getVoice_type());
						mapDialogItem.setCurrentLevel(2);
					} else {
						mapDialogItem.setLast(true);
					}
					mapDialogItem.setId(lanSecond.getLan_id());
					mapDialogItem.setText(lanSecond.getLan_name());
					mapDialogItem.setPic(getMainDir() + zipName + "/"
							+ lanSecond.getLan_icon());
					list.add(mapDialogItem);
				}
			}
		} else if (level == 2) {
			List<VoiceType> voiceTypes = FDJsonUtil.toBean(json,
					VoiceType.class);
			if (voiceTypes != null) {
				for (VoiceType voiceType : voiceTypes) {
					MapDialogItem mapDialogItem = new MapDialogItem();
					mapDialogItem.setLast(true);

					mapDialogItem.setObject(voiceType.getType_id());
					mapDialogItem.setText(voiceType.getType_name());
					mapDialogItem.setId(voiceType.getType_id());
					mapDialogItem.setPic(getMainDir() + zipName + "/"
							+ voiceType.getType_icon());
					list.add(mapDialogItem);
				}
			}
		}

		return list;
	}

	/**
	 * Returns null without a selected entry; otherwise each area from indoor_map "areas" gets its
	 * centre written into x and y.
	 */
	public List<IndoorAreaLocationJS> getAllMapItem() {

		if (mIndoorMapJS == null) {
			return null;
		}
		List<IndoorAreaLocationJS> mapItems = FDJsonUtil.toBean(
				FDJsonUtil.getString(mIndoorMapJS.getIndoor_map(), "areas"),
				IndoorAreaLocationJS.class);
		FDDebug.d("小景点JSON::::::"
				+ FDJsonUtil.getString(mIndoorMapJS.getIndoor_map(), "areas"));
		if (mapItems != null) {
			for (IndoorAreaLocationJS mapItem : mapItems) {
				// centre of the area rectangle
				int x = FDDataUtils.getInteger(mapItem.getX1())
						+ Math.abs(FDDataUtils.getInteger(mapItem.getX1())
								- FDDataUtils.getInteger(mapItem.getX2())) / 2;
				int y = FDDataUtils.getInteger(mapItem.getY1())
						+ Math.abs(FDDataUtils.getInteger(mapItem.getY1())
								- FDDataUtils.getInteger(mapItem.getY2())) / 2;
				mapItem.setX(x + "");
				mapItem.setY(y + "");

				if (getType() == OfflinePackageManager.OfflinePackageType.file) {
				}
			}
		}
		return mapItems;
	}

	/**
	 * Picks the voice of a small scenic spot: the configured language/type
	 * first, then one matching a downloaded voice package, else the first one.
	 */
	public Voice getVoice(String smallSecnicID) {

		if (mIndoorMapJS == null)
			return null;
		// Parsed once from "voices_area" and reused until destory, even if the selection changes
		// through reset or init.
		if (voices == null)
			voices = FDJsonUtil.toBean(FDJsonUtil.getString(
					mIndoorMapJS.getIndoor_map(), "voices_area"), Voice.class);

		String result = "";
		if (voices != null && voices.size() != 0) {
			List<Voice> smallSecnicVoiceList = new ArrayList<>();

			// Each voice needs a non-null small_scenic_id, since equals is called on it.
			for (Voice voice : voices) {
				if (voice.getSmall_scenic_id().equals(smallSecnicID))
					smallSecnicVoiceList.add(voice);
			}

			if (smallSecnicVoiceList.size() == 0)
				return null;

			// First priority: the language and type saved in the user's MapInfo.
			MapInfo info = getMapInfo();
			for (Voice voice : smallSecnicVoiceList) {
				if (info != null && voice.getType_id().equals(info.getCurrent_type_id()) && voice.getLan_id().equals(info.getCurrent_lan_id())){
					result += voice.getVoice();
					FDDebug.d("从配置文件选语音"+result);
					return voice;
				}
			}

			// Packages are the outer loop, so the order of voicePackageList decides which
			// downloaded language wins. The result string only feeds the debug log.
			if (voicePackageList != null && voicePackageList.size() > 0) {
				for (PackageItem mPackageItem : voicePackageList)
					for (Voice voice : smallSecnicVoiceList) {
						if (voice.getType_id()
								.equals(mPackageItem.getType_id())
								&& voice.getLan_id().equals(
										mPackageItem.getLan_id())) {
							result += voice.getVoice();
							FDDebug.d("默认选择已经下载"+result);
							return voice;
						}
					}
			}

			// Falls back to the first voice listed for this spot.
			return smallSecnicVoiceList.get(0);
		}
		return null;

	}

}
