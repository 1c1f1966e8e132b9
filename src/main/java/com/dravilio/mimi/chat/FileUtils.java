/*
 * Reads an asset text file as UTF-8 and returns its lines in order. On IOException it prints the
 * trace and returns null instead, so callers must check for null. Both streams are closed on
 * either path.
 */
package com.dravilio.mimi.chat;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static List<String> getExpressionFile(Context context, String path) {
		List<String> list = new ArrayList<String>();
		try (InputStream in = context.getResources().getAssets().open(path);
				BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			String str = null;    
			while( (str = br.readLine()) != null )    
			{    
				list.add(str);
			}  
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
