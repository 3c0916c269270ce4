/*
 * Fills a promo card's image, title and subtitle from resource ids, then either attaches the click
 * callback or makes the card inert.
 */
package com.solnotro.salarycalc.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solnotro.salarycalc.R

object TabPromoCard {
    fun bind(
        root: View,
        imageRes: Int,
        titleRes: Int,
        subtitleRes: Int,
        onClick: (() -> Unit)? = null,
    ) {
        root.findViewById<ImageView>(R.id.iv_promo_image).setImageResource(imageRes)
        root.findViewById<TextView>(R.id.tv_promo_title).setText(titleRes)
        root.findViewById<TextView>(R.id.tv_promo_subtitle).setText(subtitleRes)
        if (onClick != null) {
            root.setOnClickListener { onClick() }
        } else {
            root.setOnClickListener(null)
            // Passing null to setOnClickListener leaves the view clickable, so this clears that
            // flag, including any left over from an earlier binding.
            root.isClickable = false
        }
    }
}
