package ly.img.android.pesdk

import kotlin.reflect.KClass

/** Stands in for img.ly's photo editor settings list: one settings model of each class, made on first use. */
class PhotoEditorSettingsList {

    private val models = HashMap<Class<*>, Any>()

    fun <T : Any> getSettingsModel(type: Class<T>): T =
        type.cast(models.getOrPut(type) { type.getDeclaredConstructor().newInstance() })!!

    operator fun <T : Any> get(type: KClass<T>): T = getSettingsModel(type.java)
}
