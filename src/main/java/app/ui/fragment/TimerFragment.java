/*
 * Shows two weekly schedules, each with an on/off switch, an hour picker, a minute picker and
 * seven day boxes, and keeps them in step with a Bluetooth LE device. The schedule state lives in
 * this fragment's fields. refreshSwitches and the setChecked/setSelectedPosition calls copy that
 * state into the views, and sendFirstSchedule/sendSecondSchedule pack it into CommandBuilder
 * commands. Device replies arrive as BleEvent on the main thread through EventBus, which is
 * registered only between onStart and onStop, and they overwrite the fields before the views are
 * refreshed. Every branch reads MyApp.getInstance().useControlActivity2 again to pick between two
 * command and sync paths.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.forward.androids.views.StringScrollPicker;

import ble.BleManager;
import ble.BleReconnectTask;
import ble.CommandBuilder;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import com.tordadex.impressionslit.ui.activity.ControlActivity2;

import base.BaseFragment;
import databinding.TimerBinding;
import event.BleEvent;
import util.ViewFinder;
import util.MessageTypeResolver;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimerFragment extends BaseFragment {
    /**
     * Assigned in onViewCreated and null before it, so refreshSwitches and the event handler need
     * the view to exist.
     */
    public TimerBinding binding;

    /**
     * On the setSwitchTimer path these flags are sent as 1 or 0. In a case 1 reply they are taken
     * from bit 7 of the day byte.
     */
    public boolean firstSwitchOn = false;
    public boolean secondSwitchOn = false;

    // initialize each bit to false
    // bits 0-6: Monday to Sunday, bit 7: schedule switched on
    public boolean[] firstDays = new boolean[] {false, false, false, false, false, false, false, false};
    /**
     * Device replies replace these arrays with new ones from byteToBits rather than changing them
     * in place, so a stored reference to an old array goes stale.
     */
    public boolean[] secondDays = new boolean[] {false, false, false, false, false, false, false, false};

    /**
     * Hours and minutes double as picker positions because the label lists start at "00": hour 7
     * selects position 7, which shows "07".
     */
    public int firstHour = ZERO;
    public int firstMinute = ZERO;
    public int secondHour = ZERO;
    public int secondMinute = ZERO;

    /**
     * Raw lists of String labels, shared by the two hour pickers and the two minute pickers.
     */
    public ArrayList hourLabels = new ArrayList();
    public ArrayList minuteLabels = new ArrayList();

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * pollTask and the SyncTask posts run there.
     */
    public final Handler handler = new Handler();

    /**
     * Only the field that matches the flag is set in onViewCreated; the other stays null.
     */
    public ControlActivity1 controlActivity1;
    public ControlActivity2 controlActivity2;

    /**
     * Each flag is set only by a valid case 1 reply for its schedule. PollRunnable stops writing
     * once the flag is true.
     */
    public boolean firstSynced = false;
    public boolean secondSynced = false;

    public PollRunnable pollTask = new PollRunnable();
    /**
     * While the flag is set, each run writes an empty payload for the first schedule until it is
     * synced, then for the second, and posts a follow-up task 200 ms later on a fresh Handler. It
     * reposts itself every second even after both schedules are synced, until onPause removes it.
     * If the flag is false, nothing is reposted and the loop ends.
     */
    private class PollRunnable implements Runnable {
        @Override
        public final void run() {
            if (MyApp.getInstance().useControlActivity2) {
                if (!firstSynced) {
                    BleManager.getInstance().writeData(MyApp.deviceAddress, new byte[]{});
                    new Handler().postDelayed(SyncTask.SYNC_UPDATE,200);}
                else if (!secondSynced) {
                    BleManager.getInstance().writeData(MyApp.deviceAddress, new byte[]{});
                    new Handler().postDelayed(BleReconnectTask.RECONNECT,200);
                }
                handler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TimerFragment() {
    }

    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_timer1, container, false);
        AppCompatButton btCancel = findRequiredView(view, R.id.bt_cancel);
        AppCompatButton btYes = findRequiredView(view, R.id.bt_yes);
        CheckBox cbFrOff = findRequiredView(view, R.id.cb_fr_off);
        CheckBox cbFrOn = findRequiredView(view, R.id.cb_fr_on);
        CheckBox cbMoOff = findRequiredView(view, R.id.cb_mo_off);
        CheckBox cbMoOn = findRequiredView(view, R.id.cb_mo_on);
        CheckBox cbSaOff = findRequiredView(view, R.id.cb_sa_off);
        CheckBox cbSaOn = findRequiredView(view, R.id.cb_sa_on);
        CheckBox cbSuOff = findRequiredView(view, R.id.cb_su_off);
        CheckBox cbSuOn = findRequiredView(view, R.id.cb_su_on);
        CheckBox cbThOff = findRequiredView(view, R.id.cb_th_off);
        CheckBox cbThOn = findRequiredView(view, R.id.cb_th_on);
        CheckBox cbTuOff = findRequiredView(view, R.id.cb_tu_off);
        CheckBox cbTuOn = findRequiredView(view, R.id.cb_tu_on);
        CheckBox cbWeOff = findRequiredView(view, R.id.cb_we_off);
        CheckBox cbWeOn = findRequiredView(view, R.id.cb_we_on);
        // The guideline results are discarded; these calls only make sure the layout still
        // contains each guideline.
        findRequiredView(view, R.id.gl_h1);
        findRequiredView(view, R.id.gl_h10);
        findRequiredView(view, R.id.gl_h11);
        findRequiredView(view, R.id.gl_h12);
        findRequiredView(view, R.id.gl_h13);
        findRequiredView(view, R.id.gl_h14);
        findRequiredView(view, R.id.gl_h2);
        findRequiredView(view, R.id.gl_h3);
        findRequiredView(view, R.id.gl_h4);
        findRequiredView(view, R.id.gl_h5);
        findRequiredView(view, R.id.gl_h6);
        findRequiredView(view, R.id.gl_h7);
        findRequiredView(view, R.id.gl_h8);
        findRequiredView(view, R.id.gl_h9);
        findRequiredView(view, R.id.gl_v1);
        findRequiredView(view, R.id.gl_v10);
        findRequiredView(view, R.id.gl_v2);
        findRequiredView(view, R.id.gl_v3);
        findRequiredView(view, R.id.gl_v4);
        findRequiredView(view, R.id.gl_v5);
        findRequiredView(view, R.id.gl_v6);
        findRequiredView(view, R.id.gl_v7);
        findRequiredView(view, R.id.gl_v8);
        findRequiredView(view, R.id.gl_v9);
        SwitchCompat lswitchOff = findRequiredView(view, R.id.lswitch_off);
        SwitchCompat lswitchOn = findRequiredView(view, R.id.lswitch_on);
        StringScrollPicker sspHourOff = findRequiredView(view, R.id.ssp_hour_off);
        StringScrollPicker sspHourOn = findRequiredView(view, R.id.ssp_hour_on);
        StringScrollPicker sspMinOff = findRequiredView(view, R.id.ssp_min_off);
        StringScrollPicker sspMinOn = findRequiredView(view, R.id.ssp_min_on);
        return new TimerBinding((ConstraintLayout) view, btCancel, btYes, cbFrOff, cbFrOn, cbMoOff, cbMoOn,
                cbSaOff, cbSaOn, cbSuOff, cbSuOn, cbThOff, cbThOn, cbTuOff, cbTuOn, cbWeOff, cbWeOn,
                lswitchOff, lswitchOn, sspHourOff, sspHourOn, sspMinOff, sspMinOn);
    }

    // Looks up a view of the inflated layout and fails with its resource name when it is missing.
    @SuppressWarnings("unchecked")
    private static <T extends View> T findRequiredView(View root, int id) {
        View found = ViewFinder.findChildViewById(root, id);
        if (found == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast is unchecked here, so a view of the wrong type throws ClassCastException at the
        // caller's assignment, not in this method.
        return (T) found;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public final void onViewCreated() {
        // The casts below throw ClassCastException if the host activity does not match the flag's
        // choice.
        binding = (TimerBinding)viewBinding;
        if (MyApp.getInstance().useControlActivity2) {
            controlActivity2 = (ControlActivity2) getActivity();
        } else {
            controlActivity1 = (ControlActivity1) getActivity();
        }

        // cancel button
        binding.btCancel.setOnClickListener(new WeekdayToggleListener(this, 0));
        // yes button
        binding.btYes.setOnClickListener(new WeekdayToggleListener(this, 2));

        // A view made again for this same fragment fills the labels afresh.
        hourLabels.clear();
        minuteLabels.clear();
        // "%02d" pads to two digits: 24 hour labels "00" to "23" and 60 minute labels "00" to
        // "59".
        for (int i = 0; i <= 23; i++) {
            hourLabels.add(String.format("%02d", i));
        }
        for (int i = 0; i <= 59; i++) {
            minuteLabels.add(String.format("%02d", i));
        }
        binding.sspHourOn.setData(hourLabels);
        binding.sspHourOff.setData(hourLabels);
        binding.sspMinOn.setData(minuteLabels);
        binding.sspMinOff.setData(minuteLabels);
        binding.sspHourOn.setOnSelectedListener(new WeekdayValueListener(this,0));
        binding.sspMinOn.setOnSelectedListener(new MinutePickerListener(this,0));
        binding.sspMinOff.setOnSelectedListener(new WeekdayValueListener(this,1));
        binding.sspHourOff.setOnSelectedListener(new MinutePickerListener(this,1));
        binding.btYes.setOnClickListener(new WeekdayCheckListener(this, 1));
        binding.btCancel.setOnClickListener(new WeekdayToggleListener(this, 3));
        // One listener instance serves all seven "On" day boxes, and another serves all seven
        // "Off" day boxes.
        WeekdayCheckListener listenerFirst = new WeekdayCheckListener(this,2);
        WeekdayToggleListener listenerSecond = new WeekdayToggleListener(this,4);
        binding.cbMoOn.setOnClickListener(listenerFirst);
        binding.cbTuOn.setOnClickListener(listenerFirst);
        binding.cbWeOn.setOnClickListener(listenerFirst);
        binding.cbThOn.setOnClickListener(listenerFirst);
        binding.cbFrOn.setOnClickListener(listenerFirst);
        binding.cbSaOn.setOnClickListener(listenerFirst);
        binding.cbSuOn.setOnClickListener(listenerFirst);
        binding.cbMoOff.setOnClickListener(listenerSecond);
        binding.cbTuOff.setOnClickListener(listenerSecond);
        binding.cbWeOff.setOnClickListener(listenerSecond);
        binding.cbThOff.setOnClickListener(listenerSecond);
        binding.cbFrOff.setOnClickListener(listenerSecond);
        binding.cbSaOff.setOnClickListener(listenerSecond);
        binding.cbSuOff.setOnClickListener(listenerSecond);
        // On the flag path, the code connects first and starts polling 500 ms later. Otherwise a
        // single SyncTask.SYNC_CONNECT is posted after the same delay.
        if (MyApp.getInstance().useControlActivity2) {
            CommandBuilder.getInstance().connect(MyApp.deviceAddress);
            handler.postDelayed(pollTask, 500);
        } else {
            handler.postDelayed(SyncTask.SYNC_CONNECT, 500);
        }

        // Bit 7 goes into the packed day byte, so a schedule sent before any reply carries 0x80.
        // For example, Monday alone packs to 1 + 128 = 129, which becomes (byte) -127.
        firstDays[7] = true;
        secondDays[7] = true;
        binding.lswitchOn.setOnClickListener(new WeekdayToggleListener(this,1));
        binding.lswitchOff.setOnClickListener(new WeekdayCheckListener(this,0));
        // Restores the last known field values so that a recreated view shows them before the
        // device answers.
        binding.lswitchOn.setChecked(firstSwitchOn);
        binding.sspHourOn.setSelectedPosition(firstHour);
        binding.sspMinOn.setSelectedPosition(firstMinute);
        binding.lswitchOff.setChecked(secondSwitchOn);
        binding.sspHourOff.setSelectedPosition(secondHour);
        binding.sspMinOff.setSelectedPosition(secondMinute);
        refreshSwitches();
    }

    @Override
    public final void onResume() {
        // The poll task is posted only from onViewCreated, and onPause removes it; resuming
        // reconnects but does not post it again.
        if (MyApp.getInstance().useControlActivity2) {
            CommandBuilder.getInstance().connect(MyApp.deviceAddress);
        }
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Events are delivered only while the fragment is started, so the handler's view updates
        // run while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        handler.removeCallbacks(pollTask);
    }

    /**
     * Shows page 4 through whichever host activity matches the flag.
     */
    public final void setActivityPage(int index) {
        if (MyApp.getInstance().useControlActivity2) {
            controlActivity2.showPage(4);
        } else {
            controlActivity1.showPage(4);
        }
    }

    /**
     * The second schedule is slot 1 for setTimer and first argument 0 for setSwitchTimer. This
     * mirrors the reply parsing, where a case 0 byte 4 value of 0 and a case 1 byte 6 value of 1
     * both mean the second schedule.
     */
    public final void sendSecondSchedule() {
        if (MyApp.getInstance().useControlActivity2) {
            CommandBuilder.getInstance().setTimer(MyApp.deviceAddress,secondHour,secondMinute,1,bitsToByte(secondDays));
        } else if (secondSwitchOn){
            CommandBuilder.getInstance().setSwitchTimer(MyApp.deviceAddress, 0, 1, bitsToByte(secondDays), secondHour, secondMinute);
        } else {
            CommandBuilder.getInstance().setSwitchTimer(MyApp.deviceAddress, 0, 0, bitsToByte(secondDays), secondHour, secondMinute);
        }
    }

    /**
     * The first schedule uses setTimer slot 0 and setSwitchTimer first argument 1. The switch flag
     * becomes the second argument on that path only.
     */
    public final void sendFirstSchedule() {
        if (MyApp.getInstance().useControlActivity2) {
            CommandBuilder.getInstance().setTimer(MyApp.deviceAddress,firstHour,firstMinute,0,bitsToByte(firstDays));
        } else if (firstSwitchOn){
            CommandBuilder.getInstance().setSwitchTimer(MyApp.deviceAddress, 1, 1, bitsToByte(firstDays), firstHour, firstMinute);
        } else {
            CommandBuilder.getInstance().setSwitchTimer(MyApp.deviceAddress, 1, 0, bitsToByte(firstDays), firstHour, firstMinute);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleEvent bleEvent) {
        // Only resolved values 0 and 1 are handled; any other message type is ignored.
        switch (MessageTypeResolver.ordinal(bleEvent.type)) {
            case 0:
                // Case 0 layout: byte 4 selects the schedule (1 first, 0 second), byte 5 is the
                // switch, byte 6 the day byte, byte 7 the hour and byte 8 the minute. For any
                // other byte 4 value the fields stay as they were, but the views are still
                // rewritten.
                byte[] firstData = bleEvent.data;
                byte daysOn = firstData[6];
                if (firstData[4] == 1) {
                    firstDays = byteToBits(daysOn);
                    firstHour = firstData[7];
                    firstMinute = firstData[8];
                    firstSwitchOn = firstData[5] == 1;
                } else if (firstData[4] == 0) {
                    secondDays = byteToBits(daysOn);
                    secondHour = firstData[7];
                    secondMinute = firstData[8];
                    secondSwitchOn = firstData[5] == 1;
                }
                binding.lswitchOn.setChecked(firstSwitchOn);
                binding.sspHourOn.setSelectedPosition(firstHour);
                binding.sspMinOn.setSelectedPosition(firstMinute);
                binding.lswitchOff.setChecked(secondSwitchOn);
                binding.sspHourOff.setSelectedPosition(secondHour);
                binding.sspMinOff.setSelectedPosition(secondMinute);

                refreshSwitches();
                break;
            case 1:
                // Case 1 layout: byte 3 is the hour, byte 4 the minute, byte 6 the slot (0 first,
                // 1 second) and byte 7 the day byte. An out-of-range time such as hour 24 returns
                // early, which leaves the fields and the synced flag unchanged so that polling
                // goes on.
                byte[] updateData = bleEvent.data;
                byte daysOn2 = updateData[7];
                if (updateData[6] == 0) {
                    int hour = updateData[3];
                    int minute = updateData[4];
                    if (hour > 23 || hour < 0 || minute < 0 || minute > 59) {
                        return;
                    }
                    firstDays = byteToBits(daysOn2);
                    // The switch state comes from bit 7 of the day byte. For example, 0x81 (-127)
                    // gives Monday and switch on.
                    firstSwitchOn = firstDays[7];
                    binding.lswitchOn.setChecked(firstSwitchOn);
                    firstHour = hour;
                    firstMinute = minute;
                    binding.sspHourOn.setSelectedPosition(firstHour);
                    binding.sspMinOn.setSelectedPosition(firstMinute);
                    refreshSwitches();
                    firstSynced = true;
                } else if (updateData[6] == 1) {
                    int hour = updateData[3];
                    int minute = updateData[4];
                    if (hour > 23 || hour < 0 || minute < 0 || minute > 59) {
                        return;
                    }
                    secondDays = byteToBits(daysOn2);
                    secondSwitchOn = secondDays[7];
                    binding.lswitchOff.setChecked(secondSwitchOn);
                    secondHour = hour;
                    secondMinute = minute;
                    binding.sspHourOff.setSelectedPosition(secondHour);
                    binding.sspMinOff.setSelectedPosition(secondMinute);
                    refreshSwitches();
                    secondSynced = true;
                }
                break;
        }
    }

    // Convert the byte to our boolean array, then return.
    public static boolean[] byteToBits(byte b) {
        // Reads the bits from least significant first. 0x05 gives index 0 and index 2, which is
        // Monday and Wednesday. A negative byte still fills index 7, because only the low 8 bits
        // are read before the narrowing shift.
        boolean[] bits = new boolean[8];
        for (int index=0; index<=7; index++) {
            bits[index] = (b & 1) == 1;
            b >>= 1;
        }
        return bits;
    }

    /**
     * Inverse of byteToBits: index i sets bit i. {Monday, Wednesday, bit 7} gives 1 + 4 + 128 =
     * 133, which the cast turns into -123. Bits beyond index 7 are lost in the cast.
     */
    public final byte bitsToByte(boolean[] bits) {
        int value = 0;
        for (int bitIndex = 0; bitIndex < bits.length; bitIndex++) {
            if (bits[bitIndex]) {
                value |= 1 << bitIndex;
            } else {
                value |= 0;
            }
        }
        return (byte)value;
    }

    /**
     * Copies only indices 0 to 6 into the day boxes; bit 7 reaches the switches through their own
     * setChecked calls.
     */
    public final void refreshSwitches() {
        binding.cbMoOn.setChecked(firstDays[0]);
        binding.cbTuOn.setChecked(firstDays[1]);
        binding.cbWeOn.setChecked(firstDays[2]);
        binding.cbThOn.setChecked(firstDays[3]);
        binding.cbFrOn.setChecked(firstDays[4]);
        binding.cbSaOn.setChecked(firstDays[5]);
        binding.cbSuOn.setChecked(firstDays[6]);
        binding.cbMoOff.setChecked(secondDays[0]);
        binding.cbTuOff.setChecked(secondDays[1]);
        binding.cbWeOff.setChecked(secondDays[2]);
        binding.cbThOff.setChecked(secondDays[3]);
        binding.cbFrOff.setChecked(secondDays[4]);
        binding.cbSaOff.setChecked(secondDays[5]);
        binding.cbSuOff.setChecked(secondDays[6]);
    }

    /**
     * Starting value for every hour and minute, which selects the "00" label.
     */
    public static final int ZERO = 0;
}
