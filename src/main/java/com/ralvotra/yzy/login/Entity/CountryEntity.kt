package com.ralvotra.yzy.login.Entity

/**
 * 手机号的国家/地区区号，注册页经 RxBus 收到后显示 code
 */
data class CountryEntity(var code: String = "")
