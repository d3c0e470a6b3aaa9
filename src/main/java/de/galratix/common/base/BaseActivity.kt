package de.galratix.common.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import de.galratix.R
import de.galratix.common.tracking.AnalyticsTracker
import java.lang.reflect.ParameterizedType

/**
 * Base of every screen: inflates the binding, makes the view model for the VM type argument,
 * hands it the intent extras, then lets the screen set up its views.
 */
abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {

    enum class Destination { MAIN, CART }

    companion object {
        /** Read by MainActivity.onActivityResult. */
        const val KEY_ORDER_SENT = "order_sent"
        private const val KEY_DESTINATION = "finish_to_main_destination"
        // Named, not imported: common/base is built before modules/.
        private const val CART_SCREEN = "de.galratix.modules.cart.CartActivity"
    }

    abstract val bindingInflater: () -> VB

    lateinit var binding: VB
        private set

    lateinit var viewModel: VM
        private set

    val analyticsTracker: AnalyticsTracker by lazy { AnalyticsTracker(applicationContext) }

    abstract fun setUpViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindingInflater()
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(viewModelClass())
        viewModel.initData(intent.extras ?: Bundle())
        setUpViews()
    }

    fun showError(message: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.alert_title_error)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Goes back to the main screen, there opening the cart for CART. Every screen between here
     * and the main screen was started for a result, so the result travels down the chain (see
     * onActivityResult) carrying orderSent as "order_sent".
     */
    fun finishToMain(destination: Destination, orderSent: Boolean = false) {
        setResult(RESULT_OK, Intent()
            .putExtra(KEY_DESTINATION, destination.name)
            .putExtra(KEY_ORDER_SENT, orderSent))
        finish()
    }

    /**
     * A finishToMain result is passed on by every screen that has a caller to pass it to. The
     * screen without one, the main screen (started with a plain startActivity), is where it
     * ends: it opens the cart for CART, for a result, so a later sent order comes back to it too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val destination = data?.getStringExtra(KEY_DESTINATION) ?: return
        if (callingActivity != null) {
            setResult(resultCode, data)
            finish()
        } else if (destination == Destination.CART.name) {
            startActivityForResult(Intent().setClassName(this, CART_SCREEN), 0)
        }
    }

    /**
     * The VM type argument, found up the superclass chain: PuzzleActivity extends
     * SinglePhotoActivity, which names it in its BaseActivity supertype.
     */
    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(): Class<VM> {
        var current: Class<*>? = javaClass
        while (current != null) {
            val type = current.genericSuperclass
            if (type is ParameterizedType && type.rawType == BaseActivity::class.java) {
                return when (val argument = type.actualTypeArguments[1]) {
                    is Class<*> -> argument as Class<VM>
                    is ParameterizedType -> argument.rawType as Class<VM>
                    else -> throw IllegalStateException("${javaClass.name} names no view model class")
                }
            }
            current = current.superclass
        }
        throw IllegalStateException("${javaClass.name} is no BaseActivity")
    }
}
