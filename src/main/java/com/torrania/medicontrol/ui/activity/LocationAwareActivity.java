package com.torrania.medicontrol.ui.activity;

/**
 * The parent of the screens that follow the device's location.
 */
public class LocationAwareActivity extends BaseActivity {
}
