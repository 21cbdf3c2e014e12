/*
 * Produces CreationExtras for a ViewModelLazy, using the supplied producer's result when there is
 * one and otherwise the activity's default creation extras.
 */
package com.evmetra.camscanner.ui.main;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    final Function0 extrasProducer;
    final ComponentActivity activity;

    public CreationExtrasProvider(Function0 function0, ComponentActivity componentActivity) {
        super(0);
        this.extrasProducer = function0;
        this.activity = componentActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final CreationExtras invoke() {
        CreationExtras it;
        Function0 function0 = this.extrasProducer;
        // A null producer and a producer returning null both fall through to the defaults;
        // EditPictureActivity passes null, so it always gets them.
        if (function0 != null && (it = (CreationExtras) function0.invoke()) != null) {
            return it;
        }
        return this.activity.getDefaultViewModelCreationExtras();
    }
}
