/*
 * Holds a theme's metadata: name, descriptor, file, md5, fileSize and lastUpdate. It reads and
 * writes this as one JSON object in a file. loadFromFile reads the whole file as UTF-8 and hands
 * the parsed object to loadFromJsonObject. writeThemeInfo writes the same six keys, so its output
 * loads back. The state field is neither read nor written.
 */
package com.melmetro.android.game.linkup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

class ThemeInfo {
	public String name;
	public String descriptor;
	public String file;
	public String md5;
	public String lastUpdate;
	public int fileSize;
	public int state;
	
	/**
	 * Returns null when the file does not exist or when any read or parse step throws; errors are
	 * only printed.
	 */
	public static ThemeInfo loadFromFile(String file_path) {
		File file= new File(file_path);
		ThemeInfo info = null;
		
		try {
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				byte[] buf = new byte[1024];
				int count;
				ByteArrayBuffer content = new ByteArrayBuffer(1024);
				while((count = in.read(buf)) != -1) {
					content.append(buf, 0, count);
				}
				String s = new String(content.toByteArray(), "utf-8");
				in.close();
				JSONObject obj = new JSONObject(s);
				info = loadFromJsonObject(obj);
			}
		} catch (Exception e) {e.printStackTrace();}		
		
		return info;
	}
	
	/**
	 * All six keys are required: one missing or mistyped key makes the whole result null rather
	 * than a partly filled object.
	 */
	public static ThemeInfo loadFromJsonObject(JSONObject o) {
		ThemeInfo info = new ThemeInfo();
		
		try {
			info.name = o.getString("name");
			info.descriptor = o.getString("descriptor");
			info.file = o.getString("file");
			info.md5 = o.getString("md5");
			info.fileSize = o.getInt("fileSize");
			info.lastUpdate = o.getString("lastUpdate");
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		
		return info;
	}
	
	/**
	 * Overwrites f with a single-line JSON object; any error is printed and swallowed, so the
	 * caller cannot tell whether the write succeeded.
	 */
	public void writeThemeInfo(File f) {
		JSONObject o = new JSONObject();
	
		try {
			o.put("name", name);
			o.put("descriptor", descriptor);
			o.put("file", file);
			o.put("md5", md5);
			o.put("fileSize", fileSize);
			o.put("lastUpdate", lastUpdate);	
			String buf = o.toString();
			
			FileOutputStream stream = new FileOutputStream(f);
			try {
				stream.write(buf.getBytes());
			} finally {
				stream.close();
			}
		} catch (Exception e) {e.printStackTrace();}
		
	}
}
