/*
 * Robolectric tests of CheckAddressModal: the address and delivery text it shows for courier and
 * self delivery, and the boolean result each way of closing it leaves under its request key. A
 * listener on the activity's fragment manager collects every result in order, so each check reads
 * the latest.
 */
package app.address

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lifemart.android.R
import ru.lifemart.android.idle
import ru.lifemart.android.launchApp

@RunWith(RobolectricTestRunner::class)
class CheckAddressModalTest {
    private val app = launchApp()
    private val fragmentManager = app.get().supportFragmentManager
    private val results = mutableListOf<Boolean>()

    /**
     * Registered before any modal is shown so that no result is missed; the activity is the
     * lifecycle owner, so delivery happens while it is started.
     */
    init {
        fragmentManager.setFragmentResultListener(CheckAddressModal.REQUEST_KEY, app.get()) { _, result ->
            results += result.getBoolean(CheckAddressModal.RESULT_KEY)
        }
    }

    /**
     * idle runs pending main-thread work so the dialog and its view exist before the test reads
     * them.
     */
    private fun show(street: String, number: String, isSelfDelivery: Boolean) =
        CheckAddressModal.newInstance(street, number, isSelfDelivery).also { it.show(fragmentManager, "address"); idle() }

    private fun CheckAddressModal.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheAddressAndTheDeliveryText() {
        // With a number, street and number are joined by one space; the self-delivery case below,
        // with an empty number, shows the street alone.
        val courier = show("Main", "12", false)
        assertEquals("Main 12", courier.text(R.id.tx_address_street))
        assertEquals(app.get().getString(R.string.delivery_courier_delivery_text), courier.text(R.id.tx_delivery_text))
        courier.dismiss()
        val self = show("Main", "", true)
        assertEquals("Main", self.text(R.id.tx_address_street))
        assertEquals(app.get().getString(R.string.delivery_self_delivery_text), self.text(R.id.tx_delivery_text))
    }

    @Test
    fun eachWayOutLeavesItsResult() {
        // A null button stands for the back key.
        for ((button, result) in listOf(R.id.btn_confirm to true, R.id.btn_cancel to false, null to true)) {
            val modal = show("Main", "12", false)
            if (button == null) modal.requireDialog().onBackPressed() else modal.requireView().findViewById<TextView>(button).performClick()
            idle()
            assertEquals(result, results.last())
            // Each way out also removes the modal, so the next round can show a new one under the
            // same tag.
            assertNull(fragmentManager.findFragmentByTag("address"))
        }
    }
}
