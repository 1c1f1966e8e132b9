/*
 * Keeps a per-user list of recently used expressions in SharedPreferences, keyed by the id from
 * SaveUserUtil. savaChatEmojiInfo reads the list through getChatEmojiInfo, refreshes or inserts
 * the entry, caps it at twenty and writes it back as the list's toString text. getChatEmojiInfo
 * reads that text back into Expression objects through FDJsonUtil.toBean.
 */
package com.dravilio.mimi.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.util.SaveUserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/****
 * 最近表情本地保存
 */
public class ExpressionSP {
	
	public Context context;
	public SharedPreferences preferences;
	private static final String ChatEmoji = "chatemoji";
	
	
	public static ExpressionSP sharedpreferencesUtil = null;
	
	public ExpressionSP(Context ctx) {
		this.context = ctx.getApplicationContext();
		this.preferences = ctx
				.getSharedPreferences(ChatEmoji,
						Context.MODE_APPEND);
	}
	
	/**
	 * Returns the one cached instance; later calls ignore their context argument.
	 */
	public static ExpressionSP getInstance(Context ctx) {
		if (sharedpreferencesUtil == null) {
			sharedpreferencesUtil = new ExpressionSP(ctx);
		}
		return sharedpreferencesUtil;
	}
	
	/**
	 * 保存本地储存的表情
	 * @param emoji
	 */
	public void savaChatEmojiInfo(Expression emoji) {
		List<Expression> list = getChatEmojiInfo();
		boolean isAdd = true;
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				// A match by character only refreshes the stored entry's time and does not add the
				// passed object, so a character never appears twice; getCharacter() must be
				// non-null here.
				if(emoji.getCharacter().equals(list.get(i).getCharacter())){
					list.get(i).setTime(System.currentTimeMillis());
					isAdd = false;
					break;
				}
			}
			if(isAdd){
				if(list.size()<20){
					list.add(emoji);
				}else{
					// At the cap the list is sorted newest first, so removing the last element
					// drops the oldest: with twenty entries and a new character, the oldest goes
					// and the new one brings the count back to twenty.
					SortComparator sc = new SortComparator();
					Collections.sort(list, sc);
					list.remove(list.size()-1);
					list.add(emoji);
				}
			}
		} else {
			list.add(emoji);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(SaveUserUtil.getInstance(context).getUserId(), list.toString());
			editor.commit();
			System.out.println("list ===== " + list);
			return;
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SaveUserUtil.getInstance(context).getUserId(), list.toString());
		editor.commit();
		System.out.println("list =====1 " + list );
	}

	
	public List<Expression> getChatEmojiInfo() {
		String emojiInfos = preferences.getString(SaveUserUtil.getInstance(context).getUserId(), "[]");
		FDDebug.d("  emojiInfos =  " + emojiInfos);
		List<Expression> list = null;
		if (emojiInfos.equals("[]")) {
			list = new ArrayList<Expression>();
		} else {
			list = FDJsonUtil.toBean(emojiInfos, Expression.class);
		}
		return list;
	}
	
	 public class SortComparator implements Comparator   
	 {  
		 public int compare(Object arg0, Object arg1)   
	     {  
	         Expression s1 = (Expression) arg0;  
	         Expression s2 = (Expression) arg1;  
	         // Arguments are swapped so that larger times sort first, giving descending order.
	         return Long.compare(s2.getTime(), s1.getTime());  
	     }  
	 }
}
