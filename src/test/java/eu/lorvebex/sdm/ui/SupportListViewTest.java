package eu.lorvebex.sdm.ui;

import android.support.v7.a.f;
import android.support.v7.c.a;
import android.view.Menu;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SupportListViewTest {
    @Test
    public void modalChoiceStartsTheActionModeAndEndsItWithTheLastUncheck() {
        f activity = Robolectric.buildActivity(f.class).setup().get();
        SupportListView list = new SupportListView(activity);
        activity.setContentView(list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("a", "b", "c")));
        List<String> calls = new ArrayList<>();
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        list.setMultiChoiceModeListener(new ChoiceModeCallback() {
            @Override
            public boolean onCreateActionMode(a mode, Menu menu) {
                calls.add("create");
                return true;
            }

            @Override
            public void onDestroyActionMode(a mode) {
                calls.add("destroy");
            }

            @Override
            public void onItemCheckedStateChanged(a mode, int position, long id, boolean checked) {
                calls.add(position + "=" + checked);
            }
        });

        list.setItemChecked(0, true);
        assertNotNull(list.actionMode);
        assertFalse(list.isLongClickable());
        list.setItemChecked(2, true);
        assertEquals(2, list.getSupportCheckedItemCount());

        list.setItemChecked(0, false);
        list.setItemChecked(2, false);
        assertNull(list.actionMode);
        assertEquals(-1, list.getCheckedItemPositions().indexOfValue(true));
        assertEquals(List.of("create", "0=true", "2=true", "0=false", "2=false", "destroy"), calls);
    }
}
