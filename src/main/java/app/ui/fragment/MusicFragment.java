/*
 * Music player screen that lists device audio from the media store, plays one song at a time
 * through a single MediaPlayer and, while playing, turns each audio capture into a colour command
 * for the connected LED device. onViewCreated sets up the player, the volume and seek listeners,
 * the Visualizer and the playlist in the shared PlaylistStore, and onResume reruns it while no
 * adapter exists. playSong, resumePlayback and pausePlayback drive the player and the isPlaying
 * flag, and scheduleProgressUpdates moves the seek bar each second. The waveform callback stores
 * waveLevel, which the FFT callback reads as brightness.
 */
package app.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import adapter.SongAdapter;
import app.compat.ContextUtils;
import base.BaseFragment;
import ble.CommandBuilder;
import color.ColorMapper;
import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.utils.MicUtils;
import databinding.MusicBinding;
import model.Song;
import observer.ValueObserver;
import permission.PermissionChecker;
import music.PlaylistStore;
import util.ViewFinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MusicFragment extends BaseFragment {

    public static final int initialIndex = 0;
    public MusicBinding binding;
    public PermissionChecker permissionHelper;
    public MediaPlayer mediaPlayer;
    public SongAdapter songAdapter;
    public Visualizer visualizer;
    /**
     * Decibel level from the latest waveform capture; onFftDataCapture reads it as the brightness
     * input, so it lags the FFT data by at most one capture.
     */
    public int waveLevel;
    /**
     * Peak frequency value computed from the strongest FFT bin; it also picks the palette entry.
     */
    public int peakIndex;
    /**
     * Written on the progress timer's thread and read by the UI-thread runnable that shows the
     * elapsed time.
     */
    public int currentPosition;
    /**
     * At most one timer is live, because scheduleProgressUpdates cancels the old one before
     * creating another.
     */
    public Timer progressTimer;
    public AudioManager audioManager;
    /**
     * Only ever set to true; it gates the visualizer, the playlist load and seeking.
     */
    public boolean hasPermission = false;
    /**
     * Read on the visualizer's callback thread to decide whether LED commands are sent.
     */
    public boolean isPlaying = false;
    public boolean autoPlay = true;
    public int currentIndex = initialIndex;
    /**
     * Length of the current song in milliseconds, copied from the media store row.
     */
    public int duration = 0;
    public Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            // Average power of the waveform, in decibels
            long v = 0;
            // Samples are unsigned bytes centred on 128, so each is taken as its distance from 128
            // and squared. If every sample is ±64, the mean square is 4096 and waveLevel is
            // 10·log10(4096), which is about 36; silence gives the lowest level.
            for (byte aByte : bytes)
                v += Math.pow((aByte & 0xFF) - 128, 2);
            double amplitude = (double) v / bytes.length;
            waveLevel = (int) (10 * Math.log10(amplitude));
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            // Magnitude of each FFT bin
            float[] magnitudes = new float[bytes.length / 2];
            // Bytes are read as interleaved real and imaginary pairs, so bin i uses bytes 2i and
            // 2i+1 and there are half as many bins as bytes.
            int maxIndex = 0;
            for (int i = 0; i < magnitudes.length; i++) {
                float real = bytes[2 * i];
                float imag = bytes[2 * i + 1];
                magnitudes[i] = (float) Math.hypot(real, imag);
                if (magnitudes[maxIndex] < magnitudes[i]) {
                    maxIndex = i;
                }
            }

            // Find dominant frequency
            peakIndex = (int) ((long) maxIndex * samplingRate / bytes.length);
            // Dominant frequency is used to update the color of LED
            if (peakIndex >= 0) {
                // Brightness rises 0.02 per level above 30. A level of 36 gives 0.12, 80 gives
                // 1.0, and levels below 30, silence among them, give a negative value.
                float v = ((waveLevel - 30f) * 0.02f);
                // Any peak value is reduced modulo 140 before indexing the palette; 430664 becomes
                // 24. That entry's red, green and blue are passed with brightness v.
                int rgb = ColorMapper.applyBrightness(v, Color.red(ColorMapper.palette[peakIndex % 140]), Color.green(ColorMapper.palette[peakIndex % 140]), Color.blue(ColorMapper.palette[peakIndex % 140]));
                // Captures keep arriving while paused, but commands go out only while isPlaying is
                // true.
                if (isPlaying) {
                    // Splits the packed colour into separate red, green and blue bytes.
                    byte[] rgbs = new byte[]{(byte) ((rgb & 0xFF0000) >> 16), (byte) ((rgb & 0xFF00) >> 8), (byte) (rgb & 0xFF)};
                    // The app-wide rgbMode flag chooses between an RGB command and an HSV command
                    // for the same colour.
                    if (!MyApp.getInstance().rgbMode) {
                        float[] hsv = ViewFinder.rgbToHsv(rgbs[0] & 0xFF, rgbs[1] & 0xFF, rgbs[2] & 0xFF);
                        int h = (int) hsv[0];
                        // Hue is truncated to an int and saturation is scaled from 0–1 to 0–1000,
                        // so 0.5 is sent as 500.
                        int s = (int) (hsv[1] * 1000);
                        CommandBuilder.getInstance().setHsv(MyApp.deviceAddress, h, s);
                    } else CommandBuilder.getInstance().setRgb(MyApp.deviceAddress, rgbs[0], rgbs[1], rgbs[2]);
                }
            }
        }
    };

    /**
     * Inflates the layout and checks each required view in a fixed order. The first missing one
     * breaks out of the labelled block with its id still in missingId, and that id's resource name
     * goes into the NullPointerException. Guideline and icon views are only checked for presence,
     * while the views passed to MusicBinding are kept.
     */
    @Override
    public final androidx.viewbinding.ViewBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        int missingId;
        missingView:
        {
            missingId = R.id.gl_h1;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_h1;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_h2;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_h3;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_h4;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_h5;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_h6;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_v1;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_v10;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_v2;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_v3;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_v4;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_v5;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_v6;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_v7;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_v8;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_panel_v9;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.iv_play_mode;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.iv_volume_low;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.iv_volume_up;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.listView_music;
            ListView listViewMusic = (ListView) ViewFinder.findChildViewById(view, missingId);
            if (listViewMusic == null) break missingView;
            missingId = R.id.musci_seekbar;
            SeekBar musciSeekbar = (SeekBar) ViewFinder.findChildViewById(view, missingId);
            if (musciSeekbar == null) break missingView;
            missingId = R.id.music_btn_last;
            ImageView musicBtnLast = (ImageView) ViewFinder.findChildViewById(view, missingId);
            if (musicBtnLast == null) break missingView;
            missingId = R.id.music_btn_next;
            ImageView musicBtnNext = (ImageView) ViewFinder.findChildViewById(view, missingId);
            if (musicBtnNext == null) break missingView;
            missingId = R.id.music_end_text;
            TextView musicEndText = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (musicEndText == null) break missingView;
            missingId = R.id.music_playOrPause;
            ImageView musicPlayOrPause = (ImageView) ViewFinder.findChildViewById(view, missingId);
            if (musicPlayOrPause == null) break missingView;
            missingId = R.id.music_start_text;
            TextView musicStartText = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (musicStartText == null) break missingView;
            missingId = R.id.sb_volume;
            SeekBar sbVolume = (SeekBar) ViewFinder.findChildViewById(view, missingId);
            if (sbVolume == null) break missingView;
            missingId = R.id.tv_song_name;
            TextView tvSongName = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (tvSongName == null) break missingView;
            return new MusicBinding((ConstraintLayout) view, listViewMusic, musciSeekbar, musicBtnLast,
                    musicBtnNext, musicEndText, musicPlayOrPause, musicStartText, sbVolume, tvSongName);
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Can run more than once: onResume calls it while songAdapter is null, and playSong calls it
     * while mediaPlayer is null. The player is therefore created only when absent, and the
     * LiveData observer is replaced rather than added.
     */
    @Override
    public final void onViewCreated() {

        permissionHelper = new PermissionChecker(requireActivity());

        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The volume bar's range is the music stream's own steps, so its progress maps straight to
        // a stream volume.
        int onStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        binding = (MusicBinding) viewBinding;

        // From API 33 both READ_MEDIA_AUDIO and RECORD_AUDIO are required; before that, storage
        // read and write plus RECORD_AUDIO are required. The Visualizer needs RECORD_AUDIO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? ContextUtils.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextUtils.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                : permissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)
                && permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            hasPermission = true;
        }

        // A retry from onResume replaces the observer of the earlier call and keeps its player.
        MyApp.getInstance().appViewModel.getControlEnabled().removeObservers(this);
        MyApp.getInstance().appViewModel.getControlEnabled().observe(this, new ValueObserver(this, 4));

        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();

        binding.sbVolume.setMax(maxStreamVolume);
        binding.sbVolume.setProgress(onStreamVolume);
        binding.sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
// Set Audio volume level
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
            }
        });

        if (hasPermission) {
            // Initialize Visualizer, analyse the audio and update the color of LEDs in realtime
            visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            // Uses the largest capture size the device allows, which gives the most FFT bins.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Capture runs at a quarter of the maximum rate. Both waveform and FFT callbacks are
            // enabled, because the FFT callback depends on waveLevel.
            visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 4, true, true);

            visualizer.setEnabled(true);

            // Load the songs from the media store
            PlaylistStore.songs = new ArrayList<>();
            Cursor cursor = mContext.getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Each row is staged in PlaylistStore's static fields before being copied into
                    // the Song, so after the loop those fields hold the last row read.
                    PlaylistStore.currentSong = new Song();
                    PlaylistStore.displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    PlaylistStore.artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                    PlaylistStore.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    PlaylistStore.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                    PlaylistStore.size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                    cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
                    cursor.getString(cursor.getColumnIndexOrThrow("album"));
                    Song song = PlaylistStore.currentSong;
                    song.artist = PlaylistStore.artist;
                    song.path = PlaylistStore.path;
                    song.duration = PlaylistStore.duration;
                    // Skip small files
                    if (PlaylistStore.size > 800000L) {
                        // "artist-title" file names are split into artist and title
                        if (PlaylistStore.displayName.contains("-")) {
                            // "Artist-Title.mp3" gives artist "Artist" and title "Title.mp3". With
                            // more dashes only the first two parts are used, so "A-B-C" gives
                            // title "B".
                            String[] parts = PlaylistStore.displayName.split("-");
                            String artist = PlaylistStore.artist = parts[0];
                            Song current = PlaylistStore.currentSong;
                            current.artist = artist;
                            current.title = PlaylistStore.displayName = parts[1];
                        } else {
                            PlaylistStore.currentSong.title = PlaylistStore.displayName;
                        }
                        PlaylistStore.songs.add(PlaylistStore.currentSong);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            // The adapter is given the same list object that PlaylistStore.songs holds.
            songAdapter = new SongAdapter(mContext, PlaylistStore.songs);

            binding.listViewMusic.setAdapter(songAdapter);
            binding.listViewMusic.setOnItemClickListener(new PlaylistItemClickListener(this));
            // On a rerun that keeps an already playing player, this pauses it and shows the play
            // icon.
            pausePlayback();
        }

        // Set even without permission, so the completion handling is attached whenever the screen
        // is built.
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));


        binding.musciSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (hasPermission) {
                    int currentPosition = seekBar.getProgress();
                    mediaPlayer.seekTo(currentPosition);
                    scheduleProgressUpdates();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the timer keeps it from moving the thumb while the user drags it.
                Timer timer = progressTimer;
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        binding.musicPlayOrPause.setOnClickListener(new PlayerClickListener(this, 0));
        binding.musicBtnLast.setOnClickListener(new FragmentClickListener(this, 5));
        binding.musicBtnNext.setOnClickListener(new PlayerClickListener(this, 1));

    }

    /**
     * Marks only the chosen song as selected, shows its name and length, then resets, loads and
     * prepares the player. A prepared player is not playing, so the toggle after the load starts
     * it and sets isPlaying. A load failure restores the play icon and returns before the timer
     * and list are updated.
     */
    public final void playSong(int index) {
        if (PlaylistStore.songs != null && PlaylistStore.songs.size() > 0) {
            // Stops any running MicUtils service before this player produces sound.
            Intent intent = new Intent(requireContext(), MicUtils.class);
            requireContext().stopService(intent);
            // Wraps past the end: with 5 songs, index 5 becomes 0.
            if (index >= PlaylistStore.songs.size()) {
                currentIndex = initialIndex;
                index = initialIndex;
            }
            for (int i = 0; i < PlaylistStore.songs.size(); i++)
                ((Song) PlaylistStore.songs.get(i)).selected = false;
            ((Song) PlaylistStore.songs.get(index)).selected = true;

            currentIndex = index;
            Song song = (Song) PlaylistStore.songs.get(index);
            // The file path from the _data column is parsed as the player's data source.
            final Uri songResourceId = Uri.parse(song.path);
            duration = song.duration;
            binding.musicEndText.setText(ViewFinder.formatTime(duration));
            // The seek bar's maximum is the duration in milliseconds, so its progress and
            // getCurrentPosition share a scale.
            binding.musciSeekbar.setMax(duration);

            binding.tvSongName.setText(song.title);
            binding.musicPlayOrPause.setBackgroundResource(R.drawable.ic_pause);
            // Rebuilds the setup when the player is missing, so the following calls have one.
            if (mediaPlayer == null)
                onViewCreated();
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                isPlaying = true;
            }

            try {

                // Whatever state the player is in, even after a failed load, reset returns it to
                // the idle state setDataSource needs.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(requireContext(), songResourceId);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // A song that can't be loaded is not started.
                isPlaying = false;
                binding.musicPlayOrPause.setBackgroundResource(R.drawable.ic_play);
                return;
            }

            if (mediaPlayer != null) {


                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    isPlaying = false;
                } else {
                    mediaPlayer.start();
                    isPlaying = true;
                }

            }


            // Restarts the once-a-second progress updates for the newly loaded song.
            scheduleProgressUpdates();

            songAdapter.notifyDataSetChanged();
            // Redraws the selection marks and scrolls the list to the playing row.
            binding.listViewMusic.smoothScrollToPosition(currentIndex);
        }

    }

    /**
     * When the fragment is hidden during playback, resumePlayback finds the player playing and
     * pauses it. When it is shown again, isPlaying is resynchronised from the player.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isHidden()) {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }
            resumePlayback();
            isPlaying = false;

        } else {
            isPlaying = mediaPlayer.isPlaying();


        }
    }


    /**
     * Stops the progress timer and releases the native player and visualizer.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (visualizer != null) {
            visualizer.release();
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        // songAdapter is created only on the permission branch, so setup is retried on every
        // resume until permission was present during a run.
        if (songAdapter == null) onViewCreated();


    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Cancels any earlier timer and starts one that fires after 1 ms and then every 1000 ms on the
     * timer's own thread. Ticks while paused do nothing. The elapsed-time text is posted to the UI
     * thread. Exceptions are swallowed, such as the IllegalStateException requireActivity throws
     * once the fragment is detached.
     */
    public final void scheduleProgressUpdates() {

        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer == null) return;
                    if (!mediaPlayer.isPlaying()) return;
                    currentPosition = mediaPlayer.getCurrentPosition();
                    binding.musciSeekbar.setProgress(currentPosition);
                    requireActivity().runOnUiThread(() -> binding.musicStartText.setText(ViewFinder.formatTime(currentPosition)));
                } catch (Exception ignored) {

                }
            }
        }, 1, 1000);
    }

    /**
     * Toggles playback. A playing player is paused. Otherwise the current song is reloaded through
     * playSong, which resets the player, and then sought back to the seek bar's position, so a
     * thumb at 30000 resumes at 30 seconds. Any exception is ignored.
     */
    public final void resumePlayback() {
        if (PlaylistStore.songs != null && PlaylistStore.songs.size() > 0) {
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        isPlaying = false;
                        binding.musicPlayOrPause.setBackgroundResource(R.drawable.ic_play);
                    } else {
                        int currentPosition = binding.musciSeekbar.getProgress();
                        playSong(currentIndex);
                        mediaPlayer.seekTo(currentPosition);
                        scheduleProgressUpdates();
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Only pauses: it does nothing when the list is empty or the player is not playing.
     */
    public final void pausePlayback() {
        if (PlaylistStore.songs != null && PlaylistStore.songs.size() > 0) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    isPlaying = false;
                    binding.musicPlayOrPause.setBackgroundResource(R.drawable.ic_play);
                }
            }
        }
    }

}
