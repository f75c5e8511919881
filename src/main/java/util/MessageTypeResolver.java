/*
 * A stateless static switch mapping event types to case numbers.
 */
package util;

/**
 * Maps a BleEvent type to its case in the subscribers' switch: 1 (notify) to 0, 2 (read) to 1,
 * anything else to -1.
 */
public final class MessageTypeResolver {
    /**
     * Example: ordinal(2) returns 1, ordinal(0) returns -1.
     */
    public static int ordinal(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return -1;
        }
    }
}
