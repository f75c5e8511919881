/*
 * Routes clicks from several pages to one class. The constructor fixes a fragment and a kind;
 * onClick casts the fragment to the type that kind expects and reads its binding or fields. A
 * mismatched pair fails at that cast with a ClassCastException. Device commands go to
 * MyApp.deviceAddress through CommandBuilder, and the confirm buttons then return to settings page
 * 4.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.Toast;

import ble.CommandBuilder;
import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import music.PlaylistStore;

/**
 * Click handler shared by several fragments; the kind, fixed at construction, picks the target and
 * the action: 0 About update, 1 Mic switch, 2 Mode direction switch, 3 RgbMode direction switch,
 * 4 ModifyName cancel, 5 Music previous song, 6 PointSet confirm, 7 SeqSet confirm.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final Object fragment;
    public final int kind;

    public FragmentClickListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Any kind outside 0-6 reaches the default, so it must come with a SeqSetFragment.
        switch (kind) {
            case 0:
                // No update service: the installed version is reported as the latest.
                AboutFragment about = (AboutFragment) fragment;
                Toast.makeText(about.requireContext(), R.string.setting_latest_version, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // The switch has already flipped: checked starts the microphone service.
                MicFragment mic = (MicFragment) fragment;
                if (mic.binding.swMic.isChecked()) {
                    mic.startMicService();
                } else {
                    mic.stopMicService();
                }
                return;
            case 2:
                // Checked is reverse (1), as ModeOneClickListener; unchecked is forward (0).
                ModeFragment mode = (ModeFragment) fragment;
                CommandBuilder.getInstance().setDirection(MyApp.deviceAddress, mode.binding.swDirect.isChecked() ? 1 : 0);
                return;
            case 3:
                RgbModeFragment rgbMode = (RgbModeFragment) fragment;
                CommandBuilder.getInstance().setDirection(MyApp.deviceAddress, rgbMode.binding.swDirect.isChecked() ? 1 : 0);
                return;
            case 4:
                ModifyNameFragment modifyName = (ModifyNameFragment) fragment;
                // The flag set by DeviceActivity.applyDeviceType picks which screen to return to;
                // only the activity field for the current screen is used.
                if (MyApp.getInstance().useControlActivity2) {
                    modifyName.activity2.showPage(4);
                } else {
                    modifyName.activity1.showPage(4);
                }
                return;
            case 5:
                // Steps back one song, wrapping from the first to the last.
                MusicFragment music = (MusicFragment) fragment;
                if (PlaylistStore.songs != null && PlaylistStore.songs.size() > 0) {
                    // Example: with five songs, currentIndex 0 becomes 4 and 3 becomes 2. A null
                    // or empty playlist does nothing and leaves currentIndex as it was.
                    if (music.currentIndex - 1 < 0) {
                        music.currentIndex = PlaylistStore.songs.size() - 1;
                    } else {
                        music.currentIndex--;
                    }
                    music.playSong(music.currentIndex);
                }
                return;
            case 6:
                PointSetFragment pointSet = (PointSetFragment) fragment;
                // The seek bar's progress is sent as the count unchanged; sendPointCount splits it
                // into two bytes.
                CommandBuilder.getInstance().sendPointCount(MyApp.deviceAddress, pointSet.binding.sbNumber.getProgress());
                pointSet.activity.showPage(4);
                return;
            default:
                // The wheel position is the order sent: 0 RGB, 1 RBG, 2 GRB, 3 GBR, 4 BRG, 5 BGR.
                SeqSetFragment seqSet = (SeqSetFragment) fragment;
                CommandBuilder.getInstance().sendSequence(MyApp.deviceAddress, seqSet.binding.wpLine.getCurrentItemPosition());
                seqSet.activity.showPage(4);
                return;
        }
    }
}
