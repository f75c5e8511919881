/*
 * Subclasses supply createDelegate; nothing here caches its result.
 */
package providerbase;

import delegate.Delegate;

/** Base of the providers that create a Delegate. */
public abstract class BaseDelegateProvider {
    public abstract Delegate createDelegate();
}
