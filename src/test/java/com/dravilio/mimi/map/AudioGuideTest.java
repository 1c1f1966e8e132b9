/*
 * Checks the list-mode audio guide of a scenic spot from its detail screen: which sub-scenic
 * opens, the title as pages change, playback and seeking, the menu actions, and an exhibit's
 * commentary. setUp prepares the data through ScenicDetailTest.prepare. openGuide() then walks
 * detail screen, commentary grid and guide in turn. page() and menu() find views on the current
 * pager page and in the latest popup.
 */
package com.dravilio.mimi.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.bean.adapter.CommentItemLV;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.collection.CommentaryDetailActivity;
import com.dravilio.mimi.map.collection.SceneryCommentary;
import com.t20000.lvji.R;

/**
 * The list-mode audio guide of 故宫博物院 (sub-scenics 太和殿, 乾清宫, 御花园), a sub-scenic's page
 * and the exhibit commentary of 太和殿.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioGuideTest {

	@Before
	public void setUp() throws Exception {
		ScenicDetailTest.prepare("1");
	}

	/** The guide of 故宫博物院 opened from its detail screen's list at the given sub-scenic. */
	static AudioGuideActivity openGuide(int position) throws Exception {
		// Opens the guide the way a user would, so the guide receives the extras the grid click
		// puts in its intent.
		AttractionsDetail detail = ScenicDetailTest.open("1");
		detail.findViewById(R.id.scenery_detail_audio_guide_ll).performClick();
		SceneryCommentary list = ScenicDetailTest.next(detail, SceneryCommentary.class);
		final GridView grid = (GridView) list.findViewById(R.id.scenery_commentary_collect_gv);
		// The grid is filled by a request, so the click waits for all three sub-scenics to be
		// present.
		TestBackend.waitFor(() -> grid.getCount() == 3);
		shadowOf(grid).performItemClick(position);
		return ScenicDetailTest.next(list, AudioGuideActivity.class);
	}

	static View page(AudioGuideActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.audio_guide_pager_vp);
		// The fragments are indexed like the pager's items, so the current item's index picks the
		// page on screen.
		return guide.audioGuideFragments.get(pager.getCurrentItem()).getView();
	}

	static View menu(int id) {
		// Reads from the latest popup, so the options menu must already be open when this is
		// called.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void theListOpensTheGuideAtTheSubScenicTapped() throws Exception {
		AudioGuideActivity guide = openGuide(1);
		assertEquals("乾清宫", ScenicDetailTest.text(guide, R.id.title_detail_tv));
		assertEquals(1, ((ViewPager) guide.findViewById(R.id.audio_guide_pager_vp)).getCurrentItem());
	}

	@Test
	public void swipingBackToTheFirstSubScenicShowsItsNameAgain() throws Exception {
		AudioGuideActivity guide = openGuide(0);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.audio_guide_pager_vp);
		// Moves to the second page and back, and idles each time so the page-change callback can
		// update the title before it is read.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("乾清宫", ScenicDetailTest.text(guide, R.id.title_detail_tv));
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("太和殿", ScenicDetailTest.text(guide, R.id.title_detail_tv));
	}

	@Test
	public void aSubScenicPlaysSeeksIsGradedCollectedCommentedAndReported() throws Exception {
		final AudioPlayer player = AudioPlayer.getInstance();
		AudioGuideActivity guide = openGuide(0);
		page(guide).findViewById(R.id.audio_guide_middle_tv).performClick();
		// Playback starts after the play button is clicked, so the test waits for the player
		// before it seeks.
		TestBackend.waitFor(() -> player.isPlaying());
		SeekBar seek = (SeekBar) page(guide).findViewById(R.id.audio_guide_right_pb);
		seek.setProgress(400);
		// setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called
		// by hand; that call is what makes the page seek the player to 400.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(400, player.getCurrentPosition());

		// The right icon in the title bar opens the popup menu that menu() reads the grade,
		// collect, comment and report entries from.
		guide.findViewById(R.id.detail_right1_iv).performClick();
		menu(R.id.pw_grade).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gradeTv).performClick();
		// Grading and collecting answer through toasts once their requests return, so each waits
		// for its toast text.
		TestBackend.waitFor(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
		menu(R.id.pw_collect).performClick();
		TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		menu(R.id.pw_comment).performClick();
		AttractionsCommentActivity comments = ScenicDetailTest.next(guide, AttractionsCommentActivity.class);
		final ListView list = (ListView) comments.findViewById(R.id.scenery_detail_comment_lv);
		// Waits for more than one comment, so the check of the first item runs on a loaded list.
		TestBackend.waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals("太和殿气势恢宏。", ((CommentItemLV) list.getAdapter().getItem(0)).getText());
		menu(R.id.pw_inform).performClick();
		assertEquals("4", ScenicDetailTest.nextIntent(guide, InformActivity.class).getStringExtra("reportType"));
	}

	@Test
	public void anExhibitsCommentaryShowsItsTextAndPlays() throws Exception {
		AudioGuideActivity guide = openGuide(0);
		page(guide).findViewById(R.id.scenery_commentaty_bt).performClick();
		SceneryCommentary exhibits = ScenicDetailTest.next(guide, SceneryCommentary.class);
		final GridView grid = (GridView) exhibits.findViewById(R.id.scenery_commentary_collect_gv);
		TestBackend.waitFor(() -> grid.getCount() == 1);
		shadowOf(grid).performItemClick(0);
		final ActivityController<CommentaryDetailActivity> detail = Robolectric.buildActivity(CommentaryDetailActivity.class,
				ScenicDetailTest.nextIntent(exhibits, CommentaryDetailActivity.class)).setup();
		// turned as it opens
		detail.recreate();
		TestBackend.waitFor(() -> ScenicDetailTest.text(detail.get(), R.id.contentTv).length() > 0);
		detail.get().findViewById(R.id.playRl).performClick();
		TestBackend.waitFor(() -> AudioPlayer.getInstance().isPlaying());
	}
}
