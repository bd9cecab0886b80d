package com.brabevio.ykbarvip.data.model

import com.brabevio.ykbarvip.domain.model.MainAppSection

/** The home feed's sections are the app's main sections. */
typealias HomeSection = MainAppSection
