/*
 * Holds the result of RootChecker.checkRoot: root state, su details, SELinux mode and the wrapper
 * used to build commands. isRooted, hasRoot and isReady all reduce to whether state is ROOTED.
 */
package eu.lorvebex.sdm.tools.shell2;

public final class RootInfo {
    public final RootState state;
    public final SuBinary su;
    public final SelinuxState selinux;
    public final CommandWrapper wrapper;

    public RootInfo(RootState state, SuBinary su, SelinuxState selinux, CommandWrapper wrapper) {
        this.state = state;
        this.su = su;
        this.selinux = selinux;
        this.wrapper = wrapper;
    }

    public final boolean isRooted() {
        return this.state == RootState.ROOTED;
    }

    public final boolean hasRoot() {
        return isRooted();
    }

    public final boolean isReady() {
        return isRooted();
    }

    /**
     * Joins state, su type, version, path and SELinux mode into one line for logs; a null su or
     * selinux throws NullPointerException.
     */
    public final String getDescription() {
        return this.state.name() + ", su " + this.su.type.name() + " (" + this.su.version + "|" + this.su.path + "), SELinux " + this.selinux.name();
    }
}
