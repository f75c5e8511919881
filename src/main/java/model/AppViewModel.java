/*
 * Keeps one flag that starts as true. Observers such as MicObserver and ValueObserver react when
 * pages change it.
 */
package model;

import androidx.lifecycle.MutableLiveData;

/**
 * App-wide state the pages share.
 */
public final class AppViewModel {
    /**
     * False while the music page drives the lights, so the other controls stand back.
     */
    private final MutableLiveData<Boolean> controlEnabled = new MutableLiveData<>(true);

    public MutableLiveData<Boolean> getControlEnabled() {
        return controlEnabled;
    }
}
