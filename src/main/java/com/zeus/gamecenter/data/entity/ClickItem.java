package com.zeus.gamecenter.data.entity;

import android.view.View;

import com.zeus.gamecenter.view.ProgressButton;

/**
 * The tapped row of the game list: its button, its view and its app, for the row's download
 * listener.
 */
public class ClickItem {
    /**
     * Each field is null until its setter runs; nothing here checks them.
     */
    private ProgressButton progressButton;
    private View item;
    private AppFinalInfo appFinalInfo;

    public ProgressButton getProgressButton() {
        return progressButton;
    }

    public void setProgressButton(ProgressButton progressButton) {
        this.progressButton = progressButton;
    }

    public View getItem() {
        return item;
    }

    public void setItem(View item) {
        this.item = item;
    }

    public AppFinalInfo getAppFinalInfo() {
        return appFinalInfo;
    }

    public void setAppFinalInfo(AppFinalInfo appFinalInfo) {
        this.appFinalInfo = appFinalInfo;
    }
}
