/*
 * Binds the discover screen's loading and error views to a Resource. setResource sets the
 * visibility of the spinner, error text and retry button from its status. The retry button
 * forwards clicks to whatever RetryCallback is set when it is clicked.
 */
package com.zt.wifiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zt.wifiassistant.R;
import com.zt.wifiassistant.api.Resource;
import com.zt.wifiassistant.api.Status;
import com.zt.wifiassistant.ui.common.RetryCallback;

/** Binding of fragment_discover: resource drives the loading/error views, retryCallback the retry button. */
public class FragmentDiscoverBinding {
    private final View root;
    public final ProgressBar progressBar;
    public final TextView tvError;
    public final Button btnRetry;
    private Resource<?> resource;
    private RetryCallback retryCallback;

    private FragmentDiscoverBinding(View root) {
        this.root = root;
        progressBar = root.findViewById(R.id.progressBar);
        tvError = root.findViewById(R.id.tvError);
        btnRetry = root.findViewById(R.id.btnRetry);
        // The listener reads retryCallback at click time, so a callback set after inflate still
        // works; clicks do nothing while it is null.
        btnRetry.setOnClickListener(v -> {
            if (retryCallback != null) retryCallback.retry();
        });
    }

    public static FragmentDiscoverBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot goes straight to the inflater; with true, LayoutInflater returns the
        // parent, so getRoot gives the parent and the views are found inside it.
        return new FragmentDiscoverBinding(inflater.inflate(R.layout.fragment_discover, root, attachToRoot));
    }

    public View getRoot() {
        return root;
    }

    public Resource<?> getResource() {
        return resource;
    }

    public void setResource(Resource<?> resource) {
        this.resource = resource;
        // A null resource gives a null status, which hides all three views.
        Status status = resource == null ? null : resource.getStatus();
        progressBar.setVisibility(status == Status.LOADING ? View.VISIBLE : View.GONE);
        tvError.setVisibility(status == Status.ERROR ? View.VISIBLE : View.GONE);
        btnRetry.setVisibility(status == Status.ERROR ? View.VISIBLE : View.GONE);
        // The text is set even while hidden. success and loading carry a null message, so it
        // clears; error("offline", null) shows offline with the retry button and no spinner.
        tvError.setText(resource == null ? null : resource.getMessage());
    }

    public RetryCallback getRetryCallback() {
        return retryCallback;
    }

    public void setRetryCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }
}
