/*
 * Robolectric tests that write or delete an HTML page file at a fixed path, launch MainActivity,
 * wait for its status text, then check the word shown, the status image's resource and that the
 * loading bar is hidden.
 */
package com.solvonex.psnstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Path page = Path.of("target/psn/www/app/answers/detail/a_id/237/kw/psn status");
	private MainActivity activity;

	private String launch() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView status = activity.findViewById(R.id.Status);
		// Polls up to 100 times, 100 ms apart (about 10 seconds), idling the main looper so posted
		// UI updates run; it stops once the status text is non-empty.
		for (int tick = 0; tick < 100 && status.length() == 0; tick++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return status.getText().toString();
	}

	private void assertShows(String html, String word, int image) throws Exception {
		Files.createDirectories(page.getParent());
		// Deleting first means a null page leaves no file from an earlier call.
		Files.deleteIfExists(page);
		if (html != null) Files.writeString(page, html);
		assertEquals(word, launch());
		assertEquals(image, shadowOf(activity.<ImageView>findViewById(R.id.StatusImage).getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.LoadingBar).getVisibility());
	}

	@Test
	public void eachLaunchShowsItsOwnStatus() throws Exception {
		assertShows("<title>PSN Offline</title>", "Offline", R.drawable.offline_image);
		// Offline outside the title still expects Online.
		assertShows("<title>PSN</title>\nOffline", "Online", R.drawable.online_image);
		// A never-launched activity's data is empty.
		assertEquals("", new MainActivity().data);
	}

	@Test
	public void missingPageShowsFailure() throws Exception {
		assertShows(null, "Check failed", R.drawable.offline_image);
	}
}
