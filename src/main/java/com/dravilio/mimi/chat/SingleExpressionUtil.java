package com.dravilio.mimi.chat;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大表情（萌鹿）：表在assets/single_expression.txt，每行“图片名,代码”，如“emotion_1,[萌鹿1]”。
 * 大表情消息里带的是代码，显示时换成图片。
 */
public class SingleExpressionUtil {

	private static final String EXPRESSION_FILE = "single_expression.txt";

	private static SingleExpressionUtil singleExpressionUtil;

	private List<Expression> expressions = new ArrayList<Expression>();
	private Map<String, Integer> symbolToId = new HashMap<String, Integer>();
	private boolean loaded;

	private SingleExpressionUtil() {
	}

	public static synchronized SingleExpressionUtil getInstace() {
		if (singleExpressionUtil == null) {
			singleExpressionUtil = new SingleExpressionUtil();
		}
		return singleExpressionUtil;
	}

	/**
	 * 读入大表情表（应用启动时调用一次）
	 */
	public synchronized void getFileText(Context context) {
		List<String> lines = FileUtils.getExpressionFile(context, EXPRESSION_FILE);
		if (lines == null) {
			return;
		}
		List<Expression> list = new ArrayList<Expression>();
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (String line : lines) {
			String[] parts = line.trim().split(",", 2);
			if (parts.length < 2) {
				continue;
			}
			int resId = context.getResources().getIdentifier(parts[0].trim(), "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Expression expression = new Expression();
			expression.setId(resId);
			expression.setCharacter(parts[1].trim());
			list.add(expression);
			map.put(expression.getCharacter(), resId);
		}
		expressions = list;
		symbolToId = map;
		loaded = true;
	}

	/**
	 * 全部大表情，按表里的顺序
	 */
	public List<Expression> getExpressionList(Context context) {
		load(context);
		return expressions;
	}

	/**
	 * 代码对应的图片资源id，不认得的代码为0
	 */
	public int getResId(String symbol, Context context) {
		load(context);
		Integer resId = symbolToId.get(symbol);
		return resId == null ? 0 : resId;
	}

	private void load(Context context) {
		if (!loaded) {
			getFileText(context);
		}
	}
}
