/*
 * Lets the user pick a birthday, posts it to the server, and on success stores and returns the age
 * derived from it. The picker cannot go past today and starts at today's month and day in the year
 * found by subtracting the incoming age. Saving computes the age from the picked date, sends the
 * date as yyyy-MM-dd and finishes only when the server accepts it; on failure a toast shows and
 * the page stays open.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.ModifyPersonalInfoParams;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.NetworkErrorsUtil;
import com.dravilio.mimi.util.Net.PersonalNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 编辑年龄：选择生日，提交 birthday，并把算出的年龄通过 AGE_KEY 返回给 PersonalInfoActivity
 */
public class EditAgeActivity extends BaseActivity {

	public static final String AGE_KEY = "age_key";

	@ViewInject(id = R.id.birthday_dp)
	private DatePicker birthdayDp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel_view_layout);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.edit_age));
		// 以当前年龄倒推出生年份作为初始值
		Calendar now = Calendar.getInstance();
		birthdayDp.setMaxDate(now.getTimeInMillis());
		birthdayDp.updateDate(now.get(Calendar.YEAR) - FDDataUtils.getInteger(getStringExtra(AGE_KEY)),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		getPublicTitleUtil().setRightText(getString(R.string.ok)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		Calendar now = Calendar.getInstance();
		int year = birthdayDp.getYear();
		int month = birthdayDp.getMonth();
		int day = birthdayDp.getDayOfMonth();
		// Starts from the difference in calendar years, then subtracts one if this year's birthday
		// is still ahead: a pick of 20 June, 30 years back, with today 10 June gives 30 - 1 = 29.
		int age = now.get(Calendar.YEAR) - year;
		// 今年的生日还没到
		if (now.get(Calendar.MONTH) < month
				|| (now.get(Calendar.MONTH) == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		final String ageText = age + "";
		ModifyPersonalInfoParams params = new ModifyPersonalInfoParams();
		// DatePicker months are 0-based, hence month + 1; Locale.ENGLISH keeps the digits ASCII on
		// any device locale, so month 0 and day 5 become "-01-05".
		params.setBirthday(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day));
		final SaveUserUtil user = SaveUserUtil.getInstance(this);
		PersonalNetUtil.modifyPersonalInfo(getApplicationContext(), new OnNetResultListener() {

			@Override
			public void onSuccess(String tag, String result) {
				user.setOneInfo(getApplicationContext(), "PersonalInfoage", ageText);
				// 服务器保存后才把新年龄返回
				Intent intent = getIntent();
				// Reusing the launching intent returns its other extras along with the new age.
				intent.putExtra(AGE_KEY, ageText);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailed(String tag, String result) {
				FDToastUtil.show(getContext(), NetworkErrorsUtil.getInstance().getErrorString(result));
			}
		}, params);
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}
}
