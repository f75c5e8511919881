/*
 * Screen for choosing a lighting mode: seven tabs each show a group of numbered mode names on a
 * wheel, and a choice made by tab or by wheel becomes a global mode number. That number is sent
 * through CommandBuilder to MyApp.deviceAddress. Names come from string resources cmode1 to
 * cmode117, split in order into seven lists, so a list's offset plus the wheel position gives the
 * number back. The speed and brightness seek bars send their value when the user lets go, and the
 * direction radio buttons use the direction click listeners. tabIndex is kept on the fragment, so
 * a view made again opens on the last tab.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.viewbinding.ViewBinding;

import base.BaseFragment;
import ble.CommandBuilder;
import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.google.android.material.tabs.TabLayout;
import com.itheima.wheelpicker.WheelPicker;
import databinding.ModeBinding;
import util.ViewFinder;

import java.util.ArrayList;

/**
 * Title:ModeFragment
 */
public class ModeFragment extends BaseFragment {
    public static final int defaultMode = 0;
    public ModeBinding binding;
    public int tabIndex = 0;
    /**
     * Tab titles in tab order; each mode list below holds the names for one tab, in wheel order.
     */
    public ArrayList tabTitles = new ArrayList();
    public ArrayList modeDefault = new ArrayList();

    public ArrayList modeHot = new ArrayList();

    public ArrayList modeSplash = new ArrayList();

    public ArrayList modeLightning = new ArrayList();
    public ArrayList modeBruiteForce = new ArrayList();
    public ArrayList modePlay = new ArrayList();
    public ArrayList modeInterest = new ArrayList();

    public static void sendModeCommand(ModeFragment mode,int pos) {
        // Passes elements 2 and 3 of the array that ViewFinder.encode returns for the global mode
        // number.
        CommandBuilder.getInstance().setMode(MyApp.deviceAddress, ViewFinder.encode(pos)[2], ViewFinder.encode(pos)[3]);
    }

    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return ModeBinding.inflate(inflater, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onViewCreated() {
        binding = (ModeBinding) viewBinding;
        // A view made again for this same fragment fills the lists afresh.
        tabTitles.clear();
        modeDefault.clear();
        modeHot.clear();
        modeSplash.clear();
        modeLightning.clear();
        modeBruiteForce.clear();
        modePlay.clear();
        modeInterest.clear();
        tabTitles.add(getString(R.string.tab_mode1));
        tabTitles.add(getString(R.string.tab_mode2));
        tabTitles.add(getString(R.string.tab_mode3));
        tabTitles.add(getString(R.string.tab_mode4));
        tabTitles.add(getString(R.string.tab_mode5));
        tabTitles.add(getString(R.string.tab_mode6));
        tabTitles.add(getString(R.string.tab_mode7));

        // Each loop fills one list from a run of cmode names, so the ranges fix the list sizes:
        // 34, 10, 10, 9, 12, 8 and 34 entries, for cmode1-34, 35-44, 45-54, 55-63, 64-75, 76-83
        // and 84-117. Every name in a range must exist as a string resource for getString to
        // succeed.
        for (int i = 1; i <= 34 ; i++){
            String str = "cmode"+i;
            int id = getResources().getIdentifier(str,"string",getActivity().getPackageName());
            modeDefault.add(getString(id));
        }
        for (int i = 35; i <= 44 ; i++){
            String str = "cmode"+i;
            int id = getResources().getIdentifier(str,"string",getActivity().getPackageName());
            modeHot.add(getString(id));
        }
        for (int i = 45; i <= 54 ; i++){
            String str = "cmode"+i;
            int id = getResources().getIdentifier(str,"string",getActivity().getPackageName());
            modeSplash.add(getString(id));
        }
        for (int i = 55; i <= 63 ; i++){
            String str = "cmode"+i;
            int id = getResources().getIdentifier(str,"string",getActivity().getPackageName());
            modeLightning.add(getString(id));
        }
        for (int i = 64; i <= 75 ; i++){
            String str = "cmode"+i;
            int id = getResources().getIdentifier(str,"string",getActivity().getPackageName());
            modeBruiteForce.add(getString(id));
        }
        for (int i = 76; i <= 83 ; i++){
            String str = "cmode"+i;
            int id = getResources().getIdentifier(str,"string",getActivity().getPackageName());
            modePlay.add(getString(id));
        }
        for (int i = 84; i <= 117 ; i++){
            String str = "cmode"+i;
            int id = getResources().getIdentifier(str,"string",getActivity().getPackageName());
            modeInterest.add(getString(id));
        }

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = binding.tabMode.newTab()
                            .setText((CharSequence) tabTitles.get(i));
            // Only the first tab added, while the count is still 0, is marked as selected.
            binding.tabMode.addTab(tab,binding.tabMode.getTabCount() == 0);
        }
        // Picks the list for the tab kept in tabIndex; 0, and any value outside 1 to 6, falls to
        // the default list.
        switch (tabIndex) {
            case 1:
                binding.wpMode.setData(modeHot);
                break;
            case 2:
                binding.wpMode.setData(modeSplash);
                break;
            case 3:
                binding.wpMode.setData(modeLightning);
                break;
            case 4:
                binding.wpMode.setData(modeBruiteForce);
                break;
            case 5:
                binding.wpMode.setData(modePlay);
                break;
            case 6:
                binding.wpMode.setData(modeInterest);
                break;
            default:
                binding.wpMode.setData(modeDefault);
                break;
        }
        // Labels start from the seek bars' progress in the layout; after that they change only
        // when a drag ends.
        binding.tvSpeed.setText(getString(R.string.speed) + ":" + binding.sbSpeed.getProgress());
        binding.tvBri.setText(getString(R.string.mingdu) + ":" + binding.sbBri.getProgress());
        binding.tvDir.setText(getString(R.string.direction) + ":");

        // Done before the tab listener is added below, so restoring the tab sends no mode command.
        binding.tabMode.getTabAt(tabIndex).select();
        binding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.tvSpeed.setText(getString(R.string.speed) + ":" + seekBar.getProgress());
                // Sends the raw progress once per drag, when the finger lifts.
                CommandBuilder.getInstance().setSpeed(MyApp.deviceAddress, seekBar.getProgress());
            }
        });

        binding.sbBri.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.tvBri.setText(getString(R.string.mingdu) + ":" + seekBar.getProgress());
                int light = seekBar.getProgress();
                // Brightness below 3 is sent as 3, so a drag to 0 or 1 still sends 3, while the
                // label keeps the raw value.
                if (light < 3) {
                    light = 3;
                }
                CommandBuilder.getInstance().setBrightness(MyApp.deviceAddress, light);
            }
        });

        binding.swDirect.setOnClickListener(new FragmentClickListener(this, 2));
        // Forward sends direction 0 through the shared ModeClickListener; reverse sends direction
        // 1 through a new ModeOneClickListener.
        binding.rbModePositive.setOnClickListener(ModeClickListener.MODE);
        binding.rbModeReverse.setOnClickListener(new ModeOneClickListener());

        binding.tabMode.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tabIndex follows the tab position, but the list is chosen by comparing the tab
                // text with the seven title strings in order, so if two titles were equal the
                // earlier branch would win.
                tabIndex = tab.getPosition();
                int pos;
                if (tab.getText().equals(getResources().getString(R.string.tab_mode1))) {
                    binding.wpMode.setData(modeDefault);
                    // Adding 1 turns the 0-based wheel position into cmode numbers, which start at
                    // 1.
                    pos = binding.wpMode.getCurrentItemPosition()+1;
                    sendModeCommand(ModeFragment.this,pos);
                } else if (tab.getText().equals(getResources().getString(R.string.tab_mode2))) {
                    binding.wpMode.setData(modeHot);
                    // Offset 35 maps wheel position 0 to cmode35, the first name in modeHot, and
                    // position 9 to 44, the last.
                    pos = binding.wpMode.getCurrentItemPosition()+35;

                    sendModeCommand(ModeFragment.this,pos);
                } else if (tab.getText().equals(getResources().getString(R.string.tab_mode3))) {
                    binding.wpMode.setData(modeSplash);
                    pos = binding.wpMode.getCurrentItemPosition()+45;
                    sendModeCommand(ModeFragment.this,pos);
                }else if (tab.getText().equals(getResources().getString(R.string.tab_mode4))) {
                    binding.wpMode.setData(modeLightning);
                    pos = binding.wpMode.getCurrentItemPosition()+ 55;
                    sendModeCommand(ModeFragment.this,pos);
                }else if (tab.getText().equals(getResources().getString(R.string.tab_mode5))) {
                    binding.wpMode.setData(modeBruiteForce);
                    pos = binding.wpMode.getCurrentItemPosition()+ 64;
                    sendModeCommand(ModeFragment.this,pos);
                }else if (tab.getText().equals(getResources().getString(R.string.tab_mode6))) {
                    binding.wpMode.setData(modePlay);
                    pos = binding.wpMode.getCurrentItemPosition()+ 76;
                    sendModeCommand(ModeFragment.this,pos);
                }else if (tab.getText().equals(getResources().getString(R.string.tab_mode7))) {
                    binding.wpMode.setData(modeInterest);
                    // Offset 84 covers the last list, where position 33 gives 117.
                    pos = binding.wpMode.getCurrentItemPosition()+ 84;
                    sendModeCommand(ModeFragment.this,pos);
                }
                pos = binding.wpMode.getCurrentItemPosition();
            }
        });
        binding.wpMode.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
            }

            @Override
            public void onWheelSelected(int pos) {
                int temp = 0;
                // Uses the same offsets as the tab listener: on tab index 1, wheel position 3
                // gives 38; a tabIndex outside 0 to 6 returns without sending.
                switch (tabIndex){
                    case 0:
                        temp = pos + 1;
                        break;
                    case 1:
                        temp = pos+35;
                        break;
                    case 2:
                        temp = pos+45;
                        break;
                    case 3:
                        temp = pos +55;
                        break;
                    case 4:
                        temp = pos +64;
                        break;
                    case 5:
                        temp = pos+76;
                        break;
                    case 6:
                        temp = pos+84;
                        break;
                    default:
                        return;
                }
                sendModeCommand(ModeFragment.this,temp);
            }

            @Override
            public void onWheelScrolled(int offset) {
            }
        });
    }
}
