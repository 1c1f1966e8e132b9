package com.dravilio.mimi.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dravilio.fastdevelop.utils.FDUnitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：表情表在assets/expression.txt，每行“图片名,代码”，如“expression_00,[微笑]”。
 * 文本里的代码显示成对应的图片，发出的表情记入最近使用。
 */
public class ExpressionUtil {

	private static final String EXPRESSION_FILE = "expression.txt";
	private static final Pattern CODE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	// 表情图片在文字里的边长（dp）
	private static final int FACE_SIZE_DP = 20;

	private static ExpressionUtil expressionUtil;

	private final Table table = new Table(EXPRESSION_FILE);

	private ExpressionUtil() {
	}

	public static synchronized ExpressionUtil getInstace() {
		if (expressionUtil == null) {
			expressionUtil = new ExpressionUtil();
		}
		return expressionUtil;
	}

	/**
	 * 读入表情表（应用启动时调用一次）
	 */
	public void getFileText(Context context) {
		table.read(context);
	}

	/**
	 * 全部默认表情，按表里的顺序
	 */
	public List<Expression> getExpressionList(Context context) {
		return table.getExpressions(context);
	}

	/**
	 * 把文本里认得的表情代码换成图片
	 */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannableString = new SpannableString(text == null ? "" : text);
		Matcher matcher = CODE_PATTERN.matcher(spannableString);
		while (matcher.find()) {
			Integer resId = table.getResId(context, matcher.group());
			if (resId != null) {
				spannableString.setSpan(getImageSpan(context, resId), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 一个表情：代码文字上盖着它的图片
	 */
	public SpannableString addFace(Context context, int resId, String character) {
		SpannableString spannableString = new SpannableString(character);
		spannableString.setSpan(getImageSpan(context, resId), 0, character.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 发出的文本里的每个表情记入最近使用
	 */
	public void addExpression(Context context, String text) {
		if (text == null) {
			return;
		}
		Matcher matcher = CODE_PATTERN.matcher(text);
		while (matcher.find()) {
			Integer resId = table.getResId(context, matcher.group());
			if (resId != null) {
				Expression expression = new Expression();
				expression.setId(resId);
				expression.setCharacter(matcher.group());
				expression.setTime(System.currentTimeMillis());
				ExpressionSP.getInstance(context).savaChatEmojiInfo(expression);
			}
		}
	}

	private ImageSpan getImageSpan(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = FDUnitUtil.dp2px(context, FACE_SIZE_DP);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}

	/**
	 * 一个表情表（assets里的文件，每行“图片名,代码”），认不出图片的行略过；默认表情和大表情都用它
	 */
	static class Table {

		private final String fileName;
		private List<Expression> expressions = new ArrayList<Expression>();
		private Map<String, Integer> codeToId = new HashMap<String, Integer>();
		private boolean loaded;

		Table(String fileName) {
			this.fileName = fileName;
		}

		synchronized void read(Context context) {
			List<String> lines = FileUtils.getExpressionFile(context, fileName);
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
			codeToId = map;
			loaded = true;
		}

		/**
		 * 表里的全部表情，按表里的顺序
		 */
		List<Expression> getExpressions(Context context) {
			load(context);
			return expressions;
		}

		/**
		 * 代码对应的图片资源id，不认得的代码为null
		 */
		Integer getResId(Context context, String code) {
			load(context);
			return codeToId.get(code);
		}

		private void load(Context context) {
			if (!loaded) {
				read(context);
			}
		}
	}
}
