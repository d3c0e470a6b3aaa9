/*
 * Keeps the payment session and external cart read in initData, which must run first because both
 * fields are lateinit. It fetches the provider endpoint, adds query parameters to it and publishes
 * it through paymentProvider. checkPaymentStatus asks CartRepository for the session's status and
 * publishes it through paymentStatus. The session id stays in SharedPreferences while a payment is
 * in progress and is cleared on cancel or on a fetch error. commitOrder and makeEcommerceCart
 * finish a paid order.
 */
package de.galratix.modules.payment

import android.app.Application
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.galratix.R
import de.galratix.common.base.BaseViewModel
import de.galratix.common.tracking.EcommerceCart
import de.galratix.common.tracking.EcommerceProduct
import de.galratix.model.ExternalCart
import de.galratix.model.PaymentSession
import de.galratix.model.PaymentStatus
import de.galratix.model.Resource
import de.galratix.repositories.CartRepository
import de.galratix.repositories.PaymentRepository
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.repositories.database.DatabaseManager

import java.net.MalformedURLException
import java.net.URL

class WebPaymentViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Values are set with postValue, so repository callbacks can publish from any thread.
     */
    private val _paymentProvider = MutableLiveData<Resource<URL>>()
    private val _paymentStatus = MutableLiveData<Resource<PaymentStatus>>()
    private lateinit var paymentSession: PaymentSession
    private lateinit var externalCart: ExternalCart

    val paymentProvider: LiveData<Resource<URL>> = _paymentProvider
    val paymentStatus: LiveData<Resource<PaymentStatus>> = _paymentStatus


    override fun initData(data: Bundle) {
        paymentSession = data.getSerializable(WebPaymentActivity.KEY_PAYMENT_SESSION) as PaymentSession
        // This literal must equal the activity's private KEY_EXTERNAL_CART.
        externalCart = data.getSerializable("external_cart") as ExternalCart
        fetchPaymentEndpoint()
    }

    fun fetchPaymentEndpoint(){
        PaymentRepository.getPaymentProvider(context, paymentSession) { resource ->
            when(resource.status){
                Resource.Status.SUCCESS -> {
                    // The session id is stored only once the provider has answered, and the ERROR
                    // branch clears it again.
                    SharedPreferencesManager(context).paymentSessionId = paymentSession.id
                    // A SUCCESS with null data posts nothing.
                    resource.data?.let {
                        val endpoint = fulfillPaymentEndpointURL(it)
                        // If the endpoint cannot be rebuilt with its parameters, the result
                        // becomes an error with the unknown-error code, and the activity shows its
                        // retry dialog for it.
                        endpoint?.let { url ->
                            _paymentProvider.postValue(Resource(resource.statusCode, data = url))
                        }
                        ?: _paymentProvider.postValue(Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, errorMessage = MalformedURLException().localizedMessage))
                    }
                }

                Resource.Status.ERROR -> {
                    SharedPreferencesManager(context).paymentSessionId = null
                    _paymentProvider.postValue(resource)
                }

                else -> { }
            }
        }
    }

    /**
     * Appends the return URL, the client id and the version as query parameters. Uri.Builder
     * percent-encodes the values, and any exception during parsing or rebuilding yields null.
     */
    private fun fulfillPaymentEndpointURL(endpointURL: URL): URL?{
        return try {
            Uri.parse(endpointURL.toString()).buildUpon()
                .appendQueryParameter("return_url", "posterxxlpay://ok")
                .appendQueryParameter("agidc", context.getString(R.string.ga_client_id))
                .appendQueryParameter("av", "1.7.1")
                .build()
                .let { URL(it.toString()) }
        } catch (e: Exception) {
            null
        }
    }

    fun checkPaymentStatus(){
        // An empty Resource is posted before the repository call, so observers get a value
        // straight away.
        _paymentStatus.postValue(Resource())
        CartRepository.getCartStatus(context, paymentSession) {
            _paymentStatus.postValue(it)
        }
    }

    fun cancelPayment(){
        SharedPreferencesManager(context).paymentSessionId = null
    }

    /**
     * A null order number still clears the cart and files but stores no order.
     */
    fun commitOrder(orderNumber: String?){
        val pref = SharedPreferencesManager(context)
        pref.clearCart()
        orderNumber?.let { pref.addOrder(it) }
        pref.clearAllFiles()
    }

    /**
     * Matches each flattened external product to a stored cart item by uniqueId. A product is
     * skipped when it has no matching item, no productContext, or no database product, so the
     * tracked cart can hold fewer products than the external cart. Price and quantity come from
     * the external product, and the cart items are read again for every product.
     */
    fun makeEcommerceCart(): EcommerceCart {
        val ecommerceProducts = mutableListOf<EcommerceProduct>()
        externalCart.flatProducts().forEach { externalProduct ->
            val cartItem = SharedPreferencesManager(context).cartItems
                    .find { it.id == externalProduct.uniqueId }
            cartItem?.let { item ->
                if (item.productContext != null) {
                    val product = DatabaseManager.getProduct(context, item.productContext.productId,
                            item.productContext.material.id)
                    product?.let { ecommerceProducts.add(EcommerceProduct(product.article, product.materialId,
                            product.materialName ?: "", product.productId, product.productName ?: "",
                            externalProduct.price, externalProduct.quantity)) }
                }
            }
        }
        // The currency is always EUR, while the summary and voucher are taken from the external
        // cart as given.
        return EcommerceCart(
                products = ecommerceProducts,
                summary = externalCart.summary,
                voucher = externalCart.voucher,
                currency = "EUR")
    }
}
