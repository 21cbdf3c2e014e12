/*
 * Supplies the factory a ViewModelLazy uses by returning the activity's default factory, which the
 * base activities here wrap with Hilt's factory.
 */
package com.evmetra.camscanner.ui.main;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.ComponentActivity;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    final ComponentActivity activity;

    public ViewModelFactoryProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final ViewModelProvider.Factory invoke() {
        // Looked up on each call, not cached here.
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
