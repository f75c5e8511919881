/*
 * An immutable envelope for one device message. The byte array is stored by reference, so a sender
 * reusing its buffer changes the event.
 */
package event;

/**
 * Bytes from a device, posted on EventBus: type 1 notified, type 2 read.
 */
public class BleEvent {
    public final int type;
    public final byte[] data;

    public BleEvent(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
