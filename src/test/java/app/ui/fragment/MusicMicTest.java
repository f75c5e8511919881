/*
 * Runs the music and mic pages of ControlActivity1 on Robolectric shadows. A fake media provider
 * lists songs, ShadowMediaPlayer plays them, ShadowVisualizer supplies waveform and FFT data that
 * become LED colours, and ShadowAudioRecord feeds constant samples to the MicUtils service. setUp
 * registers the provider and the player defaults before each test. Tests then open a tab through
 * the bottom navigation, find the page and check what it writes through Led.lastFrame. The mic
 * service sends from its own thread, so that test polls with awaitFrame and changes the shared
 * amplitude between checks.
 */
package app.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import com.tordadex.impressionslit.utils.MicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import color.ColorMapper;
import music.PlaylistStore;
import testutil.Led;
import util.ViewFinder;

/** The music and mic pages in ControlActivity1, the media store, player, visualizer and microphone on Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class MusicMicTest {
    static final String ADDR = "11:22:33:44:55:66";
    /**
     * The sample value the fake recorder returns. The test thread writes it while the service is
     * running, so it is volatile and the running service sees the change.
     */
    static volatile short amplitude;

    /** Three files; the 800000-byte one is not over the cut. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Column names follow MediaStore's audio columns; every query gets the same three
            // rows, whatever the URI or selection.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "artist", "_data", "duration", "_size", "album_id", "album"});
            // The artist column here holds "<unknown>", so the artist the page shows must come
            // from the display name.
            c.addRow(new Object[]{1, "Artist A-Song One.mp3", "<unknown>", "/music/1.mp3", 200000, 900000L, 1, "x"});
            c.addRow(new Object[]{2, "Short.mp3", "C", "/music/2.mp3", 1000, 800000L, 1, "x"});
            c.addRow(new Object[]{3, "Plain.mp3", "B", "/music/3.mp3", 300000, 800001L, 1, "x"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Led.reset();
        // Clears the static song list so each test loads the songs again.
        PlaylistStore.songs = null;
        MyApp.deviceAddress = ADDR;
        // Registers the provider under "media", the MediaStore authority, so the music page's
        // media queries reach these rows.
        Robolectric.buildContentProvider(Media.class).create("media");
        // Every source plays 5 minutes. A fresh shadow player needs media info even for the
        // start() playSong makes before its first setDataSource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
        // Connected through a separate plain Activity, so the device is ready before any control
        // screen is built.
        Led.connect(Robolectric.buildActivity(Activity.class).setup().get(), ADDR, "LED");
    }

    static void idle() {
        // Moves the main looper clock forward one second, running any delayed tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ControlActivity1 open(int tab) {
        ControlActivity1 a = Robolectric.buildActivity(ControlActivity1.class).setup().get();
        // Selects a page by its bottom navigation menu id.
        a.binding.bottomNav.setSelectedItemId(tab);
        idle();
        return a;
    }

    static <T> T page(ControlActivity1 a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Sets the progress and then calls onStopTrackingTouch directly, as the end of a drag would,
     * because these pages act on release rather than on each change.
     */
    static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Narrows each int to a byte, so 0xFF becomes −1 and 0xEF becomes −17, matching the signed
     * bytes Led records.
     */
    static byte[] frame(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    static MusicFragment playFirst(ControlActivity1 a) {
        MusicFragment m = page(a, MusicFragment.class);
        ListView list = m.binding.listViewMusic;
        // Clicks row 0 with a freshly made row view, position 0 and id 0, as a tap on the list
        // would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return m;
    }

    @Test
    public void listsSongsOver800KBSplitAtDash() {
        MusicFragment m = page(open(R.id.music), MusicFragment.class);
        // Two of the three rows pass the size cut, at 900000 and 800001 bytes; Short.mp3, at
        // exactly 800000, is dropped.
        assertEquals(2, m.binding.listViewMusic.getAdapter().getCount());
        // "Artist A-Song One.mp3" splits at its dash into the artist and the title.
        assertEquals("Artist A", PlaylistStore.songs.get(0).artist);
        assertEquals("Song One.mp3", PlaylistStore.songs.get(0).title);
        assertEquals("Plain.mp3", PlaylistStore.songs.get(1).title);
    }

    @Test
    public void withoutPermissionTheListStaysEmpty() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        MusicFragment m = page(open(R.id.music), MusicFragment.class);
        // With no media permission the list gets no adapter, and the buttons below must not start
        // playback from an empty list.
        assertNull(m.binding.listViewMusic.getAdapter());
        m.binding.musicBtnNext.performClick();
        m.binding.musicPlayOrPause.performClick();
        assertFalse(m.mediaPlayer.isPlaying());
    }

    @Test
    public void playPauseSkipWrapSeekAndVolume() {
        MusicFragment m = playFirst(open(R.id.music));
        assertTrue(m.mediaPlayer.isPlaying());
        assertTrue(PlaylistStore.songs.get(0).selected);
        // The end time comes from the provider's duration of 200000 ms = 200 s = 03:20, not from
        // the player's 300000 ms.
        assertEquals("03:20", m.binding.musicEndText.getText().toString());
        // previous from the first wraps to the last, next from the last wraps to the first
        m.binding.musicBtnLast.performClick();
        // With two songs, previous from index 0 wraps to index 1 and clears the first song's
        // selected flag.
        assertEquals(1, m.currentIndex);
        assertEquals("Plain.mp3", m.binding.tvSongName.getText().toString());
        assertFalse(PlaylistStore.songs.get(0).selected);
        m.binding.musicBtnNext.performClick();
        assertEquals(0, m.currentIndex);
        m.binding.musicPlayOrPause.performClick();
        assertFalse(m.mediaPlayer.isPlaying());
        m.binding.musicPlayOrPause.performClick();
        assertTrue(m.mediaPlayer.isPlaying());
        // The seek to 60000 ms is applied on release.
        release(m.binding.musciSeekbar, 60000);
        assertEquals(60000, m.mediaPlayer.getCurrentPosition());
        release(m.binding.sbVolume, 3);
        // Volume 3 lands on STREAM_MUSIC.
        assertEquals(3, ((AudioManager) m.requireContext().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Waveform ±64 is level 36 (brightness 0.12); the FFT peak in bin 10 picks palette[(10·rate/size) % 140]. */
    @Test
    public void visualizerSendsColoursWhilePlaying() {
        MyApp.getInstance().rgbMode = true;
        ControlActivity1 a = open(R.id.music);
        MusicFragment m = playFirst(a);
        // One-element arrays so the anonymous source reads values the test changes between
        // captures.
        int[] peak = {10}, wave = {64};
        ShadowVisualizer sv = shadowOf(m.visualizer);
        sv.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override public int getSamplingRate() { return 44100; }
            @Override public int getWaveForm(byte[] b) { Arrays.fill(b, (byte) wave[0]); return 0; }
            // FFT bytes hold the real and imaginary parts of each bin in pairs, so byte 2·k is the
            // real part of bin k; only bin 10 is nonzero.
            @Override public int getFft(byte[] b) { Arrays.fill(b, (byte) 0); b[2 * peak[0]] = 100; return 0; }
        });
        sv.triggerDataCapture();
        // Expected colour: bin 10 maps to 10 × 44100 / captureSize, and the palette index is that
        // value modulo 140.
        int c = ColorMapper.palette[(10 * 44100 / m.visualizer.getCaptureSize()) % 140];
        int rgb = ColorMapper.applyBrightness(0.12f, Color.red(c), Color.green(c), Color.blue(c));
        // Unpacks the packed colour: red from bits 16–23, green from bits 8–15, blue from bits
        // 0–7.
        int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        assertArrayEquals(frame(0x7E, 0x07, 0x05, 0x03, r, g, b, 0x00, 0xEF), Led.lastFrame(ADDR));
        // samples are unsigned and centred on 128: silence is the lowest level, so the LEDs go dark
        wave[0] = 128;
        sv.triggerDataCapture();
        assertArrayEquals(frame(0x7E, 0x07, 0x05, 0x03, 0, 0, 0, 0x00, 0xEF), Led.lastFrame(ADDR));
        wave[0] = 64;
        MyApp.getInstance().rgbMode = false;
        sv.triggerDataCapture();
        float[] hsv = ViewFinder.rgbToHsv(r, g, b);
        // The hue truncates to an int and the saturation is scaled by 1000, and each is split into
        // a high and a low byte, as on the colour page.
        int h = (int) hsv[0], s = (int) (hsv[1] * 1000);
        byte[] sent = frame(0x7E, 0x08, 0x05, 0x02, h >> 8, h, s >> 8, s, 0x00, 0xEF);
        assertArrayEquals(sent, Led.lastFrame(ADDR));
        // paused: nothing is sent
        m.binding.musicPlayOrPause.performClick();
        // The peak moves, so any send would differ from sent; an unchanged last frame shows
        // nothing went out while paused.
        peak[0] = 3;
        sv.triggerDataCapture();
        assertArrayEquals(sent, Led.lastFrame(ADDR));
        // leaving the tab pauses
        m.binding.musicPlayOrPause.performClick();
        assertTrue(m.mediaPlayer.isPlaying());
        a.binding.bottomNav.setSelectedItemId(R.id.color);
        idle();
        // Switching to the colour tab paused the player.
        assertFalse(m.mediaPlayer.isPlaying());
    }

    /** A player left in its error state, here by a playback error, still loads the song picked next. */
    @Test
    public void aSongPickedAfterAPlayerErrorPlays() {
        MusicFragment m = playFirst(open(R.id.music));
        ShadowMediaPlayer player = shadowOf(m.mediaPlayer);
        // the shadow answers a call in a wrong state as the platform does
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The error listener leaves the player in its error state before the next pick.
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ListView list = m.binding.listViewMusic;
        // Picks row 1, Plain.mp3, straight after the error.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertTrue(m.mediaPlayer.isPlaying());
        assertEquals("Plain.mp3", m.binding.tvSongName.getText().toString());
    }

    static void awaitFrame(byte[] expected) throws InterruptedException {
        // Polls for up to 50 × 50 ms = 2.5 s, because the service sends from another thread; the
        // final assert reports the last frame if it never matched.
        for (int i = 0; i < 50 && !Arrays.equals(expected, Led.lastFrame(ADDR)); i++) Thread.sleep(50);
        assertArrayEquals(expected, Led.lastFrame(ADDR));
    }

    /** RMS 1000 is 60 dB and 10000 is 80 dB; at micValue 50 the brightness is that level. */
    @Test
    public void micServiceFollowsLoudness() throws Exception {
        MyApp.micValue = 50;
        amplitude = 1000;
        // Every buffer is filled with amplitude, so the RMS equals it: 20·log10(1000) = 60 dB and
        // 20·log10(10000) = 80 dB, which appear as the brightness byte.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInShortArray(short[] buf, int off, int n, boolean blocking) {
                Arrays.fill(buf, off, off + n, amplitude);
                return n;
            }
        });
        ControlActivity1 a = open(R.id.mic);
        MicFragment mic = page(a, MicFragment.class);
        // The mic switch is on when the page opens, and the page has asked for the service.
        assertTrue(mic.binding.swMic.isChecked());
        // Robolectric records the start request rather than running it, so the service is built
        // below from that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MicUtils.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers one start command with flags 0 and start id 1.
        ServiceController<MicUtils> service = Robolectric.buildService(MicUtils.class, started).create().startCommand(0, 1);
        awaitFrame(frame(0x7E, 0x04, 0x01, 60, 0xFF, 0xFF, 0xFF, 0x00, 0xEF));
        amplitude = 10000;
        awaitFrame(frame(0x7E, 0x04, 0x01, 80, 0xFF, 0xFF, 0xFF, 0x00, 0xEF));
        // Turning the switch off asks for the service to stop.
        mic.binding.swMic.performClick();
        assertFalse(mic.binding.swMic.isChecked());
        assertEquals(MicUtils.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The worker is read before destroy, so the test can check afterwards that destroy ended
        // the thread.
        Thread worker = service.get().worker;
        service.destroy();
        assertFalse(worker.isAlive());
    }

    /** The battery optimization prompt opens once, not again when the user comes back from it. */
    @Test
    public void batteryPromptOpensOnce() {
        ActivityController<ControlActivity1> screen = Robolectric.buildActivity(ControlActivity1.class).setup();
        screen.get().binding.bottomNav.setSelectedItemId(R.id.mic);
        idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The first visit to the mic tab opens the battery optimization request.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, app.getNextStartedActivity().getAction());
        // Pausing and resuming mimics coming back from that screen; no second request follows.
        screen.pause().resume();
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void deviceMicEffectsAndSensitivity() {
        ControlActivity1 a = open(R.id.mic);
        MicFragment mic = page(a, MicFragment.class);
        // Picking the device mic shows the effect group with soft checked.
        a.findViewById(R.id.rb_mic_device).performClick();
        assertEquals(View.VISIBLE, mic.binding.rgEffect.getVisibility());
        assertEquals(R.id.rb_soft, mic.binding.rgEffect.getCheckedRadioButtonId());
        a.findViewById(R.id.rb_mic_phone).performClick();
        // The phone mic hides the group as INVISIBLE, keeping its layout space.
        assertEquals(View.INVISIBLE, mic.binding.rgEffect.getVisibility());
        // Releasing at 70 sends command 07 with 70 and stores micValue = 70 in the "settings"
        // preferences.
        release(mic.binding.sbMic, 70);
        assertArrayEquals(frame(0x7E, 0x04, 0x07, 70, 0xFF, 0xFF, 0xFF, 0x00, 0xEF), Led.lastFrame(ADDR));
        assertEquals(70, RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("micValue", 0));
    }
}
