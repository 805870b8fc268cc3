/*
 * Drives the video player screen end to end. Each test calls a bridge action on a test page, takes
 * the intent the router started, builds that screen with Robolectric and checks several things:
 * the player fragment, the MediaPlayer instances caught by the shadow's create listener, the
 * control views and the scripts the bridge posts back to the page. Time moves only when the tests
 * idle the main looper or advance it by set durations, so playback progress, control hiding and
 * scheduled errors happen at known points. setUp must run before any call, because it opens the
 * page, starts the router and registers the media the shadow can play.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.dgxqb.R;
import com.bratetia.module.bridge.WebTestSupport;
import com.bratetia.module.player.bean.VideoPlayerBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.player.insets.AliPlayerFragment;
import app.player.insets.BasePlayerFragment;

/**
 * The video player opened, updated and closed through its bridge functions, on the Aliyun and
 * allplayer stand-ins (android.media.MediaPlayer, Robolectric's ShadowMediaPlayer underneath).
 * VideoPlayerActivity is reached through the router by name, as the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * The screen is loaded by class name through Class.forName, and open checks that the started
     * intent names this same class.
     */
    private static final String PLAYER = "com.bratetia.module.player.view.VideoPlayerActivity";
    private static final String URL = "https://media.example.com/live/1.mp4";
    private static final String URL2 = "https://media.example.com/live/2.mp4";

    /**
     * Every MediaPlayer created during the test, in creation order; the last entry is the player
     * of the newest screen or retry.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private BridgeTestPage page;
    private Application app;

    @Before
    public void setUp() {
        page = BridgeTestPage.open();
        app = WebTestSupport.startRouter(false);
        // MediaInfo(10_000, 0) gives a 10 s clip with no preparation delay. That duration is why
        // the end label reads 00:10 and completion arrives after about 10 s of playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL2), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Builds the param JSON by plain concatenation. extra is inserted raw before the closing
     * brace, so it must start with a comma, as in ",\"firstShowOrientation\":\"landscape-right\"".
     * No value is escaped, so none may hold a quote.
     */
    private static String bean(String guid, String core, String url, String extra) {
        return "{\"guid\":\"" + guid + "\",\"playerCore\":\"" + core + "\",\"videoUrl\":\"" + url
                + "\",\"title\":\"Live\"" + extra + "}";
    }

    private void invoke(String action, String param) {
        // Clearing first means scriptWith only sees scripts posted from this call on. Tests that
        // need the reply string use page.call instead.
        page.scripts.clear();
        page.disposer.bridgeInvoke("{\"action\":\"" + action + "\",\"param\":" + param + ",\"callbackKey\":\"cbk_1\"}");
        // The idle runs the work the bridge posted, so the screen start or update has happened
        // before invoke returns.
        idle();
    }

    private static void idle() {
        // Runs only the tasks already due, without moving the clock. advance below moves the clock
        // and runs what becomes due on the way.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** openVideoPlayer through the bridge, then the screen the router started, created and resumed. */
    @SuppressWarnings("unchecked")
    private AppCompatActivity open(String param) throws Exception {
        invoke("openVideoPlayer", param);
        // nextStarted yields null when nothing was started, which otherCoresAreRefused relies on.
        Intent intent = WebTestSupport.nextStarted(app);
        assertNotNull("no screen started", intent);
        assertEquals(PLAYER, intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume with the router's intent, so
        // it reads the same extras the app would pass.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(
                (Class<AppCompatActivity>) Class.forName(PLAYER), intent).setup();
        idle();
        return controller.get();
    }

    private static Fragment playerFragment(AppCompatActivity activity) {
        // The player fragment lives in the fl_video container, whichever core class was chosen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_video);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Returns the first script holding text, or null; only scripts since the last clear are
     * searched.
     */
    private String scriptWith(String text) {
        for (String script : page.scripts) {
            if (script.contains(text)) {
                return script;
            }
        }
        return null;
    }

    /**
     * Reaches the screen's orientation listener through its public getOrientationListener method
     * and feeds it one degree reading, as a sensor event would.
     */
    private static void sensor(Activity activity, int degrees) throws Exception {
        ((OrientationEventListener) activity.getClass().getMethod("getOrientationListener").invoke(activity))
                .onOrientationChanged(degrees);
    }

    @Test
    public void openPlaysTheUrlShowsProgressAndReportsCompletion() throws Exception {
        AppCompatActivity activity = open(bean("g1", "aliplayer", URL, ""));

        BasePlayerFragment fragment = (BasePlayerFragment) playerFragment(activity);
        assertTrue(fragment instanceof AliPlayerFragment);
        assertEquals(URL, fragment.videoBean.getVideoUrl());
        // The newest player is the one this screen just created.
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(URL), ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
        assertTrue(player.isPlaying());

        // 3.2 s into the 10 s clip, the start label shows whole seconds, 00:03, and the end label
        // shows the duration.
        advance(3_200);
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("00:10", ((TextView) activity.findViewById(R.id.tv_end)).getText().toString());
        // the controls hide 5 s after playback starts
        advance(2_000);
        // 3.2 s plus 2 s passes the 5 s mark, so both the control bar and the nav bar are hidden.
        assertEquals(View.GONE, visibility(activity, R.id.ll_control));
        assertEquals(View.GONE, visibility(activity, R.id.nav_bar));

        // play/pause toggles the player
        activity.findViewById(R.id.iv_stop_pause).performClick();
        assertFalse(player.isPlaying());
        // Pausing brings the controls back.
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_control));
        activity.findViewById(R.id.iv_stop_pause).performClick();
        assertTrue(player.isPlaying());

        // There was no clock time between pause and resume, so playback reaches about 10.2 s, past
        // the 10 s end. The completion event is named with the guid, here g1.
        advance(5_000);
        assertNotNull(scriptWith("N2JS_MULTI_openVideoPlayer_onComplete_g1"));
    }

    @Test
    public void otherCoresAreRefused() {
        // The core "system" is refused at once with 10001, and no screen is started.
        String reply = page.call("openVideoPlayer", bean("g2", "system", URL, ""));
        assertTrue(reply, reply.contains("10001"));
        assertNull(WebTestSupport.nextStarted(app));
        reply = page.call("updateVideoPlayer", bean("g2", "system", URL, ""));
        assertTrue(reply, reply.contains("10001"));
    }

    @Test
    public void aScreenWithAnotherCoreClosesAndReportsToTheListenerKeptForIt() throws Exception {
        page.call("openVideoPlayer", bean("g2", "system", URL, ""));
        // the refused call's listener was kept: a screen started with that core closes and
        // reports 10001 to it
        VideoPlayerBean bean = new VideoPlayerBean();
        // The intent is built by hand with the "player_params" extra, bypassing the router, so the
        // screen itself receives a core it cannot play.
        bean.setGuid("g2");
        bean.setPlayerCore("system");
        bean.setVideoUrl(URL);
        // Cleared so the error event found below comes from the screen, not from the refused call.
        page.scripts.clear();
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<AppCompatActivity>) Class.forName(PLAYER),
                new Intent().putExtra("player_params", bean)).setup().get();
        idle();
        // The screen finishes on its own during setup.
        assertTrue(activity.isFinishing());
        String event = scriptWith("N2JS_MULTI_openVideoPlayer_onError_g2");
        assertNotNull(event);
        assertTrue(event, event.contains("10001"));
    }

    @Test
    public void updateReplacesThePlayerOfItsGuidOnly() throws Exception {
        AppCompatActivity activity = open(bean("g3", "aliplayer", URL, ""));
        MediaPlayer first = players.get(players.size() - 1);

        // An update for another guid leaves this screen's URL as it was.
        invoke("updateVideoPlayer", bean("other", "aliplayer", URL2, ""));
        assertEquals(URL, ((BasePlayerFragment) playerFragment(activity)).videoBean.getVideoUrl());

        String reply = page.call("updateVideoPlayer", bean("g3", "aliplayer", URL2, ""));
        assertTrue(reply, reply.contains("\"res\":\"1\""));
        idle();
        // Collects every fragment in fl_video to show the old player was replaced, not stacked
        // under the new one.
        List<Fragment> fragments = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_video) {
                fragments.add(fragment);
            }
        }
        assertEquals(1, fragments.size());
        assertEquals(URL2, ((BasePlayerFragment) fragments.get(0)).videoBean.getVideoUrl());
        // The first player is stopped and the newest one plays the new URL.
        assertFalse(first.isPlaying());
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void exitClosesTheMatchingPlayerOnly() throws Exception {
        AppCompatActivity activity = open(bean("g4", "aliplayer", URL, ""));

        // A guid that matches no open player leaves the screen running.
        page.call("exitVideoPlayer", "{\"guid\":\"other\"}");
        idle();
        assertFalse(activity.isFinishing());
        String reply = page.call("exitVideoPlayer", "{\"guid\":\"g4\"}");
        idle();
        assertTrue(reply, reply.contains("\"res\":\"1\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTimeoutShowsTheRetryTextAndRetryPlaysAgain() throws Exception {
        // The shadow raises a timed-out error 1 s into playback of this URL only; the 1.5 s
        // advance below passes that point.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10_000, 0);
        info.scheduleErrorAtOffset(1_000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_TIMED_OUT);
        String url = "https://media.example.com/live/slow.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        AppCompatActivity activity = open(bean("g5", "aliplayer", url, ""));

        advance(1_500);
        TextView error = activity.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The retry text and the event both carry this player library code, not the MediaPlayer
        // extra scheduled above.
        int timeout = com.aliyun.player.bean.ErrorCode.ERROR_LOADING_TIMEOUT.getValue();
        assertEquals("加载失败[" + timeout + "], 点击重试", error.getText().toString());
        String event = scriptWith("N2JS_MULTI_openVideoPlayer_onError_g5");
        assertNotNull(event);
        // as the code has it: errMsg carries the number, errCode the text
        assertTrue(event, event.contains("\"errMsg\":" + timeout));

        // Counting players before the click shows that a retry creates exactly one new player, and
        // that player plays.
        int created = players.size();
        error.performClick();
        idle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(created + 1, players.size());
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void lockHidesControlsAndHoldsBackAndRotationUntilUnlocked() throws Exception {
        AppCompatActivity activity = open(bean("g6", "aliplayer", URL, ""));
        View lock = activity.findViewById(R.id.iv_lock);

        // Locking hides the nav bar and the control bar.
        lock.performClick();
        assertEquals(View.GONE, visibility(activity, R.id.nav_bar));
        assertEquals(View.GONE, visibility(activity, R.id.ll_control));
        // Back and the sensor are both ignored while locked.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        int before = activity.getRequestedOrientation();
        sensor(activity, 90);
        assertEquals(before, activity.getRequestedOrientation());

        // Unlocking shows the controls again.
        lock.performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_control));
        // unlocking cancels the hide the lock had scheduled
        advance(6_000);
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_control));
        // After unlocking, a 90° reading turns the screen to reverse landscape, and back now
        // finishes the screen.
        sensor(activity, 90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orientationFollowsTheSupportedMaskAndTheFullScreenButtonFixesIt() throws Exception {
        // With mask 2 the landscape first orientation is not applied: the request stays
        // unspecified and a 270° reading changes nothing, while a 0° reading gives portrait.
        AppCompatActivity portraitOnly = open(bean("g7", "aliplayer", URL,
                ",\"supportedScreenOrientation\":2,\"firstShowOrientation\":\"landscape-left\""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, portraitOnly.getRequestedOrientation());
        sensor(portraitOnly, 270);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, portraitOnly.getRequestedOrientation());
        sensor(portraitOnly, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portraitOnly.getRequestedOrientation());

        // With no mask, landscape-right is applied at open as reverse landscape.
        AppCompatActivity activity = open(bean("g8", "aliplayer", URL,
                ",\"firstShowOrientation\":\"landscape-right\""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        // Sets the configuration to landscape before the click; the click then requests plain
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        activity.findViewById(R.id.iv_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // fixed: the sensor no longer turns it, until a lock and unlock
        sensor(activity, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // A lock followed by an unlock releases the fixed orientation, so a 0° reading turns the
        // screen to portrait.
        activity.findViewById(R.id.iv_lock).performClick();
        activity.findViewById(R.id.iv_lock).performClick();
        sensor(activity, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void amsPlayerPlaysAfterItsDelayAndTogglesPause() throws Exception {
        // The "amsplayer" core gets its own fragment class, checked by name. That fragment starts
        // with the seekbar disabled.
        AppCompatActivity activity = open(bean("g9", "amsplayer", URL, ""));
        Fragment fragment = playerFragment(activity);
        assertEquals("app.player.insets.AmsPlayerFragment", fragment.getClass().getName());
        assertFalse(activity.findViewById(R.id.seekbar).isEnabled());
        // No MediaPlayer exists right after open; by 600 ms one has been created, is playing, and
        // the background and loading views are hidden.
        assertTrue(players.isEmpty());

        advance(600);
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.iv_video_bg).getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.play_loading));

        activity.findViewById(R.id.iv_stop_pause).performClick();
        // Each click is followed by an idle so that any work it posted runs before the player
        // state is checked.
        idle();
        assertFalse(player.isPlaying());
        activity.findViewById(R.id.iv_stop_pause).performClick();
        idle();
        assertTrue(player.isPlaying());
    }
}
