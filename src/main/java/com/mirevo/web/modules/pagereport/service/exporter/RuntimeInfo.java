package com.mirevo.web.modules.pagereport.service.exporter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import jet.datastream.JRObjectResult;

/**
 * What the components of one page export share. The exporter puts its settings in as values:
 * "imageDir" (File, where images are written), "imageURL" (the URL of that folder, ending with
 * "/"), "dhtmlImgPath" (the URL of the page images), "resolution" (Integer, pixels per inch of the
 * page, 96 by default), "adhoc" and "rsd" (Boolean), "dcblNames" and "convertInfo" (Maps by
 * instance name). The components keep their own values here too ("objMap", "validArea",
 * "index", "jplatform"...).
 */
public class RuntimeInfo {
	/** Screen resolution, at which chart images are drawn. */
	private static final int SCREEN_RESOLUTION = 96;

	private HashMap values = new HashMap();
	/**
	 * -1 means no resolution is saved.
	 */
	private int savedResolution = -1;
	/**
	 * One counter serves both object IDs and image names: the first object gets "1", then the next
	 * image is img2.png.
	 */
	private int seq = 0;

	public Object get(String key) {
		return values.get(key);
	}

	public Object put(String key, Object value) {
		return values.put(key, value);
	}

	/**
	 * Pixels per inch the components convert report units at.
	 */
	public int getResolution() {
		Integer resolution = (Integer) values.get("resolution");
		return resolution == null ? SCREEN_RESOLUTION : resolution.intValue();
	}

	/**
	 * Switches to the screen resolution until restoreResolution.
	 */
	public void setupResolution() {
		// Calling this twice before restoring saves 96 the second time, and the earlier value is
		// lost.
		savedResolution = getResolution();
		values.put("resolution", Integer.valueOf(SCREEN_RESOLUTION));
	}

	public void restoreResolution() {
		// Without a setupResolution first, this does nothing.
		if (savedResolution > 0)
			values.put("resolution", Integer.valueOf(savedResolution));
		savedResolution = -1;
	}

	/**
	 * The ID of the object in this page: the same object always gets the same one.
	 */
	public synchronized String getDSId(JRObjectResult obj) {
		// Made on first use; whatever is put under "objMap" must be a BidiHashMap.
		BidiHashMap objMap = (BidiHashMap) values.get("objMap");
		if (objMap == null) {
			objMap = new BidiHashMap();
			values.put("objMap", objMap);
		}
		// Objects are found by equals and hashCode, so equal objects share one ID.
		String key = (String) objMap.getOKMap().get(obj);
		if (key == null) {
			key = String.valueOf(++seq);
			objMap.put(key, obj);
		}
		return key;
	}

	/**
	 * The CSS class of the object's own style.
	 */
	public String getCssName(JRObjectResult obj) {
		// The third object numbered gives "cs3".
		return "cs" + getDSId(obj);
	}

	/**
	 * The business-logic column names of the component's data container ("" when the exporter
	 * gave none).
	 */
	public String getDCBLNames(JRObjectResult obj, String instName) {
		Map names = (Map) values.get("dcblNames");
		Object value = names == null ? null : names.get(instName);
		return value == null ? "" : value.toString();
	}

	public boolean isAdHoc() {
		// Only Boolean.TRUE counts: the string "true" does not.
		return Boolean.TRUE.equals(values.get("adhoc"));
	}

	public boolean isRsd() {
		return Boolean.TRUE.equals(values.get("rsd"));
	}

	/**
	 * How an ad hoc component may be converted (to another chart type, a table...), or null.
	 */
	public String buildConvertInfo(JRObjectResult obj, String instName) {
		Map infos = (Map) values.get("convertInfo");
		Object value = infos == null ? null : infos.get(instName);
		return value == null ? null : value.toString();
	}

	/**
	 * Writes the image as PNG into the image folder and returns its URL.
	 */
	public synchronized String buildDynamicSrc(BufferedImage image) throws IOException {
		File dir = (File) values.get("imageDir");
		if (dir == null)
			throw new IOException("No image folder for the export.");
		dir.mkdirs();
		String name = "img" + (++seq) + ".png";
		ImageIO.write(image, "png", new File(dir, name));
		String url = (String) values.get("imageURL");
		// The name is appended directly, so "imageURL" must end with "/": "/img/" and img4.png
		// give "/img/img4.png". With no URL, only the name is returned.
		return (url == null ? "" : url) + name;
	}

	public String getDhtmlImgPath() {
		String path = (String) values.get("dhtmlImgPath");
		return path == null ? "" : path;
	}
}
