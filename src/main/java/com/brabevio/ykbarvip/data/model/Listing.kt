package com.brabevio.ykbarvip.data.model

/** The listing the screens show is the domain listing. */
typealias Listing = com.brabevio.ykbarvip.domain.model.Listing
