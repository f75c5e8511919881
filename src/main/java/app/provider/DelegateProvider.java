/*
 * Hands the base provider a new DefaultDelegate every time createDelegate is called.
 */
package app.provider;

import delegate.Delegate;
import delegateimpl.DefaultDelegate;
import providerbase.BaseDelegateProvider;

public class DelegateProvider extends BaseDelegateProvider {
    @Override
    public final Delegate createDelegate() {
        return new DefaultDelegate();
    }
}
