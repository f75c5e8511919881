/*
 * Turns control calls into raw frames and passes each one to BleManager.writeData for the given
 * address. Most commands share single's nine-byte shape, and the rest lay out their own bytes. The
 * alias methods (setBrightness, sendBrightnessLevel, setRgb, setHsv) only forward, so each frame
 * is built in one place. connect and disconnect work through BleManager's adapter and message
 * handler instead of writing a frame.
 */
package ble;

import android.os.Message;

/**
 * Builds the device frames and writes them with BleManager.writeData. A frame is
 * 7E len cmd ... 00 EF; values are cast to bytes, so only their low 8 bits go out.
 */
public final class CommandBuilder {
    public static volatile CommandBuilder instance;

    /**
     * Lazy singleton with double-checked locking; the volatile field lets the unlocked first check
     * see a fully built instance.
     */
    public static CommandBuilder getInstance() {
        if (instance == null) {
            synchronized (CommandBuilder.class) {
                if (instance == null) {
                    instance = new CommandBuilder();
                }
            }
        }
        return instance;
    }

    private static void write(String address, int... values) {
        byte[] frame = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits. 0xEF stays EF and 300 becomes 2C. A byte argument
            // such as (byte) 0x82 is widened to -126 in the varargs and goes back to 82.
            frame[i] = (byte) values[i];
        }
        BleManager.getInstance().writeData(address, frame);
    }

    /** Frame 7E 04 cmd value FF FF FF 00 EF. */
    private static void single(String address, int cmd, int value) {
        write(address, 0x7E, 0x04, cmd, value, 0xFF, 0xFF, 0xFF, 0x00, 0xEF);
    }

    public void sendBrightness(String address, int value) {
        single(address, 0x01, value);
    }

    public void setBrightness(String address, int value) {
        sendBrightness(address, value);
    }

    public void sendBrightnessLevel(String address, int value) {
        sendBrightness(address, value);
    }

    public void setSpeed(String address, int speed) {
        single(address, 0x02, speed);
    }

    public void setMode(String address, byte high, byte low) {
        write(address, 0x7E, 0x06, 0x03, high, low, 0x03, 0xFF, 0x00, 0xEF);
    }

    public void sendSwitchState(String address, int on) {
        single(address, 0x04, on);
    }

    public void sendRgb(String address, byte r, byte g, byte b) {
        write(address, 0x7E, 0x07, 0x05, 0x03, r, g, b, 0x00, 0xEF);
    }

    public void setRgb(String address, int r, int g, int b) {
        sendRgb(address, (byte) r, (byte) g, (byte) b);
    }

    /** Hue and saturation, two bytes each, high byte first. */
    public void sendHueSaturation(String address, int h, int s) {
        // Example: h 300 and s 1000 go out as 01 2C 03 E8; anything above 16 bits of either value
        // is lost.
        write(address, 0x7E, 0x08, 0x05, 0x02, h >> 8, h, s >> 8, s, 0x00, 0xEF);
    }

    public void setHsv(String address, int h, int s) {
        sendHueSaturation(address, h, s);
    }

    public void setDirection(String address, int direction) {
        single(address, 0x06, direction);
    }

    public void setMicSensitivity(String address, int value) {
        single(address, 0x07, value);
    }

    public void sendSequence(String address, int order) {
        single(address, 0x08, order);
    }

    /** The point count (8 to 300) goes out in two bytes, high byte first. */
    public void sendPointCount(String address, int count) {
        // Example: 300 gives 01 2C and 8 gives 00 08.
        write(address, 0x7E, 0x05, 0x09, count >> 8, count, 0xFF, 0xFF, 0x00, 0xEF);
    }

    public void sendLevel(String address, int level) {
        single(address, 0x0A, level);
    }

    public void sendOptionState(String address, int on) {
        single(address, 0x0B, on);
    }

    /** Timer of ControlActivity2; the device reads it back in this layout (TimerFragment, type 2). */
    public void setTimer(String address, int hour, int minute, int index, byte days) {
        write(address, 0x7E, 0x08, 0x0C, hour, minute, 0x00, index, days, 0x00, 0xEF);
    }

    /** On/off timer of ControlActivity1; the device notifies it in this layout (TimerFragment, type 1). */
    public void setSwitchTimer(String address, int index, int on, byte days, int hour, int minute) {
        write(address, 0x7E, 0x09, 0x82, 0x00, index, on, days, hour, minute, 0x00, 0xEF);
    }

    public void connect(String address) {
        BleManager bleManager = BleManager.getInstance();
        // getRemoteDevice builds a device object from the address alone and throws
        // IllegalArgumentException for a malformed address; BleManager.connect does the
        // connecting.
        bleManager.connect(bleManager.bluetoothAdapter.getRemoteDevice(address));
    }

    /** Message 4 disconnects; the disconnect callback then forgets the client. */
    public void disconnect(String address) {
        BleManager bleManager = BleManager.getInstance();
        Message message = bleManager.mBleMessageHandler.obtainMessage();
        message.what = 4;
        message.obj = address;
        // The message is only queued, so this returns before the handler has acted on it.
        bleManager.mBleMessageHandler.sendMessage(message);
    }
}
