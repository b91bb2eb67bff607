package com.torrilin.pro8.activity;

/**
 * The map button's country choice; the same screen as the settings' language choice.
 */
public class SelectCountryActivity extends LanguageCountryActivity {
}
