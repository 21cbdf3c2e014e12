/*
 * Shows a full-screen text editor seeded from the "extra_text" intent extra and returns the result
 * as "result_text" on the same intent. Confirm returns the trimmed input. Cancel, the up button
 * and back return the initial text unchanged, and the clear menu item returns an empty string.
 */
package com.evmetra.camscanner.ui.edittools;

import app.base.IdRes;
import base.MenuRes;
import base.TitleRes;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherKt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.binding.InputDialogBinding;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.text.StringsKt;

import utils.KeyboardUtils;

public final class FullscreenEditTextActivity extends AppCompatActivity {
    private InputDialogBinding binding;
    private final Lazy initialText;

    public FullscreenEditTextActivity() {
        // Lazy because the intent is not yet attached during construction; it is first read in
        // onCreate.
        initialText = LazyKt.lazy(() -> readExtraText(this));
    }

    private void finishWithText(String text) {
        KeyboardUtils.hideKeyboard(getBinding().textInput);
        getIntent().putExtra("result_text", text);
        // The caller gets OK even when the edit was abandoned.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    private InputDialogBinding getBinding() {
        InputDialogBinding instance = binding;
        // Throws once onDestroy has cleared the binding, so it is valid only between onCreate and
        // onDestroy.
        Objects.requireNonNull(instance);
        return instance;
    }

    private String getInitialText() {
        return (String) initialText.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = InputDialogBinding.inflate(getLayoutInflater());
        setContentView(getBinding().getRoot());

        if (getInitialText().length() == 0) {
            setTitle(TitleRes.titleWhenEmpty);
        } else {
            setTitle(TitleRes.titleWhenFilled);
        }

        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        getBinding().textInput.setText(getInitialText());
        getBinding().textInput.requestFocus();

        KeyboardUtils.showKeyboard(getBinding().textInput);

        getBinding().secondButton.setOnClickListener(this::onConfirmClicked);
        getBinding().firstButton.setOnClickListener(this::onCancelClicked);

        // Enabled from the start and tied to this activity's lifecycle, so back finishes with the
        // initial text instead of the default back handling.
        OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true, this::onBackPressedCallback);
    }

    private void onCancelClicked(final View view) {
        finishWithText(getInitialText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.editTextMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void onConfirmClicked(final View view) {
        KeyboardUtils.hideKeyboard(getBinding().textInput);
        // Trims leading and trailing whitespace, so "  note " returns "note"; StringsKt.trim gives
        // a CharSequence, which is why toString follows.
        getIntent().putExtra("result_text", StringsKt.trim(getBinding().textInput.getText().toString()).toString());
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the binding so the activity no longer holds the destroyed view hierarchy.
        binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithText(getInitialText());
            return true;
        }

        // Clear finishes at once with an empty result rather than emptying the field.
        if (item.getItemId() == IdRes.actionClear) {
            finishWithText("");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private Unit onBackPressedCallback(final OnBackPressedCallback callback) {
        finishWithText(getInitialText());
        return Unit.INSTANCE;
    }

    private static String readExtraText(FullscreenEditTextActivity activity) {
        String stringExtra = activity.getIntent().getStringExtra("extra_text");
        // A missing extra maps to an empty string, so the initial text is never null and an absent
        // extra picks the empty-state title.
        return stringExtra == null ? "" : stringExtra;
    }
}
