/*
 * Shows a dialog asking the user to confirm a street address and delivery mode, and reports the
 * answer to the parent through setFragmentResult under REQUEST_KEY as a boolean under RESULT_KEY.
 * newInstance packs the street, building number and self-delivery flag into the arguments,
 * onCreate copies them into fields, and onViewCreated renders them and wires both buttons. A
 * button posts a result and then starts closing, after which onDismiss posts again. The
 * isCancelled flag, set only on the cancel path, is what keeps that final result false.
 */
package app.address

import base.BaseDialogFragment
import base.viewBinding
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import ru.lifemart.android.R
import ru.lifemart.android.databinding.ModalCheckAddressBinding

class CheckAddressModal : BaseDialogFragment() {
    private var addressStreet: String? = null
    private var addressBuildNumber: String? = null
    private var isSelfDelivery: Boolean = false
    /**
     * Set only by the cancel button; onDismiss reads it to choose the value it posts.
     */
    private var isCancelled: Boolean = false

    private val binding: ModalCheckAddressBinding by viewBinding(ModalCheckAddressBinding::bind)

    override val layoutRes: Int
        get() = R.layout.modal_check_address

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.also { arguments ->
            addressStreet = arguments.getString(STREET_KEY)
            addressBuildNumber = arguments.getString(BUILD_NUMBER_KEY)
            isSelfDelivery = arguments.getBoolean(USE_SELF_DELIVERY_KEY)
        }
    }

    /**
     * Every dismissal but the cancel button's reports true under REQUEST_KEY, including ones not
     * started by either button.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val result = Bundle().apply {
            putBoolean(RESULT_KEY, !isCancelled)
        }
        setFragmentResult(REQUEST_KEY, result)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addressStreet?.also {
            binding.apply {
                // Street and building number are joined with one space, e.g. "Main St" and "12"
                // give "Main St 12". A null or empty number leaves just "Main St", and a null
                // street leaves the view's text unchanged.
                txAddressStreet.text = StringBuilder(it)
                    .apply {
                        if (addressBuildNumber.isNullOrEmpty().not()) {
                            append(" ")
                            append(addressBuildNumber)
                        }
                    }
                    .toString()
            }
        }
        updateDeliveryText(isSelfDelivery)
        binding.apply {
            btnConfirm.setOnClickListener(::onConfirmClick)
            btnCancel.setOnClickListener(::onCancelClick)
        }
    }

    /**
     * Reads the binding, so it only works while the view exists. It does not change the
     * isSelfDelivery field, so a recreated view shows the mode from the arguments again.
     */
    fun updateDeliveryText(isSelfDelivery: Boolean) {
        binding.txDeliveryText.setText(if (isSelfDelivery) R.string.delivery_self_delivery_text
        else R.string.delivery_courier_delivery_text)
    }

    private fun onConfirmClick(view: View) {
        val result = Bundle().apply {
            putBoolean(RESULT_KEY, true)
        }
        setFragmentResult(REQUEST_KEY, result)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        val result = Bundle().apply {
            putBoolean(RESULT_KEY, false)
        }
        setFragmentResult(REQUEST_KEY, result)
        // Set before closeDialog so that any onDismiss that follows posts false instead of
        // overwriting this result with true.
        isCancelled = true
        closeDialog()
    }

    companion object Factory {
        private const val KEY: String = "ru.goulash.privetlivan.CheckAddressModal"
        const val REQUEST_KEY = "$KEY.REQUEST_KEY"
        const val RESULT_KEY = "$KEY.RESULT_KEY"
        private const val STREET_KEY = "$KEY.ADDRESS_STREET"
        private const val BUILD_NUMBER_KEY = "$KEY.ADDRESS_BUILD_NUMBER"
        private const val USE_SELF_DELIVERY_KEY = "$KEY.IS_SELF_DELIVERY"

        fun newInstance(
            addressStreet: String,
            addressNumberBuild: String,
            isSelfDelivery: Boolean
        ) = CheckAddressModal().apply {
            arguments = Bundle().apply {
                putString(STREET_KEY, addressStreet)
                putString(BUILD_NUMBER_KEY, addressNumberBuild)
                putBoolean(USE_SELF_DELIVERY_KEY, isSelfDelivery)
            }
        }
    }
}
