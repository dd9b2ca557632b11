package com.selmevik.ui.activity;

// Staging placeholder (pom.xml stage-src): compiled only while ui/activity/SubServiceActivity.java is not in the build; the real file replaces it.
public class SubServiceActivity extends BaseActivity {
}
