package com.dravilio.mimi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.AttractionsDetail;
import com.dravilio.mimi.map.AudioGuideActivity;
import com.dravilio.mimi.map.collection.SceneryCommentary;
import com.dravilio.mimi.map.drawnmap.MapMoreActivity;
import com.dravilio.mimi.map.drawnmap.custom.MMapDialog;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.t20000.lvji.R;

/**
 * The free trial: scenic 1 is not activated and its detail gives a trial of 3 uses
 * (use_sub_scenic_count); the gates share AutoGuidUtil's count, then show the activate dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTrialTest {

	private static final String USED_UP = "免费体验次数已经用完，请激活后再使用";

	@Test
	public void gatesWorkForTheServersTrialCountThenShowTheActivateDialog() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		TestBackend.loginAs("1");
		Bundle bundle = new Bundle();
		bundle.putString(AttractionsDetail.ATTRACTION_ID_KEY, "1");
		Robolectric.buildActivity(AttractionsDetail.class, new Intent().putExtra("activity_bundle_key", bundle)).setup();
		TestBackend.waitFor(() -> "3".equals(FDSharedPreferencesUtil.get(app, "lvji", "auto_guide_maxcount_1")));

		// the map settings' auto-guide switch checks without using the trial up
		MapMoreActivity more = Robolectric.buildActivity(MapMoreActivity.class).setup().get();
		SwitchButton auto = (SwitchButton) more.findViewById(R.id.switchBtn);
		View autoRow = more.findViewById(R.id.autoRl);
		autoRow.performClick();
		autoRow.performClick();
		assertTrue(auto.isChecked());
		assertFalse(ShadowDialog.getLatestDialog() instanceof MMapDialog);

		// the audio guide's commentary button uses one trial play a tap
		AudioGuideActivity guide = Robolectric.buildActivity(AudioGuideActivity.class, new Intent()
				.putExtra(AudioGuideActivity.TYPE_KEY, "sub_scenery").putExtra(AudioGuideActivity.SCENERY, "1")
				.putExtra(AudioGuideActivity.SUB_SCENERY, "11")).setup().get();
		TestBackend.waitFor(() -> guide.findViewById(R.id.scenery_commentaty_bt) != null);
		for (int i = 0; i < 3; i++) {
			guide.findViewById(R.id.scenery_commentaty_bt).performClick();
			assertEquals(SceneryCommentary.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		}
		guide.findViewById(R.id.scenery_commentaty_bt).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertEquals(USED_UP, ShadowToast.getTextOfLatestToast());
		Dialog activate = ShadowDialog.getLatestDialog();
		assertTrue(activate instanceof MMapDialog && activate.isShowing());
		activate.findViewById(R.id.leftBtn).performClick();
		// refused again, but the dialog pops up once a scenic
		guide.findViewById(R.id.scenery_commentaty_bt).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertSame(activate, ShadowDialog.getLatestDialog());

		// with the trial used up, switching the auto guide on opens the activate dialog instead
		autoRow.performClick();
		autoRow.performClick();
		assertFalse(auto.isChecked());
		assertTrue(ShadowDialog.getLatestDialog() != activate && ShadowDialog.getLatestDialog().isShowing());
	}
}
