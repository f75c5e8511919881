package delegate;

/** What a BaseDelegateProvider hands out; app.provider.DelegateProvider supplies the default one. */
public interface Delegate {
}
