package eu.lorvebex.sdm;

import android.widget.ListView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.biggest.BiggestFragment;
import eu.lorvebex.sdm.biggest.BiggestWorker;
import eu.lorvebex.sdm.listactions.OneClickFragment;
import eu.lorvebex.sdm.tasks.NavigationItem;
import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.TaskDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDMMainActivityTest {

    @Test
    public void startsOnOneClickAndOpensADrawerEntry() {
        SDMMainActivity activity = TestHost.launch();
        assertTrue(activity.b_3.a(R.id.content_frame) instanceof OneClickFragment);

        ListView drawer = (ListView) activity.findViewById(R.id.lv_navigationitems);
        int biggest = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof NavigationItem && ((NavigationItem) item).iconRes == R.drawable.ic_nav_biggest) biggest = i;
        }
        assertTrue(biggest >= 0);
        shadowOf(drawer).performItemClick(biggest);
        ShadowLooper.idleMainLooper();

        assertTrue(activity.b_3.a(R.id.content_frame) instanceof BiggestFragment);
        assertEquals(BiggestFragment.class.getName(), activity.preferences.getString("main.mainui.lastopen", null));
    }

    @Test
    public void serviceFromRequestBinderRunsATaskOnAWorker() throws Exception {
        SDMMainActivity activity = TestHost.launch();
        final SDMBinder[] bound = new SDMBinder[1];
        activity.requestBinder2(new ResultCallback() {
            @Override
            public void onResult(SDMBinder binder) {
                bound[0] = binder;
            }
        });
        AbstractWorker worker = bound[0].service.getWorker(BiggestWorker.class);
        final CountDownLatch finished = new CountDownLatch(1);
        BaseTask task = new BaseTask() {
            @Override
            public void cancel() {
                ((BiggestWorker) context).buildData();
            }

            @Override
            public void onFinished() {
                finished.countDown();
            }
        };
        task.context = worker;
        task.listener = new TaskDispatcher() {
            @Override
            public void runWhenIdle(Runnable runnable) {
                runnable.run();
            }
        };
        assertTrue(worker.stage());
        bound[0].service.submit(task);
        assertTrue(finished.await(60, TimeUnit.SECONDS));
        assertTrue(!worker.isRunning());
    }
}
