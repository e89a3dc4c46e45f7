// Does the Corona host's part for a Lua app under Robolectric. Runs example/main.lua, or the file that
// -Dmain names, lets the main thread run what was posted to it, then pauses, resumes and destroys the activity.
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RunExample {
	@Test
	public void run() throws Exception {
		// Reads the property main, defaulting to example/main.lua; a missing file throws before
		// any activity is built.
		String main = System.getProperty("main", "example/main.lua");
		String code = new String(Files.readAllBytes(Paths.get(main)), StandardCharsets.UTF_8);

		ActivityController<CoronaActivity> controller = Robolectric.buildActivity(CoronaActivity.class).setup();
		controller.get().getRuntime().run(code, main);
		// Runs the tasks the Lua code posted, such as runtime events, so listeners see them before
		// the lifecycle calls.
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing then resuming makes the runtime listeners hear onSuspended and onResumed, and
		// destroy gives them onExiting.
		controller.pause().resume().destroy();
	}
}
