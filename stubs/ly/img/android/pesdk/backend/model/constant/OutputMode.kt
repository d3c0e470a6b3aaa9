package ly.img.android.pesdk.backend.model.constant

/** Stands in for img.ly's output mode: export even when nothing was edited. */
enum class OutputMode { EXPORT_ALWAYS }
