package com.brabevio.ykbarvip.data.repository

/**
 * Steps of the AI scan, in the order the scan screen goes through them.
 */
enum class AiScanProgress {
    CAPTURING,
    UPLOADING,
    GENERATING
}
