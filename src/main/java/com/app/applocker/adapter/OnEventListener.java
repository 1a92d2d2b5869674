package com.app.applocker.adapter;

/** Lets a screen follow the adapter's loading. */
public interface OnEventListener {

    void onDirtyStateChanged(boolean paused);

    void onLoadComplete();

    void startLoading();
}
