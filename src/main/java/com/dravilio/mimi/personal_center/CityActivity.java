/*
 * Lists the cities of one province and acts on the tapped city. The province title, the mode and
 * the province index come from intent extras, and the index picks the city list from CityUtil,
 * which MyAdapter shows in the ListView. In square mode the choice goes into static fields on
 * SquareActivity. Otherwise it goes into PersonalInfoActivity's static fields at once and is
 * posted to the server, and the old name is put back if the post fails. Both paths finish with
 * RESULT_OK, and the calling page reads the new city from those static fields and isChange.
 */
package com.dravilio.mimi.personal_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.ModifyPersonalInfoParams;
import com.dravilio.mimi.bean.json.City;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.square.SquareActivity;
import com.dravilio.mimi.util.CityUtil;
import com.dravilio.mimi.util.Net.PersonalNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

import java.util.List;

/**
 * 选择城市：列出 ProvinceActivity 选中省份(POSITION 为其在 CityUtil.getProvince() 中的序号)的城市。
 * SQUARE 模式把城市交给 SquareActivity，否则作为个人资料的地区提交并交给 PersonalInfoActivity。
 */
public class CityActivity extends BaseActivity {

	@ViewInject(id = R.id.city_listView)
	private ListView city_listView;

	private String province;
	private String currentType;
	/**
	 * Filled in onCreate before the adapter is set, so MyAdapter and the click handler always see
	 * it.
	 */
	public List<City> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		province = getStringExtra(ProvinceActivity.TITLE_KEY);
		currentType = getStringExtra(ProvinceActivity.TYPE);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(province);
		// POSITION arrives as a string and is parsed here; a non-numeric value throws
		// NumberFormatException and onCreate fails.
		list = CityUtil.getInstance(getApplicationContext()).getCity(
				Integer.parseInt(getStringExtra(ProvinceActivity.POSITION)));
		city_listView.setAdapter(new MyAdapter());
		city_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				City city = list.get(position);
				if (ProvinceActivity.SQUARE.equals(currentType)) {
					SquareActivity.cityId = city.getId();
					SquareActivity.cityName = city.getName();
					SquareActivity.isChange = true;
				} else {
					String oldCityName = PersonalInfoActivity.cityName;
					// The display value is the province and the city joined by one space, e.g.
					// "Guangdong Shenzhen"; it is set before the request so the info page shows it
					// straight away.
					PersonalInfoActivity.cityName = province + " " + city.getName();
					PersonalInfoActivity.isChange = true;
					postCity(city.getId(), PersonalInfoActivity.cityName, oldCityName);
				}
				// The activity finishes without waiting for postCity, whose callbacks still run
				// afterwards and use only the application context.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * 提交地区，成功后更新本地保存的个人资料，失败时个人资料页改回原来的地区
	 */
	private void postCity(final String cityId, final String cityName, final String oldCityName) {
		ModifyPersonalInfoParams params = new ModifyPersonalInfoParams();
		params.setCity_id(cityId);
		final SaveUserUtil user = SaveUserUtil.getInstance(this);
		PersonalNetUtil.modifyPersonalInfo(getApplicationContext(), new OnNetResultListener() {

			@Override
			public void onSuccess(String tag, String result) {
				// The saved local profile changes only after the server accepts the new city.
				user.setOneInfo(getApplicationContext(), "PersonalInfocity_id", cityId);
				user.setOneInfo(getApplicationContext(), "PersonalInfocity_name", cityName);
			}

			@Override
			public void onFailed(String tag, String result) {
				PersonalInfoActivity.cityName = oldCityName;
				PersonalInfoActivity.isChange = true;
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			}
		}, params);
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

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
			if (convertView == null) {
				convertView = LayoutInflater.from(CityActivity.this).inflate(
						R.layout.item_province, null);
			}
			((TextView) convertView.findViewById(R.id.city_tx)).setText(list.get(position).getName());
			return convertView;
		}
	}
}
