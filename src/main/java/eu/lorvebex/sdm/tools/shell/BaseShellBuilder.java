package eu.lorvebex.sdm.tools.shell;

/**
 * Setters return the concrete builder so calls can be chained. The other names are the forms
 * callers use for the same setting.
 */
public abstract class BaseShellBuilder<T extends BaseShellBuilder<T>> {
    private final BaseShellConfig config;

    protected BaseShellBuilder(BaseShellConfig config) {
        this.config = config;
    }

    protected final BaseShellConfig getConfig() {
        return this.config;
    }

    public final T setRoot(boolean root) {
        this.config.rootMode = root;
        return (T) this;
    }

    public final T setUseRoot(boolean root) {
        return setRoot(root);
    }

    /**
     * Debug flag: the kill of a timed out root shell logs its exit codes.
     */
    public final T setDebug(boolean debug) {
        this.config.killWithRoot = debug;
        return (T) this;
    }

    public final T setTimeout(long timeout) {
        this.config.timeout = timeout;
        return (T) this;
    }

    /**
     * Written as NAME=value before the first command, so commands can use $NAME.
     */
    public final T addVariable(String name, String value) {
        this.config.environment.put(name, value);
        return (T) this;
    }

    public final T addBinary(String name, String value) {
        return addVariable(name, value);
    }

    public final T setOutputListener(OutputListener listener) {
        this.config.outputListener = listener;
        return (T) this;
    }
}
