/*
 * Part of the stand-in for the app's backend server (mimiApp): the offline packages. At start it
 * builds each seeded package's zip from the seed's data and the files it names, in the layout the
 * app unzips: a base (0) or indoor (3) package holds json/<scenic_id>.json (the hand-drawn map
 * document, or {"content":[indoor maps]}) and the pictures and voices that document names at the
 * zip's root; a voice (1) package holds the voices of its language, voice type and quality.
 * The zips go to the writable folder and are served under fileResume/.
 */
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class Packages {

	static final String BASE = "0";
	static final String VOICE = "1";
	static final String INDOOR = "3";

	private final Backend backend;

	Packages(Backend backend) {
		this.backend = backend;
	}

	void build() throws IOException {
		for (JSONObject scenic : backend.data.scenics) {
			for (JSONObject pkg : Data.list(scenic, "packages")) {
				String name = "package_" + pkg.getString("offline_package_id") + "_v"
						+ Data.str(pkg, "offline_package_vcode") + ".zip";
				File zip = new File(backend.uploadDir, name);
				Set<String> files = new LinkedHashSet<String>();
				String json = null;
				if (BASE.equals(pkg.getString("package_type"))) {
					JSONObject doc = ScenicApi.handmap(scenic);
					json = JSON.toJSONString(doc, SerializerFeature.DisableCircularReferenceDetect);
					collectNames(doc, files);
				} else if (INDOOR.equals(pkg.getString("package_type"))) {
					JSONObject doc = new JSONObject(true);
					doc.put("content", scenic.getJSONArray("indoor_maps"));
					json = JSON.toJSONString(doc, SerializerFeature.DisableCircularReferenceDetect);
					collectNames(doc, files);
				} else {
					for (JSONObject voice : Data.list(ScenicApi.handmap(scenic).getJSONObject("hand_painted_map"),
							"voices_small_scenic")) {
						if (Data.str(voice, "lan_id").equals(Data.str(pkg, "lan_id"))
								&& Data.str(voice, "type_id").equals(Data.str(pkg, "type_id"))
								&& Data.str(voice, "quality").equals(Data.str(pkg, "quality"))) {
							files.add(voice.getString("voice"));
						}
					}
				}
				try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
					if (json != null) {
						out.putNextEntry(new ZipEntry("json/" + scenic.getString("scenic_id") + ".json"));
						out.write(json.getBytes(StandardCharsets.UTF_8));
						out.closeEntry();
					}
					for (String file : files) {
						File source = new File(backend.fileDir, file);
						if (!source.isFile()) {
							continue;
						}
						out.putNextEntry(new ZipEntry(file));
						try (FileInputStream in = new FileInputStream(source)) {
							out.write(Req.readAll(in));
						}
						out.closeEntry();
					}
				}
				pkg.put("offline_package", name);
				pkg.put("offline_package_size", String.valueOf(zip.length()));
			}
		}
	}

	/**
	 * Every value in the document that names a file of the shipped folder, but the sub-scenic
	 * voices, which are in the voice packages.
	 */
	private void collectNames(Object node, Set<String> names) {
		if (node instanceof JSONObject) {
			for (Map.Entry<String, Object> entry : ((JSONObject) node).entrySet()) {
				if (!entry.getKey().equals("voices_small_scenic")) {
					collectNames(entry.getValue(), names);
				}
			}
		} else if (node instanceof JSONArray) {
			for (Object value : (JSONArray) node) {
				collectNames(value, names);
			}
		} else if (node instanceof String && !((String) node).isEmpty() && ((String) node).indexOf('/') < 0
				&& new File(backend.fileDir, (String) node).isFile()) {
			names.add((String) node);
		}
	}

	/** A package as the app reads it (PackageItemJson); null when there is none. */
	static JSONObject item(JSONObject scenic, JSONObject pkg) {
		if (pkg == null) {
			return null;
		}
		JSONObject item = Data.copy(new JSONObject(true), pkg, "offline_package", "offline_package_id",
				"offline_package_vcode", "offline_package_size", "package_type", "quality", "lan_id", "lan_name",
				"type_id", "type_name");
		item.put("attractions_id", scenic.getString("scenic_id"));
		item.put("attractions_name", scenic.getString("scenic_name"));
		item.put("scenic_id", scenic.getString("scenic_id"));
		return item;
	}

	static JSONObject first(JSONObject scenic, String type) {
		for (JSONObject pkg : Data.list(scenic, "packages")) {
			if (type.equals(pkg.getString("package_type"))) {
				return pkg;
			}
		}
		return null;
	}
}
