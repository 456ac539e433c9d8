/*
 * Holds typed references to the address check modal's root and its street text, delivery text,
 * confirm and cancel buttons. bind requires a LinearLayout root and every id present, and throws
 * otherwise.
 */
package ru.lifemart.android.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import ru.lifemart.android.R

/** View binding of layout/modal_check_address, as the view binding plugin would make it. */
class ModalCheckAddressBinding(
    val root: LinearLayout,
    val txAddressStreet: TextView,
    val txDeliveryText: TextView,
    val btnConfirm: Button,
    val btnCancel: Button,
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = ModalCheckAddressBinding(
            view as LinearLayout,
            view.findViewById(R.id.tx_address_street)!!,
            view.findViewById(R.id.tx_delivery_text)!!,
            view.findViewById(R.id.btn_confirm)!!,
            view.findViewById(R.id.btn_cancel)!!,
        )
    }
}
