package com.dravilio.mimi.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.t20000.lvji.R;

import java.util.List;

/**
 * 表情格子：显示表情图片，id为0的是空白格；格子的布局默认为item_expression
 */
public class ExpressionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Expression> list;
	private int layoutId;

	public ExpressionAdapter(Context context, List<Expression> list) {
		this(context, list, R.layout.item_expression);
	}

	public ExpressionAdapter(Context context, List<Expression> list, int layoutId) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}
		ImageView faceIv = (ImageView) convertView.findViewById(R.id.item_iv_face);
		Expression expression = list.get(position);
		if (expression.getId() == 0) {
			faceIv.setImageDrawable(null);
		} else {
			faceIv.setImageResource(expression.getId());
		}
		return convertView;
	}
}
