package com.dravilio.mimi.chat;

import android.content.Context;

import java.util.List;

/**
 * 大表情（萌鹿）：表在assets/single_expression.txt，每行“图片名,代码”，如“emotion_1,[萌鹿1]”。
 * 大表情消息里带的是代码，显示时换成图片。
 */
public class SingleExpressionUtil {

	private static final String EXPRESSION_FILE = "single_expression.txt";

	private static SingleExpressionUtil singleExpressionUtil;

	private final ExpressionUtil.Table table = new ExpressionUtil.Table(EXPRESSION_FILE);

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
	public void getFileText(Context context) {
		table.read(context);
	}

	/**
	 * 全部大表情，按表里的顺序
	 */
	public List<Expression> getExpressionList(Context context) {
		return table.getExpressions(context);
	}

	/**
	 * 代码对应的图片资源id，不认得的代码为0
	 */
	public int getResId(String symbol, Context context) {
		Integer resId = table.getResId(context, symbol);
		return resId == null ? 0 : resId;
	}
}
