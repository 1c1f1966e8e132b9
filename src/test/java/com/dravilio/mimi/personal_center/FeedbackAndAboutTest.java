/*
 * Covers two personal-centre screens with Robolectric: sending feedback as a freshly logged-in
 * user, and the About screen's version text and the pages it launches. Launched screens are read
 * from the shadow activity's next started intent. Only the FAQ screen is actually built, so its
 * WebView's last loaded URL can be compared with the mimi.server system property; the others are
 * checked through their intent alone.
 */
package com.dravilio.mimi.personal_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.map.ScenicDetailTest;
import com.dravilio.mimi.map.WebViewActivity;
import com.t20000.lvji.R;

/** P5 feedback and P6 the About screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndAboutTest {

	/** P5: a blank text sends nothing; a text is sent, thanked for and cleared. */
	@Test
	public void feedbackIsSentUnlessBlank() throws Exception {
		// Logs a new user in, so the submit request carries that user's id and token.
		FreshUser.logIn();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.feedback_text_et);
		// Whitespace only counts as blank: the text must be rejected before any dialog appears.
		text.setText("   ");
		feedback.findViewById(R.id.feedback_submint_tv).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		text.setText("离线包下载很快");
		feedback.findViewById(R.id.feedback_submint_tv).performClick();
		// Waits for the first toast, then checks that exactly one was shown, that it is the
		// success text and that the field was emptied.
		TestBackend.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		assertEquals("", text.getText().toString());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** P6: the version, the FAQ and the service agreement in WebViewActivity, the official Weibo page. */
	@Test
	public void aboutShowsVersionAndOpensPages() throws Exception {
		// Only the backend is started; no user is logged in for the About screen.
		TestBackend.start();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("版本号：1.0", ScenicDetailTest.text(about, R.id.about_us_version_tv));

		about.findViewById(R.id.about_us_faq_rl).performClick();
		WebViewActivity faq = Robolectric.buildActivity(WebViewActivity.class,
				shadowOf(about).getNextStartedActivity()).setup().get();
		// The FAQ address is the configured server address with commonQuestionHtml appended.
		assertEquals(System.getProperty("mimi.server") + "commonQuestionHtml",
				shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());

		ArrayList<View> agreement = new ArrayList<View>();
		// The agreement entry is found by its visible text in the decor view; get(0) throws if no
		// view carries that text.
		about.getWindow().getDecorView().findViewsWithText(agreement, "服务协议", View.FIND_VIEWS_WITH_TEXT);
		agreement.get(0).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		// Only the URL extra is checked here, not a loaded page.
		assertEquals(System.getProperty("mimi.server") + "privacyHtml", page.getStringExtra(WebViewActivity.URL_KEY));

		// For the official page only the started class is checked.
		about.findViewById(R.id.about_us_official_microblog_rl).performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
