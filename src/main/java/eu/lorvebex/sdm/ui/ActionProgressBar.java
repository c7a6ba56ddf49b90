package eu.lorvebex.sdm.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.WorkerProgress;

/**
 * The bar shown over a tool screen while its worker runs: the worker's title and message, a
 * progress bar (hidden in state 0, indeterminate in state 1, current of max in state 2) and a
 * cancel button, which is shown once a cancel callback is set.
 */
public class ActionProgressBar extends LinearLayout {
    public final ImageView actionButton;
    private final TextView messageView;
    private final TextView subMessageView;
    private final ProgressBar progressView;
    private ActionCallback callback;
    private int progress;

    public ActionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.primary_default));
        setPadding(dp(8), dp(4), dp(8), dp(4));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setSingleLine(true);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        subMessageView = new TextView(context);
        subMessageView.setTextColor(Color.WHITE);
        subMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subMessageView.setSingleLine(true);
        // Messages are mostly paths, whose start and end say the most.
        subMessageView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        subMessageView.setVisibility(GONE);
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressView.setVisibility(GONE);
        texts.addView(messageView);
        texts.addView(subMessageView);
        texts.addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        actionButton = new ImageView(context);
        actionButton.setImageResource(R.drawable.ic_action_cancel);
        actionButton.setVisibility(GONE);
        addView(actionButton, new LayoutParams(dp(40), dp(40)));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A click on the cancel button hides it and runs the callback on a new thread.
     */
    public void setCancelButtonListener(ActionCallback callback) {
        this.callback = callback;
        actionButton.setOnClickListener(new ActionClickListener(this, callback));
        actionButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the cancel button again, if there is a callback, after a click has hidden it.
     */
    public void reset() {
        actionButton.setVisibility(callback != null ? VISIBLE : GONE);
    }

    public void setStatus(WorkerProgress status) {
        setMessage(status.title);
        setSubMessage(status.message);
        setProgressState(status.state);
        setMax(status.max);
        setProgress(status.current);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setSubMessage(String message) {
        subMessageView.setText(message);
        subMessageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    public void setProgressState(int state) {
        progressView.setVisibility(state == 0 ? GONE : VISIBLE);
        progressView.setIndeterminate(state != 2);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressView.setProgress(progress);
    }

    /**
     * Applies the last progress again, since the bar clamps progress to the max it had when set.
     */
    public void setMax(int max) {
        progressView.setMax(max);
        progressView.setProgress(progress);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }
}
