/*
 * Callbacks a login presenter uses for progress, errors and navigation.
 */
package com.brabenex.view;

public interface Main_view {
    void showProgress();

    void showAlertDialog(String msg);

    void hideProgress();

    void navigateToPermissionActivity();

}
