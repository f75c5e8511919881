/*
 * Screen for microphone-driven control: a seek bar sets mic sensitivity, saves it and sends it to
 * the device, radio groups pick the mic source and the effect, and an observer follows the
 * app-wide control-enabled state. The MicUtils service is started in onResume and stopped in
 * onPause. Both calls go through the same permission check, and the switch is set to match. Before
 * starting on Android M and later, the system prompt to ignore battery optimization may be opened
 * once per fragment instance. EventBus registration spans onStart to onStop.
 */
package app.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import app.compat.ContextUtils;
import base.BaseFragment;
import ble.CommandBuilder;
import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.utils.MicUtils;
import databinding.MicBinding;
import event.BleEvent;
import observer.MicObserver;
import permission.PermissionChecker;
import prefs.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Title:MicFragment
 */
public class MicFragment extends BaseFragment{
    public static final int defaultValue = 0;

    public MicBinding binding;


    public boolean recording = false;

    private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    private static final int SAMPLE_RATE = 44100;
    /**
     * Computed once, when the class loads, from the 44100 Hz mono 16-bit settings above.
     */
    private static final int bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig, audioEncoding);
    public PermissionChecker permissionHelper;
    /**
     * Set once the battery optimization prompt has been opened, so a resume after the user's
     * answer does not open it again.
     */
    public boolean batteryPromptShown = false;


    /**
     * Receives BleEvent posts on the main thread, but only between the register in onStart and the
     * unregister in onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BleEvent event) {
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return MicBinding.inflate(inflater, container, false);
    }

    @Override
    public final void onViewCreated() {
        // Created here, so on Android before 13 hasMicPermissions can run only after this view has
        // been made.
        permissionHelper = new PermissionChecker(requireActivity());
        binding = (MicBinding) viewBinding;
        //设置滚动条
        binding.sbMic.setProgress(MyApp.micValue);
        // 确保命令单例已创建
        CommandBuilder.getInstance();
        //设置切换模式监听器
        binding.rgMicType.setOnCheckedChangeListener(new MicDeviceListener(this));
        //设置类型监听
        binding.rgEffect.setOnCheckedChangeListener(EffectTypeListener.INSTANCE);
        //设置滚动条监听
        binding.sbMic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs once when the user lets go, so a drag gives one stored value and one
                // command rather than one per step; the value goes to MyApp, then to preferences
                // under "micValue", then to the device.
                MyApp.micValue = seekBar.getProgress();
                PrefsHelper.getInstance().put("micValue", MyApp.micValue);
                setVol(seekBar);
            }

        });
        // Made after the listener is set, so the phone mic choice is made with MicDeviceListener
        // already in place.
        binding.rgMicType.check(R.id.rb_mic_phone);
        binding.swMic.setOnClickListener(new FragmentClickListener(this, 1));
        // Observed with the view as lifecycle owner, so a view made again for this fragment has
        // one observer, and updates stop when the view is destroyed.
        MyApp.getInstance().appViewModel.getControlEnabled().observe(getViewLifecycleOwner(), new MicObserver(this));
    }

    private void setVol(SeekBar seekBar) {
        CommandBuilder.getInstance().setMicSensitivity(MyApp.deviceAddress, seekBar.getProgress());
    }




    public final boolean hasMicPermissions() {
        // From Android 13 audio read access is READ_MEDIA_AUDIO, so that and RECORD_AUDIO are
        // checked; earlier versions need the two storage permissions as well, all three checked
        // through permissionHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int read = ContextUtils.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_AUDIO);
            int record = ContextUtils.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO);
            return read == PackageManager.PERMISSION_GRANTED && record == PackageManager.PERMISSION_GRANTED;
        } else {
            return (permissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO) &&
                    permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    // 请求权限结果的回调函数
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // Codes 1 to 3 each look only at the first result, after the length test that keeps an
        // empty result array from throwing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;

        }

    }

    public final void startMicService() {
        // Without permissions this returns before the prompt, the service or the switch is
        // touched, so the switch keeps its state.
        if (!hasMicPermissions()) {
            return;
        }
        FragmentActivity activity = requireActivity();
        // 判断是否禁用了电池优化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // Opens the system prompt once while the app is not exempt. The service is started
            // right after, without waiting for the user's answer.
            if (!batteryPromptShown && !pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                batteryPromptShown = true;
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                // Opening this settings screen pauses the fragment, so onPause stops the service
                // started just below until the user comes back.
                activity.startActivity(intent);
            }
        }
        // 启动麦克风服务
        Intent intent = new Intent(requireContext(), MicUtils.class);
        // startService creates MicUtils on the first call; later calls while it runs reach the
        // running instance instead.
        requireContext().startService(intent);
        // 更新UI界面
        binding.swMic.setChecked(true);
    }



    public final void stopMicService() {
        // Uses the same check as startMicService, so a start skipped for missing permissions is
        // matched by a skipped stop.
        if (!hasMicPermissions()) {
            return;
        }
        // 停止麦克风服务
        Intent intent = new Intent(requireContext(), MicUtils.class);
        requireContext().stopService(intent);
        // 更新UI界面
        binding.swMic.setChecked(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        startMicService();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopMicService();
    }
}
