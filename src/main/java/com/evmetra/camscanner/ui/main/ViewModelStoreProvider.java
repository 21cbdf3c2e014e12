/*
 * Supplies the ViewModelStore a ViewModelLazy uses by returning the activity's own store, so
 * ViewModels are scoped to that activity and outlive configuration changes.
 */
package com.evmetra.camscanner.ui.main;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStore;

import androidx.activity.ComponentActivity;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final ViewModelStore invoke() {
        // Read on each call, not cached here.
        return this.activity.getViewModelStore();
    }
}
