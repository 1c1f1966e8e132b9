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
 * 表情格子：显示表情图片，id为0的是空白格
 */
public class ExpressionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Expression> list;

	public ExpressionAdapter(Context context, List<Expression> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_expression, parent, false);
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
