/*
 * Builds and shows a privacy-consent dialog from an inflated layout. Two text links open in-app
 * web pages, a checkbox controls whether the agree button is enabled, and the agree and disagree
 * buttons each dismiss the dialog and then run the caller's matching callback. Once the dialog is
 * showing and laid out, the scroll area is shrunk to a fraction of the screen height if its
 * content is taller.
 */
package com.solnotro.salarycalc.ui.privacy

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.ui.webview.WebViewActivity

object PrivacyGuideDialog {

    /**
     * Fraction of the display height that the scrolling content may take up; on a 2000 px tall
     * screen the cap is 1240 px.
     */
    private const val MAX_HEIGHT_RATIO = 0.62f

    /** 显示隐私政策弹窗：需勾选同意才可点「同意」。 */
    fun show(activity: Activity, onAgreed: () -> Unit, onDisagreed: () -> Unit) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_guide, null)

        view.findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            WebViewActivity.start(
                activity,
                "https://app.example/agreement/APP_ID/privacy",
                activity.getString(R.string.privacy_policy_title)
            )
        }

        view.findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            WebViewActivity.start(
                activity,
                "https://app.example/agreement/APP_ID/user",
                activity.getString(R.string.user_agreement_title)
            )
        }
        val checkBox = view.findViewById<CheckBox>(R.id.cb_agree)
        val btnAgree = view.findViewById<TextView>(R.id.btn_agree)

        // Only updates the enabled state on later changes, so the button's starting state comes
        // from the layout.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            btnAgree.isEnabled = isChecked
        }

        // setCancelable(false) blocks back presses and outside taps, so the dialog closes only
        // through the two buttons.
        val dialog = MaterialAlertDialogBuilder(activity, R.style.ThemeOverlay_TaxCalc_Dialog)
            .setView(view)
            .setCancelable(false)
            .create()

        // The dialog is dismissed first and the callback runs afterwards, so the callback never
        // sees this dialog still open.
        btnAgree.setOnClickListener {
            dialog.dismiss()
            onAgreed()
        }

        view.findViewById<View>(R.id.btn_disagree).setOnClickListener {
            dialog.dismiss()
            onDisagreed()
        }

        dialog.show()

        val scrollView = view.findViewById<ScrollView>(R.id.sv_content)
        // Posted after show() so the content has been measured first; a missing child counts as
        // height 0. The height is only ever lowered, and content at or under the cap keeps its
        // layout height.
        scrollView.post {
            val maxHeightPx = (activity.resources.displayMetrics.heightPixels * MAX_HEIGHT_RATIO).toInt()
            val contentHeight = scrollView.getChildAt(0)?.measuredHeight ?: 0
            if (contentHeight > maxHeightPx) {
                val lp: ViewGroup.LayoutParams = scrollView.layoutParams
                lp.height = maxHeightPx
                scrollView.layoutParams = lp
            }
        }
    }
}
