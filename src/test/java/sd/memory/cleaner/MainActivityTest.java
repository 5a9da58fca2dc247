package sd.memory.cleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void gaugeShowsUsedAndTotalStorageAndPercent() {
		// 4096-byte blocks: 25 GB in all, half of it available
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 6553600, 3276800, 3276800);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals("12.5GB/25GB", activity.progressBar.mem);
		assertEquals("50%", activity.percentText.getText().toString());
	}
}
