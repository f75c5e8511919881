/*
 * Colour page: the user picks a colour on one of four picker views, and the colour is stored in
 * one of six preset slots and sent to the device. createBinding inflates the layout and checks all
 * required views; onViewCreated seeds stored presets, loads the first six button colours and
 * attaches listeners. onTouch is the main path: the touched picker fills rgb, applyBrightness
 * sends it according to mode, then the colour is saved under selectedIndex and painted on that
 * slot's button. Each send path tints the brightness bar and, depending on MyApp rgbMode, sends
 * either RGB bytes or hue and saturation through CommandBuilder.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import ble.CommandBuilder;
import storage.ColorStore;
import util.ViewFinder;
import androidx.viewbinding.ViewBinding;
import base.BaseFragment;
import databinding.FragmentColorBinding;
import app.ui.listener.MultiClickListener;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.ui.widget.ColorBtn;
import com.tordadex.impressionslit.ui.widget.ColorView01;
import com.tordadex.impressionslit.ui.widget.ColorView02;
import com.tordadex.impressionslit.ui.widget.ColorView03;
import com.tordadex.impressionslit.ui.widget.ColorView04;

import java.util.ArrayList;

/**
 * @Description: 颜色显示界面。
 */
public class ColorFragment extends BaseFragment implements View.OnTouchListener {
    public static final int DEFAULT_MODE;
    /**
     * Assigned in onViewCreated; every method here that tints or reads views needs it set first.
     */
    public FragmentColorBinding binding;
    /**
     * 模式:
     * 1:彩色轮
     * 2:色温
     * 4: 光圈
     */
    public int mode = 1;
    /**
     * 存储ColorBtn的列表。
     */
    public ArrayList<ColorBtn> colorButtons = new ArrayList<>();
    /**
     * Last colour read from a picker in onTouch, as red, green and blue. applyCurrentColor and
     * applyBrightness send it, and until the first touch they send these starting values.
     */
    public int[] rgb = new int[]{1,2,3};
    /**
     * Preset slot from 1 to 6 that receives picked colours. Slot n is button btn1n, which sits at
     * list index n-1, so slot 6 is colorButtons.get(5).
     */
    public int selectedIndex = 1;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Seeds stored presets, then fills and wires the views. It runs on the binding that
     * createBinding produced.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onViewCreated() {
        // viewBinding comes from createBinding below, so the cast to FragmentColorBinding holds.
        binding = (FragmentColorBinding) viewBinding;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing key reads as true, so the seeding below runs on the first view creation after
        // install or after app data is cleared.
        boolean firstLoad = sharedPreferences.getBoolean("firstload", true);
        if (firstLoad) {
            // The flag is cleared before seeding. apply updates the in-memory preferences at once
            // and writes to disk in the background.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("firstload", false);
            editor.apply();
        }

        /*
          如果是第一次加载，将系统设置为颜色预设。
         */
        if (firstLoad) {
            // Slot 1 becomes 0,255,0, which is not all zero, so the check further down takes the
            // else branch and paints the buttons with these seeds.
            ColorStore.saveColor(mContext,1,0, 255,0);
            ColorStore.saveColor(mContext,2,255,0,0);
            ColorStore.saveColor(mContext,3,0, 255,255);
            ColorStore.saveColor(mContext,4,255,0,255);
            ColorStore.saveColor(mContext,5,255,255,0);
            ColorStore.saveColor(mContext,6,255,255,255);
        }
        //设置彩轮，彩环的touch监听。
        binding.cv1.setOnTouchListener(this);
        // All four pickers share this fragment as their touch listener; onTouch tells them apart
        // by view id.
        binding.cv2.setOnTouchListener(this);
        binding.cv3.setOnTouchListener(this);
        binding.cv4.setOnTouchListener(this);
        //监听彩色轮切换进行初始化
        binding.rgColorPicker.setOnCheckedChangeListener(new ColorModeListener(this ));
        //监听色温弹起事件。
        binding.cv2.setOnUpActionListener(preset -> applyPresetColor(preset));
        //监听亮度滑块滑动变化。
        binding.sbBrightness.setOnSeekBarChangeListener(new BrightnessListener());
        /*
          加入12个颜色按钮到ArrayList中。
         */
        // A view made again for this same fragment holds only its own buttons.
        colorButtons.clear();
        // Order matters: onTouch uses index 0 and index 5 for slots 1 and 6, so btn11 to btn16
        // must stay first and in this order.
        colorButtons.add(binding.btn11);
        colorButtons.add(binding.btn12);
        colorButtons.add(binding.btn13);
        colorButtons.add(binding.btn14);
        colorButtons.add(binding.btn15);
        colorButtons.add(binding.btn16);
        colorButtons.add(binding.btn21);
        colorButtons.add(binding.btn22);
        colorButtons.add(binding.btn23);
        colorButtons.add(binding.btn24);
        colorButtons.add(binding.btn25);
        colorButtons.add(binding.btn26);
        //初始化，第一个按钮显示选中状态。
        binding.btn11.setShowHook(true);
        //第6个按钮设置为类型2。
        binding.btn16.setBtnType(2);
        //获取颜色1，如果都为0.就说明没有存储值。需要初始化存储。
        int[] rgbArray = ColorStore.getColor(mContext,1);

        // When slot 1 reads 0,0,0, the six slots are rewritten, and on this pass the buttons keep
        // their layout colours. The stored values show from the next view creation.
        if(rgbArray[0] == 0 && rgbArray[1] == 0 && rgbArray[2] == 0) {
            ColorStore.saveColor(mContext,1,225,0,0);
            ColorStore.saveColor(mContext,2,225,225,0);
            ColorStore.saveColor(mContext,3,0,225,0);
            ColorStore.saveColor(mContext,4,0,225,225);
            ColorStore.saveColor(mContext,5,0,0,225);
            ColorStore.saveColor(mContext,6,225,225,225);
        } else {
            // Only the six btn1x buttons get stored colours; btn21 to btn26 keep the colours from
            // the layout.
            binding.btn11.setBackGroundColor(rgbArray);
            binding.btn12.setBackGroundColor(ColorStore.getColor(mContext,2));
            binding.btn13.setBackGroundColor(ColorStore.getColor(mContext,3));
            binding.btn14.setBackGroundColor(ColorStore.getColor(mContext,4));
            binding.btn15.setBackGroundColor(ColorStore.getColor(mContext,5));
            binding.btn16.setBackGroundColor(ColorStore.getColor(mContext,6));
        }
        // Each of the twelve buttons gets its own MultiClickListener holding this fragment and
        // code 1.
        for (int i=0;i<colorButtons.size();i++) {
            colorButtons.get(i).setOnClickListener(new MultiClickListener(this, 1));
        }
    }

    /**
     * Each required view is looked up in turn inside nested checks. id always names the view being
     * checked, so the throw at the end reports the first one missing.
     */
    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup group) {
        // With attachToRoot false, the parent only lends layout parameters.
        View view = inflater.inflate(R.layout.fragment_color, group, false);
        // id of the view that is checked next, reported if it is missing
        int id = R.id.btn11;
        ColorBtn btn11 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn11);
        if (btn11 != null) {
            id = R.id.btn12;
            ColorBtn btn12 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn12);
            if (btn12 != null) {
                id = R.id.btn13;
                ColorBtn btn13 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn13);
                if (btn13 != null) {
                    id = R.id.btn14;
                    ColorBtn btn14 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn14);
                    if (btn14 != null) {
                        id = R.id.btn15;
                        ColorBtn btn15 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn15);
                        if (btn15 != null) {
                            id = R.id.btn16;
                            ColorBtn btn16 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn16);
                            if (btn16 != null) {
                                id = R.id.btn21;
                                ColorBtn btn21 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn21);
                                if (btn21 != null) {
                                    id = R.id.btn22;
                                    ColorBtn btn22 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn22);
                                    if (btn22 != null) {
                                        id = R.id.btn23;
                                        ColorBtn btn23 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn23);
                                        if (btn23 != null) {
                                            id = R.id.btn24;
                                            ColorBtn btn24 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn24);
                                            if (btn24 != null) {
                                                id = R.id.btn25;
                                                ColorBtn btn25 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn25);
                                                if (btn25 != null) {
                                                    id = R.id.btn26;
                                                    ColorBtn btn26 = (ColorBtn) ViewFinder.findChildViewById(view, R.id.btn26);
                                                    if (btn26 != null) {
                                                        id = R.id.cv1;
                                                        ColorView01 cv1 = (ColorView01) ViewFinder.findChildViewById(view, R.id.cv1);
                                                        if (cv1 != null) {
                                                            id = R.id.cv2;
                                                            ColorView02 cv2 = (ColorView02) ViewFinder.findChildViewById(view, R.id.cv2);
                                                            if (cv2 != null) {
                                                                id = R.id.cv3;
                                                                ColorView03 cv3 = (ColorView03) ViewFinder.findChildViewById(view, R.id.cv3);
                                                                if (cv3 != null) {
                                                                    id = R.id.cv4;
                                                                    ColorView04 cv4 = (ColorView04) ViewFinder.findChildViewById(view, R.id.cv4);
                                                                    if (cv4 != null) {
                                                                        // From here, the gl_ guideline views are only
                                                                        // checked for presence and are not passed to the
                                                                        // binding.
                                                                        id = R.id.gl_color_h1;
                                                                        if (ViewFinder.findChildViewById(view, R.id.gl_color_h1) != null) {
                                                                            id = R.id.gl_color_v1;
                                                                            if (ViewFinder.findChildViewById(view, R.id.gl_color_v1) != null) {
                                                                                id = R.id.gl_color_v2;
                                                                                if (ViewFinder.findChildViewById(view, R.id.gl_color_v2) != null) {
                                                                                    id = R.id.gl_h1;
                                                                                    if (ViewFinder.findChildViewById(view, R.id.gl_h1) != null) {
                                                                                        id = R.id.gl_h2;
                                                                                        if (ViewFinder.findChildViewById(view, R.id.gl_h2) != null) {
                                                                                            id = R.id.gl_h3;
                                                                                            if (ViewFinder.findChildViewById(view, R.id.gl_h3) != null) {
                                                                                                id = R.id.gl_h4;
                                                                                                if (ViewFinder.findChildViewById(view, R.id.gl_h4) != null) {
                                                                                                id = R.id.gl_h5;
                                                                                                if (ViewFinder.findChildViewById(view, R.id.gl_h5) != null) {
                                                                                                id = R.id.gl_v1;
                                                                                                if (ViewFinder.findChildViewById(view, R.id.gl_v1) != null) {
                                                                                                id = R.id.gl_v2;
                                                                                                if (ViewFinder.findChildViewById(view, R.id.gl_v2) != null) {
                                                                                                id = R.id.rb_color_ring;
                                                                                                RadioButton rbColorRing = (RadioButton) ViewFinder.findChildViewById(view, R.id.rb_color_ring);
                                                                                                if (rbColorRing != null) {
                                                                                                id = R.id.rb_color_warm;
                                                                                                RadioButton rbColorWarm = (RadioButton) ViewFinder.findChildViewById(view, R.id.rb_color_warm);
                                                                                                if (rbColorWarm != null) {
                                                                                                id = R.id.rb_color_wheel;
                                                                                                RadioButton rbColorWheel = (RadioButton) ViewFinder.findChildViewById(view, R.id.rb_color_wheel);
                                                                                                if (rbColorWheel != null) {
                                                                                                id = R.id.rg_color_picker;
                                                                                                RadioGroup rgColorPicker = (RadioGroup) ViewFinder.findChildViewById(view, R.id.rg_color_picker);
                                                                                                if (rgColorPicker != null) {
                                                                                                id = R.id.sb_brightness;
                                                                                                SeekBar sbBrightness = (SeekBar) ViewFinder.findChildViewById(view, R.id.sb_brightness);
                                                                                                if (sbBrightness != null) {
                                                                                                // The root must be a ConstraintLayout or the cast
                                                                                                // throws. The argument order has to match the
                                                                                                // FragmentColorBinding constructor.
                                                                                                return new FragmentColorBinding((ConstraintLayout) view, btn11,
                                                                                                        btn12, btn13, btn14, btn15, btn16, btn21,
                                                                                                        btn22, btn23, btn24, btn25, btn26, cv1,
                                                                                                        cv2, cv3, cv4, rbColorRing, rbColorWarm,
                                                                                                        rbColorWheel, rgColorPicker, sbBrightness);
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName gives the package:type/entry
        // form of the missing id for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * 预设颜色选择以后执行，注意预设颜色的存储位置是1~6.
     * @param preset 预设颜色位置。
     */
    public final void applyPresetColor(int preset) {
        // Reads slot preset, 1 to 6, from ColorStore and sends it the same way applyRgbColor does,
        // leaving rgb and selectedIndex untouched.
        int[] rgbResult = ColorStore.getColor(requireContext(), preset);
        float[] hsv = ViewFinder.rgbToHsv(rgbResult[0], rgbResult[1], rgbResult[2]);
        int h = (int) hsv[0];
        // Saturation is scaled by 1000 and truncated, so 0.5 becomes 500; hue is truncated to a
        // whole number.
        int s = (int) (hsv[1] * 1000.0f);
        // The brightness bar is tinted with the colour being sent.
        ColorStateList tint = ColorStateList.valueOf(Color.rgb(rgbResult[0], rgbResult[1], rgbResult[2]));
        binding.sbBrightness.setProgressTintList(tint);
        if (MyApp.getInstance().rgbMode) {
            // Casting to byte keeps the low eight bits, so 255 goes out as -1 with the same bit
            // pattern. The return skips the hue and saturation send.
            CommandBuilder.getInstance().sendRgb(MyApp.deviceAddress, (byte) rgbResult[0], (byte) rgbResult[1], (byte) rgbResult[2]);
            return;
        }
        CommandBuilder.getInstance().sendHueSaturation(MyApp.deviceAddress, h, s);
    }

    /**
     * @Description: 应用当前颜色配置，并做发送。
     * rgb (int[]):颜色值。
     */
    public final void applyCurrentColor() {
        // Same conversion and send as applyPresetColor, but applied to the rgb field left by the
        // last onTouch.
        float[] hsv = ViewFinder.rgbToHsv(rgb[0], rgb[1], rgb[2]);
        int h = (int) hsv[0];
        int s = (int) (hsv[1] * 1000f);
        ColorStateList tint = ColorStateList.valueOf(Color.rgb(rgb[0], rgb[1], rgb[2]));
        binding.sbBrightness.setProgressTintList(tint);
        if (MyApp.getInstance().rgbMode) {
            CommandBuilder.getInstance().sendRgb(MyApp.deviceAddress, (byte) rgb[0], (byte) rgb[1], (byte) rgb[2]);
        } else {
            CommandBuilder.getInstance().sendHueSaturation(MyApp.deviceAddress, h, s);
        }
    }

    /**
     * @Description: 根据RGB颜色控制器进行发送颜色，该方法会先刷新颜色到空间上，然后执行发送命令。
     * r (int):红色，g (int):绿色，b (int):蓝色。
     */
    public final void applyRgbColor(int r,int g, int b) {
        // Sends an explicit colour and leaves rgb and the stored slots unchanged. hsv[1] * 1000 is
        // float arithmetic, truncated only by the cast.
        float[] hsv = ViewFinder.rgbToHsv(r, g, b);
        int h = (int) hsv[0];
        int s = (int) (hsv[1] * 1000);
        ColorStateList tint = ColorStateList.valueOf(Color.rgb(r, g, b));
        binding.sbBrightness.setProgressTintList(tint);
        if (MyApp.getInstance().rgbMode) {
            CommandBuilder.getInstance().sendRgb(MyApp.deviceAddress, (byte) r, (byte) g,(byte) b);
        } else {
            CommandBuilder.getInstance().sendHueSaturation(MyApp.deviceAddress, h, s);
        }
    }
    /**
     * @Description: 设置选中的取色方式。
     * which (int): 0->彩色轮  1->彩环
     */
    public final void checkRadio(int which) {
        // setChecked notifies the enclosing RadioGroup's change listener; for rgColorPicker that
        // is ColorModeListener, which sets mode and the visible picker. Values other than 0 and 1
        // change nothing.
        if (which == 0) {
            binding.rbColorWheel.setChecked(true);
        } else {
            if (which != 1) {
                return;
            }
            binding.rbColorRing.setChecked(true);
        }
    }
    /**
     * @Description: 根据当前模式发送颜色，模式1和4通过applyCurrentColor()方法进行处理。
     */
    public final void applyBrightness() {
        // Chooses the send by mode: 1 and 4 send rgb unchanged, 3 sends a grey derived from rgb,
        // and any other value, including 2, sends nothing.
        int active = this.mode;
        if (active == 1) {
            applyCurrentColor();
            return;
        }
        if (active == 3) {
            // The grey level is blue scaled to 0..100 by integer division. Blue 255 gives 100;
            // blue 128 gives 12800 / 255 = 50.
            int level = (this.rgb[2] * 100) / 255;
            float[] hsv = ViewFinder.rgbToHsv(level, level, level);
            int h = (int) hsv[0];
            int s = (int) hsv[1] * 1000;
            ColorStateList colorStateList = ColorStateList.valueOf(Color.rgb(level, level, level));
            this.binding.sbBrightness.setProgressTintList(colorStateList);
            // Red, green and blue all carry the same level here.
            if (MyApp.getInstance().rgbMode) {
                CommandBuilder.getInstance().sendRgb(MyApp.deviceAddress, (byte) level, (byte) level, (byte) level);
            } else {
                CommandBuilder.getInstance().sendHueSaturation(MyApp.deviceAddress, h, s);
            }
        } else {
            // Mode 4, the ring picker, sends rgb unchanged, just like mode 1.
            if (active != 4) {
                return;
            }
            applyCurrentColor();
        }
    }
    /**
     * @Description: 取色控件的触摸监听，记录并发送当前颜色，同时保存到当前选中的预设按钮。
     */
    @Override
    public final boolean onTouch(View v,  MotionEvent motionEvent) {
        // This first switch copies the touched picker's current colour into rgb; a view with any
        // other id leaves rgb as it was.
        switch (v.getId()) {
            case R.id.cv1:
                this.rgb = this.binding.cv1.getRGBArray();
                break;
            case R.id.cv2:
                this.rgb = this.binding.cv2.getRGBArray();
                break;
            case R.id.cv3:
                this.rgb = this.binding.cv3.getRGBArray();
                break;
            case R.id.cv4:
                this.rgb = this.binding.cv4.getRGBArray();
                break;
        }
        // Down, move and up send the colour. Other actions, such as cancel, skip the send but are
        // still saved below.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            applyBrightness();
        }
        // cv1 and cv4 record picker type 0 or 1 and move the selection off slot 6 back to slot 1.
        // cv2 forces slot 6, and cv3 leaves the selection alone.
        switch (v.getId()) {
            case R.id.cv1:
                // The picker type is stored under the slot that receives the colour: slot 1 when
                // the selection moves back from slot 6.
                ColorStore.savePickerType(this.mContext, this.selectedIndex == 6 ? 1 : this.selectedIndex, 0);
                if (this.selectedIndex == 6) {
                    // Clearing every hook first leaves exactly one button marked.
                    for (int i = 0; i < this.colorButtons.size(); i++) {
                        this.colorButtons.get(i).setShowHook(false);
                    }
                    this.selectedIndex = 1;
                    this.colorButtons.get(0).setShowHook(true);
                    break;
                }
                break;
            case R.id.cv2:
                // Touching cv2 always targets slot 6, the btn16 button that onViewCreated sets to
                // type 2.
                this.selectedIndex = 6;
                for (int i = 0; i < this.colorButtons.size(); i++) {
                    this.colorButtons.get(i).setShowHook(false);
                }
                // After this, only the sixth button, slot 6, shows the hook.
                this.colorButtons.get(5).setShowHook(true);
                break;
            case R.id.cv4:
                // Same handling as cv1, but it records picker type 1 instead of 0 for the
                // receiving slot.
                ColorStore.savePickerType(this.mContext, this.selectedIndex == 6 ? 1 : this.selectedIndex, 1);
                if (this.selectedIndex == 6) {
                    for (int i = 0; i < this.colorButtons.size(); i++) {
                        this.colorButtons.get(i).setShowHook(false);
                    }
                    this.selectedIndex = 1;
                    this.colorButtons.get(0).setShowHook(true);
                    break;
                }
                break;
        }

        // The colour is saved on every touch event that reaches here, moves included, under the
        // slot chosen above.
        ColorStore.saveColor(this.mContext, this.selectedIndex, this.rgb[0], this.rgb[1], this.rgb[2]);
        int index = this.selectedIndex;
        (index != 2 ? index != 3 ? index != 4 ? index != 5 ? index != 6 ? this.binding.btn11 : this.binding.btn16 : this.binding.btn15 : this.binding.btn14 : this.binding.btn13 : this.binding.btn12).updateColor(this.rgb[0], this.rgb[1], this.rgb[2]);
        // Returning false leaves the event unconsumed, so the picker view's own onTouchEvent still
        // runs.
        return false;
    }

    public ColorFragment() {
        // The no-argument Handler binds to the calling thread's Looper and throws if that thread
        // has none. The fragment must therefore be built on a Looper thread, such as the main
        // thread; the instance is not kept.
        new Handler();
    }

}
