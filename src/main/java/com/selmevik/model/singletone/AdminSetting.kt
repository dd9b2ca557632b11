/*
 * Process-wide holder for one SettingDetail; it is null until some code assigns it.
 */
package com.selmevik.model.singletone

import com.selmevik.model.datamodal.SettingDetail

object AdminSetting {
    var settingDetail: SettingDetail? = null
}
