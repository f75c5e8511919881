/*
 * Watches the shared controls-enabled flag. On false, it stops the microphone service only while
 * the mic switch is on, so a stopped service is not stopped again.
 */
package observer;

import androidx.lifecycle.Observer;

import app.ui.fragment.MicFragment;

/**
 * Controls disabled means the music page drives the lights: the phone microphone stops.
 */
public final class MicObserver implements Observer<Boolean> {
    public final MicFragment fragment;

    public MicObserver(MicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Boolean enabled) {
        // Boolean.FALSE.equals treats null as not false, and the binding must still exist for the
        // switch read to succeed.
        if (Boolean.FALSE.equals(enabled) && fragment.binding.swMic.isChecked()) {
            fragment.stopMicService();
        }
    }
}
