/*
 * Binds a tab layout's decor image and promo card, and each step silently skips a view the layout
 * lacks. The immersive variant also pads the promo text by the top status-bar or cutout inset.
 */
package com.solnotro.salarycalc.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.solnotro.salarycalc.R

object TabShell {

    fun bindDecor(root: View, decorRes: Int) {
        root.findViewById<ImageView>(R.id.iv_tab_decor)?.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(decorRes)
        }
    }

    fun bindPromo(
        root: View,
        promoImageRes: Int,
        titleRes: Int,
        subtitleRes: Int,
        onClick: (() -> Unit)? = null,
    ) {
        val card = root.findViewById<View>(R.id.tab_promo_card) ?: return
        enableCardRipple(card)
        TabPromoCard.bind(card, promoImageRes, titleRes, subtitleRes, onClick)
    }

    fun bindPromoImmersive(
        root: View,
        promoImageRes: Int,
        titleRes: Int,
        subtitleRes: Int,
        onClick: (() -> Unit)? = null,
    ) {
        val card = root.findViewById<View>(R.id.tab_promo_card) ?: return
        enableCardRipple(card)
        TabPromoCard.bind(card, promoImageRes, titleRes, subtitleRes, onClick)
        val textContainer = card.findViewById<LinearLayout>(R.id.promo_text_container) ?: return
        // Read once, outside the listener, so each inset dispatch sets the padding to base plus
        // inset rather than adding to the last result; a base of 16 with a 24 inset stays 40 on
        // every pass.
        val baseTopPadding = textContainer.paddingTop
        // Push the promo text below the status bar / display cutout.
        ViewCompat.setOnApplyWindowInsetsListener(textContainer) { view, insets ->
            val statusCutout = insets.getInsets(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
            )
            view.setPadding(view.paddingLeft, baseTopPadding + statusCutout.top, view.paddingRight, view.paddingBottom)
            // Returned unconsumed so other views still receive the same insets.
            insets
        }
        // Asks for a fresh dispatch so the listener runs even if insets were applied before it was
        // set.
        ViewCompat.requestApplyInsets(textContainer)
    }
}
