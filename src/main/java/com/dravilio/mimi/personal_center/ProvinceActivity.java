/*
 * Shows a list of provinces and passes the chosen one on. The list comes from CityUtil 200 ms
 * after the view is set up. When TYPE is SQUARE, a nationwide row with an empty id is put first.
 * Tapping that row writes the choice straight into SquareActivity's static fields and closes the
 * screen. Any other row opens CityActivity, and an OK result from it closes this screen too.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.City;
import com.dravilio.mimi.square.SquareActivity;
import com.dravilio.mimi.util.CityUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.List;

public class ProvinceActivity extends BaseActivity {

	public static final String TITLE_KEY = "title";
	public static final String POSITION = "position";
	private String title;
	public static final String TYPE = "type";	
	private String currentType = "";
	/**
	 * Passing this value under TYPE adds the nationwide row at index 0 and shifts the position
	 * sent to CityActivity.
	 */
	public static final String SQUARE = "square";// 圈子用来获取全国的数据
	

	@ViewInject(id = R.id.city_listView)
	private ListView city_listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		title = getStringExtra(TITLE_KEY);
		currentType = getStringExtra(TYPE);
		initView();
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(title);
		city_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 means the nationwide row only in square mode; in other modes it is an
				// ordinary province.
				if(position == 0 && SQUARE.equals(currentType)) {
					SquareActivity.cityId = list.get(position).getId();
					SquareActivity.cityName = list.get(position).getName();
					SquareActivity.isChange = true;
					finish();
				} else {
					Intent mIntent = new Intent(ProvinceActivity.this, CityActivity.class);
					mIntent.putExtra(TITLE_KEY, list.get(position).getName());
					mIntent.putExtra(TYPE, currentType);
					if(SQUARE.equals(currentType)) {
						// The inserted row is subtracted so the index matches the province list
						// without it: in square mode, tapping row 3 sends "2".
						mIntent.putExtra(POSITION, position - 1 + "");
					} else {
						mIntent.putExtra(POSITION, position + "");
					}
					startActivityForResult(mIntent, 10008);
				}
			}

		});
		// The list is loaded and the adapter set inside this delayed runnable, so rows and clicks
		// only exist after list is filled.
		city_listView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				list = CityUtil.getInstance(getApplicationContext())
						.getProvince();
				
				if(SQUARE.equals(currentType)) {
					City mCity = new City();
					mCity.setId("");
					mCity.setName("全国");
					list.add(0, mCity);
				}
				
				city_listView.setAdapter(new MyAdapter());
			}
		}, 200);
	}
	
	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}
	

	/**
	 * Shared by the click listener and the adapter; it stays null until the delayed load has run.
	 */
	public List<City> list;

	class MyAdapter extends BaseAdapter {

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ProvinceActivity.this).inflate(
						R.layout.item_province, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.city_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(list.get(position).getName());

			return convertView;
		}

	}

	class ViewHolder {
		TextView textView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishing on an OK result from CityActivity closes both pickers together once a city has
		// been chosen.
		if(resultCode == RESULT_OK && 10008 == requestCode) {
			finish();
		}
	}
}
