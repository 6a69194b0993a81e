package app.common.machine.popup

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.galbevo.machine.R
import razerdp.basepopup.BasePopupWindow

/**
 * Tells the merchant a device was bound: the tips and one button, which closes the popup and runs
 * onClick.
 */
class SuccessPopup(context: Context) : BasePopupWindow(context) {
    init {
        setContentView(R.layout.machine_popup_success)
        popupGravity = Gravity.CENTER
    }

    fun showTips(tips: String, button: String = "我知道了", onClick: () -> Unit) {
        findViewById<TextView>(R.id.tvTips).text = tips
        findViewById<TextView>(R.id.tvButton).apply {
            text = button
            setOnClickListener {
                dismiss()
                onClick()
            }
        }
        showPopupWindow()
    }
}
