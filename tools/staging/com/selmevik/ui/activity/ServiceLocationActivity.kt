package com.selmevik.ui.activity

// Staging placeholder (pom.xml stage-src): compiled only while ui/activity/ServiceLocationActivity.kt is not in the build; the real file replaces it.
class ServiceLocationActivity : BaseActivity()
