/*
 * Runs the shell layers under Robolectric. It checks root detection on the shared SDMContext, the
 * one-shot StaticShell that ShellBuilder makes, and the long-lived Shell from ShellOptions, which
 * runs queued blocks of commands and hands each block's result code, output lines and error lines
 * to a callback. Every command reaches busybox through a BUSYBOX variable set to SDMContext's
 * secondary path and written as $BUSYBOX.
 */
package eu.lorvebex.sdm.tools.shell;

import android.content.Context;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.shell.exec.Shell;
import eu.lorvebex.sdm.tools.shell.exec.ShellOptions;
import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.shell2.RootState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void rootCheckFindsRootThroughSu() {
        SDMContext sdm = SDMContext.getInstance(app);
        // Other tests in this JVM may have set a root state on the shared instance.
        sdm.resetRootInfo();
        RootInfo info = sdm.getRootStatus();
        assertEquals(RootState.ROOTED, info.state);
        assertTrue(info.isRooted());
        // getRootStatus must also persist its outcome in the preferences. The false default makes
        // this fail if nothing was written.
        assertTrue(sdm.getPreferences().getBoolean("isRooted", false));
    }

    @Test
    public void staticShellGivesOutputAndExitCode() throws Exception {
        String busybox = SDMContext.getInstance(app).getSecondaryPath();
        List<String> out = new ArrayList<>();
        ShellBuilder builder = new ShellBuilder();
        builder.setRoot(true);
        builder.addVariable("BUSYBOX", busybox);
        builder.setOutputLines(out);
        // escape must quote the space and the single quote so that echo gets one argument; the
        // expected first line is the raw text a b'c.
        builder.addCommand("$BUSYBOX echo " + ShellUtils.escape("a b'c"));
        // Because setRoot(true) was called, id -u must print 0, the root user id, which becomes
        // the second output line.
        builder.addCommand("id -u");
        StaticShell shell = builder.build();
        shell.execute();
        assertEquals(0, shell.executor.exitCode);
        assertEquals("[a b'c, 0]", out.toString());

        List<String> errors = new ArrayList<>();
        // The builder is reused, so the root flag, the BUSYBOX variable and the output list set
        // above must still apply after clearCommands; only the error list is new.
        builder.clearCommands();
        builder.setErrorLines(errors);
        builder.addCommand("$BUSYBOX ls /no/such/dir");
        shell = builder.build();
        shell.execute();
        // ls on a missing directory must end with a non-zero code and write at least one line to
        // the error list.
        assertTrue(shell.executor.exitCode != 0);
        assertFalse(errors.isEmpty());
    }

    @Test
    public void interactiveShellReportsEachBlock() throws Exception {
        ShellOptions options = new ShellOptions();
        options.setRoot(true);
        options.addVariable("BUSYBOX", SDMContext.getInstance(app).getSecondaryPath());
        Shell shell = options.build();
        shell.open();
        final List<Object> results = new ArrayList<>();
        // Both blocks are queued before waitFor. The first callback appends code:output followed
        // by the errors list; the second appends the error count instead.
        shell.addCommand(new String[]{"$BUSYBOX echo one", "$BUSYBOX echo two"}, 0, (code, output, errors) -> results.add(code + ":" + output + errors));
        shell.addCommand(new String[]{"$BUSYBOX ls /no/such/dir"}, 1, (code, output, errors) -> results.add(code + ":" + output + errors.size()));
        shell.waitFor();
        shell.close();
        assertFalse(shell.isRunning());
        // Traced: the first block gives code 0, output [one, two] and no errors, so 0:[one,
        // two][]; the second gives code 1, no output and one error line, so 1:[]1.
        assertEquals("[0:[one, two][], 1:[]1]", results.toString());
        // A closed shell answers new commands at once.
        shell.addCommand(new String[]{"true"}, 2, (code, output, errors) -> results.add(code));
        // get(2) is read straight after addCommand with no waiting, so the callback must run
        // before addCommand returns.
        assertEquals(Shell.SHELL_DIED, results.get(2));
    }

    /**
     * If the shell stops draining output while it writes the long second block, the test would
     * hang; the timeout turns that into a failure.
     */
    @Test(timeout = 30000)
    public void longBlockAfterAnotherFinishesWhileItsFirstCommandsPrintMuch() throws Exception {
        // No setRoot here, so this test also covers a shell that is not root.
        ShellOptions options = new ShellOptions();
        options.addVariable("BUSYBOX", SDMContext.getInstance(app).getSecondaryPath());
        Shell shell = options.build();
        shell.open();
        final List<Object> results = new ArrayList<>();
        // The second block is written when the first one ends; it is longer than a pipe holds.
        List<String> block = new ArrayList<>();
        // Each seq prints 40000 lines, first to output and then to errors, which gives the
        // expected counts of 40000 and 40000.
        block.add("$BUSYBOX seq 1 40000; $BUSYBOX seq 1 40000 >&2");
        for (int i = 0; i < 3000; i++) {
            // true ignores its arguments, so these 3000 commands only make the script larger
            // without adding output.
            block.add("$BUSYBOX true /storage/emulated/0/Download/file" + i + ".jpg");
        }
        shell.addCommand(new String[]{"$BUSYBOX echo first"}, 0, (code, output, errors) -> results.add(code));
        shell.addCommand(block.toArray(new String[0]), 1, (code, output, errors) -> results.add(code + ":" + output.size() + ":" + errors.size()));
        shell.waitFor();
        // The second block reports code 0 because its last command is true, even though its first
        // command wrote 80000 lines.
        assertEquals("[0, 0:40000:40000]", results.toString());
        shell.close();
    }
}
