package eu.lorvebex.sdm;

import android.os.Bundle;
import android.support.v4.a.x;
import android.support.v7.a.f;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.ActivityHelper;

/**
 * A plain screen around one fragment: the class named by getContentTag() goes into R.id.fl_content,
 * with the intent's extras as its arguments. Fragments it opens (e.g. the changelog) use the same
 * container.
 */
public abstract class SimpleContentActivity extends f {

    public abstract String getContentTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setup(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simplecontent_layout);
        // After a restart the framework restores the fragment itself.
        if (savedInstanceState == null) {
            x fragment = x.a(this, getContentTag(), getIntent().getExtras());
            b_3.a().a(R.id.fl_content, fragment, getContentTag()).c();
        }
    }
}
