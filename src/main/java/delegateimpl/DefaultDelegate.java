package delegateimpl;

import delegate.Delegate;

/** The Delegate used when nothing more specific is provided. */
public class DefaultDelegate implements Delegate {
}
