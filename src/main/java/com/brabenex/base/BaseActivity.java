/*
 * Base for screens built around a presenter: onCreate runs a fixed sequence of hooks that each
 * subclass fills in, and helpers register this activity as the click listener for given views and
 * start other screens with optional extras. Subclasses must supply onClick themselves, since the
 * class takes on View.OnClickListener without defining it.
 */
package com.brabenex.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screens set their layout, create their presenter, then find their views, initialise, attach
 * listeners and fill in their data, in that order.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements View.OnClickListener {
    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        // The presenter is created after the layout is set and before the view hooks run, so
        // getPresenter is already non-null inside loadUIElements, init, setListeners and
        // populateData.
        presenter = createPresenter();
        loadUIElements();
        init();
        setListeners();
        populateData();
    }

    protected abstract int getLayoutResource();

    protected abstract P createPresenter();

    protected abstract void loadUIElements();

    protected abstract void init();

    protected abstract void setListeners();

    protected abstract void populateData();

    protected void setClickListenerOnViews(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    protected void startNewActivity(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(this, activity);
        // A null bundle starts the screen with no extras instead of failing.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected P getPresenter() {
        return presenter;
    }
}
